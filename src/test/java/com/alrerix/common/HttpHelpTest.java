/*
 * Runs HttpHelp and Main's statistics request against a local com.sun.net.httpserver server bound
 * to a system-chosen port on 127.0.0.1. The handler logs each request as method, URI and body. It
 * answers with a JSON IP reply, an echo of the body, or fixed text, depending on the path. Because
 * http.proxyHost and http.proxyPort point at the same server, requests to absolute hosts named in
 * the code also land here, with the full URL as the request URI.
 */
package com.alrerix.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yi.daibird.Main;
import com.yi.daibird.Payment;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Against a small HTTP server on 127.0.0.1; the hosts that the code names reach it through http.proxyHost. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpTest {
	private HttpServer server;
	private String base;
	/**
	 * Holds the logged requests in arrival order; tests read the first or the last entry.
	 */
	private final List<String> requests = new ArrayList<String>();
	/**
	 * The code written into the JSON IP reply; tests change it to steer getNetIp.
	 */
	private String ipCode = "0";

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
				String path = exchange.getRequestURI().getPath();
				byte[] answer = (path.endsWith("getIpInfo2.php")
						? "{\"code\":\"" + ipCode + "\",\"data\":{\"ip\":\"198.51.100.7\"}}"
						: path.equals("/echo") ? "echo:" + body : "文件内容").getBytes("utf-8");
				// The exact length is sent, so the reply carries a Content-Length header that
				// getRemoteFileLength can read.
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// These proxy settings are system-wide. tearDown must clear them, or later tests would
		// route through a stopped server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void downloadGetPostAndRequest() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down.txt");
		MessageDigest md5 = Md5Helper.getMd5Ins();
		assertTrue(HttpHelp.downLoad(base + "/file", file.getPath(), md5));
		assertEquals("文件内容", FileHelp.readFileByBytes(file.getPath()));
		assertEquals(Md5Helper.byteArrToHexString(MessageDigest.getInstance("MD5").digest("文件内容".getBytes("utf-8"))),
				Md5Helper.byteArrToHexString(md5.digest()));
		// 12 is the byte length of the fixed reply: four characters of three UTF-8 bytes each.
		assertEquals(12, HttpHelp.getRemoteFileLength(base + "/file"));

		StringBuffer response = new StringBuffer();
		assertEquals("ok", HttpHelp.getHttpResponse(base + "/file", response));
		assertEquals("文件内容", response.toString());
		// A string without a scheme cannot open a connection, and getHttpResponse reports this
		// with the given text instead of throwing.
		assertEquals("getInputStream error", HttpHelp.getHttpResponse("nourl", response));

		assertEquals("echo:a=1&b=二", HttpHelp.postString(base + "/echo", "a=1&b=二"));
		HttpHelp.setRequest(base + "/hit?x=1");
		// setRequest is expected to send a GET with an empty body. The trailing space in the log
		// is what separates that empty body.
		assertEquals("GET /hit?x=1 ", requests.get(requests.size() - 1));
	}

	@Test
	public void netIpIsReadOnlyWhenTheCodeIsZero() {
		assertEquals("198.51.100.7", HttpHelp.getNetIp());
		// Through the proxy, the logged URI is the full absolute URL, so the check compares host
		// and path together.
		assertTrue(requests.get(0).startsWith("GET http://ip.taobao.com/service/getIpInfo2.php?ip=myip"));
		// Any code other than 0 makes getNetIp return empty, even though the reply still carries
		// an ip.
		ipCode = "1";
		assertEquals("", HttpHelp.getNetIp());
	}

	@Test
	public void chargeStatisticsSendsTheSignedRequest() {
		Robolectric.buildActivity(Main.class).setup();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460001234567890");
		Payment.iChargeid = 3;
		Main.chargeStatistics();
		// The sign hashes the IMSI, the charge id and the host joined as text. The channel
		// 0000000001 is what Main reports after setup.
		assertEquals("GET http://scores.example/statistics.php?user=460001234567890&point=3&channel=0000000001&sign="
				+ Main.md5("460001234567890" + 3 + "scores.example") + " ", requests.get(0));
	}
}
