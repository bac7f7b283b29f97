/*
 * Exercises the com.alrerix.common helpers under Robolectric: MD5 hex digests, the device and
 * package readers in Func, the IMSI-prefix-to-carrier mapping, file write, read and delete, JSON
 * and shared-preference accessors with defaults, and XML attribute lookup. Each test either seeds
 * Robolectric shadows (telephony, package manager, connectivity) or writes a file into the
 * application's cache directory. It then checks each helper's return value against the data it
 * seeded.
 */
package com.alrerix.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	/**
	 * The Robolectric application is the Context for every helper call, and it owns the cache
	 * directory and the preference files used below.
	 */
	private final Application ctx = RuntimeEnvironment.getApplication();

	@Test
	public void md5HelperDigestsUtf8AsLowerCaseHex() {
		MessageDigest md5 = Md5Helper.getMd5Ins();
		Md5Helper.updateString(md5, "呆鸟");
		assertEquals("d42a5e45472fa5b82349d5f7edac3451", Md5Helper.byteArrToHexString(md5.digest()));
		// Worked example of the hex encoding: 15 gives 0f (zero padded to two digits), 0 gives 00,
		// and -1 is read as the unsigned byte 255, giving ff.
		assertEquals("0f00ff", Md5Helper.byteArrToHexString(new byte[] { 15, 0, -1 }));
	}

	/**
	 * Builds a connected, available NetworkInfo with the given type and subtype, so getNetType can
	 * be driven through each of its branches.
	 */
	private static NetworkInfo network(int type, int subtype) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true);
	}

	@Test
	public void funcReadsTheDeviceAndThePackage() throws Exception {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// This IMSI starts with 46003, which the carrier mapping checked in
		// carrierFollowsTheImsiPrefix turns into dianxin.
		shadowOf(tm).setSubscriberId("460031234567890");
		shadowOf(tm).setDeviceId("867000000000001");
		shadowOf(tm).setLine1Number("13800000000");
		shadowOf(tm).setSimSerialNumber("8986000000");
		assertEquals("460031234567890", Func.getIMSI(ctx));
		assertEquals("dianxin", Func.getTelecommunication(ctx));
		assertEquals("867000000000001", Func.getIMEI(ctx));
		assertEquals("13800000000", Func.getTelNum(ctx));
		assertEquals("8986000000", Func.getSimSerialNum(ctx));

		// Changes the package manager's own record for the app's package, so Func sees the
		// signature and meta-data set below. The version is not set here, so the expected 1.0 and
		// 1 are what the package already reports.
		PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo("com.yi.daibird");
		// The Signature is built from the hex text 0a0b, and getSignature is expected to return
		// that same hex text.
		info.signatures = new Signature[] { new Signature("0a0b") };
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("DC_CHANNEL", "ch1");
		assertEquals("0a0b", Func.getSignature(ctx));
		assertEquals("com.yi.daibird", Func.getPackageName(ctx));
		assertEquals("1.0", Func.getVersionName(ctx));
		assertEquals(1, Func.getVersionCode(ctx));
		assertEquals("ch1", Func.getApplicationMetaData(ctx, "DC_CHANNEL"));

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
		assertEquals("WIFI", Func.getNetType(ctx));
		// For mobile networks the expected result depends on the subtype. EDGE yields the text
		// EDGE, while LTE (subtype 13) is expected to come back as the bare number 13.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
		assertEquals("EDGE", Func.getNetType(ctx));
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
		assertEquals("13", Func.getNetType(ctx));
		// With no active network, getNetType returns unknown instead of failing.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("unknown", Func.getNetType(ctx));

		assertTrue(Func.isMainThread());
		// The one-element array lets the worker thread hand back its result. join makes that write
		// visible before the assertion reads it.
		final boolean[] onMain = { true };
		Thread thread = new Thread(new Runnable() {
			public void run() {
				onMain[0] = Func.isMainThread();
			}
		});
		thread.start();
		thread.join();
		assertFalse(onMain[0]);

		// msgBox with a null listener is still expected to build and show a dialog, which
		// ShadowAlertDialog exposes as the latest one.
		Func.msgBox(ctx, "标题", "内容", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("内容", shadowOf(dialog).getMessage());
		assertEquals("标题", shadowOf(dialog).getTitle());
		Func.logi("log");
	}

	@Test
	public void carrierFollowsTheImsiPrefix() {
		// Each pair is a five-digit IMSI prefix and the carrier string it must map to; 46004 is
		// expected to give undefined. Ten digits are appended to each prefix, so every input has
		// the full IMSI length of 15.
		String[][] cases = { { "46000", "yidong" }, { "46002", "yidong" }, { "46007", "yidong" },
				{ "46001", "liantong" }, { "46006", "liantong" }, { "46010", "liantong" }, { "46003", "dianxin" },
				{ "46005", "dianxin" }, { "46011", "dianxin" }, { "46004", "undefined" } };
		for (String[] c : cases) {
			// The prefix doubles as the assertion message, so a failure names the case that broke.
			assertEquals(c[0], c[1], Func.getCompanyFromImsi(c[0] + "1234567890"));
		}
	}

	@Test
	public void fileHelpWritesWithMd5ReadsAndDeletes() throws Exception {
		String name = new File(ctx.getCacheDir(), "save.txt").getPath();
		MessageDigest md5 = Md5Helper.getMd5Ins();
		byte[] data = "存档".getBytes("utf-8");
		// WriteFile copies the stream to the path and feeds the same bytes into md5. Afterwards,
		// its digest must equal a direct MD5 of the data.
		assertTrue(FileHelp.WriteFile(new ByteArrayInputStream(data), name, md5));
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(data), md5.digest());
		assertEquals("存档", FileHelp.readFileByBytes(name));
		FileHelp.delFile(name);
		assertFalse(new File(name).exists());
		// Once the file is deleted, readFileByBytes is expected to return an empty string rather
		// than throw.
		assertEquals("", FileHelp.readFileByBytes(name));
		// A path below the deleted file's name is expected not to be writable, and WriteFile
		// reports that by returning false.
		assertFalse(FileHelp.WriteFile(new ByteArrayInputStream(data), name + "/no/such", md5));
	}

	@Test
	public void jsonHelpFallsBackToTheDefault() throws Exception {
		// Holds one key of each type. The later lookups probe a missing key, a key of the wrong
		// type and a null object.
		JSONObject json = new JSONObject("{\"s\":\"a\",\"i\":3,\"f\":1.5,\"b\":true}");
		assertEquals("a", JsonHelp.getString(json, "s", "d"));
		assertEquals(3, JsonHelp.getInt(json, "i", 0));
		assertEquals(1.5f, JsonHelp.getFloat(json, "f", 0), 0);
		assertTrue(JsonHelp.getBool(json, "b", false));
		assertEquals("d", JsonHelp.getString(json, "x", "d"));
		// The value under s is the text a, which cannot be read as an int, so the default 7 comes
		// back.
		assertEquals(7, JsonHelp.getInt(json, "s", 7));
		// A null JSONObject is also expected to give the default.
		assertEquals(2f, JsonHelp.getFloat(null, "f", 2f), 0);
		assertFalse(JsonHelp.getBool(json, "x", false));
	}

	@Test
	public void shaPreHelpSetsGetsAndIncrements() {
		// Reading a key that was never written gives the empty string.
		assertEquals("", ShaPreHelp.getString(ctx, "db", "s"));
		assertTrue(ShaPreHelp.setString(ctx, "db", "s", "v"));
		assertEquals("v", ShaPreHelp.getString(ctx, "db", "s"));
		ShaPreHelp.setInt(ctx, "db", "i", 2);
		// incrbyInt adds to the stored value, so 2 + 3 = 5. For a missing key it starts from 0, so
		// new ends up as 4.
		ShaPreHelp.incrbyInt(ctx, "db", "i", 3);
		ShaPreHelp.incrbyInt(ctx, "db", "new", 4);
		assertEquals(5, ShaPreHelp.getInt(ctx, "db", "i"));
		assertEquals(4, ShaPreHelp.getInt(ctx, "db", "new"));
		// 1L << 40 is beyond int range, which checks that longs are stored without truncation.
		ShaPreHelp.setLong(ctx, "db", "l", 1L << 40);
		assertEquals(1L << 40, ShaPreHelp.getLong(ctx, "db", "l"));
		assertEquals(0, ShaPreHelp.getLong(ctx, "db", "none"));
		ShaPreHelp.setFloat(ctx, "db", "f", 1.5f);
		// 1.5 + 1 = 2.5 is exact in float, so the assertion can use a zero delta.
		ShaPreHelp.incrbyFloat(ctx, "db", "f", 1f);
		assertEquals(2.5f, ShaPreHelp.getFloat(ctx, "db", "f"), 0);
		assertFalse(ShaPreHelp.getBoolean(ctx, "db", "b"));
		ShaPreHelp.setBoolean(ctx, "db", "b", true);
		// Earlier values are read back without any commit. commit is called here by name for the
		// preference file db before the boolean is read.
		ShaPreHelp.commit(ctx, "db");
		assertTrue(ShaPreHelp.getBoolean(ctx, "db", "b"));
		// The four-argument getString returns its default v for a key that is absent from the
		// preference file other.
		assertEquals("v", ShaPreHelp.getString(ctx, "other", "s", "v"));
	}

	@Test
	public void xmlHelpReadsTheSecondAttributeOfTheMatchingElement() throws Exception {
		File file = new File(ctx.getCacheDir(), "conf.xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write("<conf><item key=\"a\" value=\"1\"/><other key=\"b\" value=\"x\"/><item key=\"b\" value=\"2\"/></conf>"
				.getBytes("utf-8"));
		out.close();
		// Lookup is by element name plus key attribute: the item element with key b yields 2,
		// while the other element with the same key is skipped.
		assertEquals("2", XmlHelp.getString(file.getPath(), "item", "b"));
		// Both a key with no matching element and a file that does not exist give the empty
		// string.
		assertEquals("", XmlHelp.getString(file.getPath(), "item", "c"));
		assertEquals("", XmlHelp.getString(file.getPath() + ".none", "item", "a"));
		// The InputStream overload gives the same lookup result as the path overload.
		assertEquals("1", XmlHelp.getString(new java.io.FileInputStream(file), "item", "a"));
	}
}
