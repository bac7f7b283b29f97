/*
 * Static file helpers over java.io: create a file, read a whole file as UTF-8 text, copy an input
 * stream into a file while feeding the same bytes to a caller's digest, and delete a plain file.
 * Failures are logged and turned into return values rather than thrown. WriteFile builds on
 * CreatFile before opening its output and logs through Func.logi.
 */
package com.alrerix.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileHelp
{
	/**
	 * createNewFile returns false without error when the file already exists, so the returned File
	 * may point to an existing file. An IOException, for example from a missing parent directory,
	 * is only printed, and the File is still returned.
	 */
	public static File CreatFile(String fileFullName) // 创建文件
	{
		File file = new File(fileFullName);
		try
		{
			file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Reads the whole file into memory in 8192-byte chunks and decodes it as UTF-8. Any failure,
	 * including a missing file, returns "", which is the same result as an empty file.
	 */
	public static String readFileByBytes(String fileName)
	{
		try
		{	
			byte[] buffer = new byte[8192];
			InputStream in = new FileInputStream(fileName);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			
			while(true)
			{
				int readed = in.read(buffer);
				if(-1 == readed)
				{
					String str = new String(outputStream.toByteArray(),"utf-8");
					in.close();
					outputStream.close();
					return str;
				}
				outputStream.write(buffer,0,readed);
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Writes every chunk to the file and passes the same chunk to md5.update. After a true return,
	 * md5.digest() gives the hash of exactly what was written; after a false return, the digest
	 * has seen only part of the data. The input stream is closed on both paths, so the caller must
	 * not read it afterwards.
	 */
	public static boolean WriteFile(InputStream inputStream, String fileFullName, MessageDigest md5)
	{
		OutputStream output = null;
		try
		{		
			File file = CreatFile(fileFullName);		
			// FileOutputStream truncates, so an existing file of that name is overwritten rather
			// than appended to.
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];  
			int readed = 0;
			while((readed = inputStream.read(buffer)) != -1) 
			{
				output.write(buffer,0,readed);
				md5.update(buffer, 0, readed);
			}
			inputStream.close();
			output.close();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Func.logi("FileHelp WriteFile catch " + e.getMessage());
			try { inputStream.close(); } catch(IOException e1) {}
			try { if(null != output) output.close(); } catch(IOException e1) {}
		}
		return false;
	}
	
	public static void delFile(String fileName)
	{
		File file = new File(fileName);
		// Directories fail isFile and are left alone, and a failed delete is ignored.
		if (file.isFile() && file.exists())
		{
			file.delete();
		}
	}
}
