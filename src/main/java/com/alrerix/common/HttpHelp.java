/*
 * Blocking HTTP helpers that stream a URL to a file with a digest, read a remote length, open a
 * response stream and fire a GET. They also collect a body into a buffer, POST a UTF-8 string and
 * read the reply, and look up the device's public IP from a JSON service. GET work goes through
 * getInputStream on HttpURLConnection, while postString uses Apache HttpClient together with
 * getBody. Errors are printed and turned into null, 0, "" or status strings instead of being
 * thrown. Every call does network I/O, so on Android callers must run these off the main thread.
 */
package com.alrerix.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelp
{
	/**
	 * Returns false both when no connection could be opened and when the copy fails. On success,
	 * FileHelp.WriteFile has updated the given md5 with every downloaded byte.
	 */
	public static boolean downLoad(String url,String fileFullName,MessageDigest md5)
	{
		InputStream inputStream = getInputStream(url);
		if(null != inputStream)
			return FileHelp.WriteFile(inputStream, fileFullName,md5);
		else
		{
			Func.logi("HttpHelp downLoad null==inputStream");
			return false;
		}
	}
	
	/**
	 * getContentLength connects and returns -1 when the server sends no length, while a bad URL or
	 * an I/O error returns 0. Callers can therefore tell an unknown length from a failed request.
	 */
	public static int getRemoteFileLength(String urlStr)
	{
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
			int length = httpConn.getContentLength();
			httpConn.disconnect();
			return length;
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns null on any failure, including HTTP error statuses, which make
	 * HttpURLConnection.getInputStream throw. On success the caller owns the stream and must close
	 * it.
	 */
	public static InputStream getInputStream(String urlStr)
	{
		InputStream inputStream = null;
		try
		{
			URL url = new URL(urlStr);
			HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
			inputStream = httpConn.getInputStream();
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * Sends a GET only for its side effect: the response stream is opened to complete the request,
	 * then closed at once without reading the body.
	 */
	public static void setRequest(String urlString)
	{
		System.out.println(urlString);
		try
		{
			URL url = new URL(urlString);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.getInputStream().close();
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	// 服务器的响应报文存储为 字符串
	public static String getHttpResponse(String url,StringBuffer response)
	{
		// The return value is a status, not the body. It is "ok" after the full body has been
		// decoded as UTF-8 and appended to response, "getInputStream error" when no connection was
		// opened, and "catch exception" when reading fails. Earlier contents of response are kept,
		// and nothing is appended on failure because the single append happens only once the
		// stream ends.
		InputStream inputStream = getInputStream(url);
		if(null == inputStream)
		{
			return "getInputStream error";
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int readed = 0;
		try
		{
			while(true)
			{
				readed = inputStream.read(buffer);
				if(-1 == readed)
				{
					response.append(new String(outputStream.toByteArray(),"utf-8"));
					inputStream.close();
					outputStream.close();
					break;
				}
				outputStream.write(buffer,0,readed);
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			try { inputStream.close(); } catch(IOException e1) {}
			return "catch exception";
		}
		
		return "ok";
	}
	
	/**
	 * Returns null if the entity cannot be built or the request cannot be sent; otherwise it
	 * returns the body from getBody, which is "" if reading the body fails. Each call creates its
	 * own DefaultHttpClient, so connections are not reused between calls.
	 */
	public static String postString(String url,String str) 
	{
	    HttpPost method = new HttpPost(url);
	    String result = null;
		StringEntity se;
		try 
		{
			se = new StringEntity(str,"UTF-8");
		} 
		catch (java.nio.charset.UnsupportedCharsetException e1) 
		{
			e1.printStackTrace();
			return result;
		}      
	    method.setEntity(se);
	    HttpResponse httpResponse;
		HttpClient httpClient = new DefaultHttpClient();
		try 
		{
			httpResponse = httpClient.execute(method);
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			return result;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return result;
		}      
	    result = HttpHelp.getBody(httpResponse);
	    httpClient.getConnectionManager().shutdown();
	    return result;
	}
	
	public static String getBody(HttpResponse httpResponse)
	{
		return getBody(httpResponse.getEntity());
	}
	
	/**
	 * The "utf-8" argument is the fallback charset, used when the entity declares none. Any
	 * exception, including one from a null entity, yields "".
	 */
	public static String getBody(HttpEntity entity)
	{
		String body;
		try 
		{
			body = EntityUtils.toString(entity, "utf-8");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			body = "";
		}
	    return  body;
	}
	
	/**
	 * Only an HTTP 200 reply whose JSON has code "0" yields data.ip. Any other status or code,
	 * malformed JSON, or network error returns "" with nothing logged.
	 */
	public static String getNetIp() 
	{
		String IP = "";
		try {
			String address = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
			URL url = new URL(address);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setUseCaches(false); 
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) 
			{
				InputStream in = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder retJSON = new StringBuilder();
				String tmpString = "";
				while ((tmpString = reader.readLine()) != null)
				{
					// Lines are rejoined with "\n" because readLine strips line endings; the JSON
					// parse does not depend on them.
					retJSON.append(tmpString + "\n");
				}
				reader.close();
				JSONObject jsonObject = new JSONObject(retJSON.toString());
				if (jsonObject.getString("code").equals("0"))
				{
					IP = jsonObject.getJSONObject("data").getString("ip");
				}
			}
		} 
		catch (Exception e) 
		{
		}
		return IP;
	}
}
