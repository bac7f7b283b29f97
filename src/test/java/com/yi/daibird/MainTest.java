/*
 * Drives the game's Main activity under Robolectric, with the IMSI and IMEI seeded before setup.
 * Tests check what setup leaves behind: the engine view's config, the statistics channel and app
 * id, the crash handler, the started service and the resume and pause reports. Other tests cover
 * key handling, the exit dialog, pages opened in WebWindow or the browser, signed ranking posts,
 * share requests and the getters the game calls. PostWebView captures postUrl arguments so posts
 * can be read back. NoExit turns System.exit into an exception so the confirm path can be
 * observed.
 */
package com.yi.daibird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.cmgame.billing.api.GameInterface;

import com.dataeye.core.CrashHandler;
import com.dataeye.core.DeviceHelper;
import com.dataeye.core.PrefsStore;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.yi.daibird.notification.NotificationService;
import com.yi.daibirdbase.WebWindow;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Kept so tests can drive later lifecycle steps, such as pause.
	 */
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void setUp() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMSI and IMEI are seeded before setup, so Main's getters and signed requests see
		// these values.
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setDeviceId("867000000000001");
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	private static String reports() {
		return PrefsStore.getString(PrefsStore.REPORTS, "");
	}

	@Test
	public void startShowsEngineViewAndInitialisesStatistics() {
		ViewGroup content = main.findViewById(android.R.id.content);
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		// Reads, by reflection, the EGL config chooser the engine view was built with.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		// Expects RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil, in the
		// order of the names below.
		int[] sizes = { 5, 6, 5, 0, 16, 8 };
		String[] names = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
		for (int i = 0; i < sizes.length; i++) {
			assertEquals(names[i], sizes[i], (int) (Integer) ReflectionHelpers.getField(chooser, names[i]));
		}
		assertSame(main, Main.getInstance());
		assertEquals("0000000001", DeviceHelper.channel);
		assertEquals(main.getString(R.string.DC_APPID), DeviceHelper.appId);
		assertTrue(DeviceHelper.sdkReady);
		assertEquals(CrashHandler.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
		// Setup is expected to request NotificationService. The shadow records the start instead
		// of running the service.
		assertEquals(NotificationService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		// Resume and pause are logged into the REPORTS preference as lines naming the call and the
		// activity class.
		assertTrue(reports().contains("DCAgent.onResume,com.yi.daibird.Main"));
		controller.pause();
		assertTrue(reports().contains("DCAgent.onPause,com.yi.daibird.Main"));
	}

	@Test
	public void volumeKeysStepTheMusicStreamAndEveryKeyIsConsumed() {
		AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 means one step up gives 6 and two steps down give 4.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// BACK is also consumed and leaves the volume at 4.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void exitGoesOnWhenCancelledAndEndsTheProcessWhenConfirmed() {
		Main.exitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Button clicks may post work to the main looper, so idling runs that work before the kill
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		Main.exitGame();
		SecurityManager sm = System.getSecurityManager();
		// NoExit makes System.exit throw a SecurityException that carries the status, so a
		// confirmed exit is visible without ending the test JVM.
		System.setSecurityManager(new NoExit());
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Reached only if confirming did not call System.exit.
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		// The kill is recorded even though exit threw, so it happens before the exit call.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void musicSwitchAnswersTheBillingSetting() {
		// Music is on while the billing setting is true. The finally block restores the setting so
		// other tests see music enabled.
		assertTrue(Main.isMusicEnabled());
		GameInterface.musicEnabled = false;
		try {
			assertFalse(Main.isMusicEnabled());
		} finally {
			GameInterface.musicEnabled = true;
		}
	}

	/**
	 * Kept out of Robolectric instrumentation so its methods run as written.
	 */
	@DoNotInstrument
	static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	/**
	 * Takes the next activity Main started and checks that it targets WebWindow. It then builds
	 * that activity from the same intent and returns its web view.
	 */
	private WebView startedWebWindow() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebWindow.class.getName(), intent.getComponent().getClassName());
		WebWindow window = Robolectric.buildActivity(WebWindow.class, intent).setup().get();
		return (WebView) window.findViewById(com.yi.daibird_base.R.id.webwindow);
	}

	@Implements(WebView.class)
	public static class PostWebView extends ShadowWebView {
		String url;
		String data;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			this.url = url;
			// The body is decoded with the platform charset; the tests only post ASCII.
			this.data = new String(postData);
		}
	}

	@Test
	@Config(shadows = PostWebView.class)
	public void webPagesOpenInWebWindowOrTheBrowser() {
		Main.openWeb("http://scores.example/top.php");
		// openWeb loads the URL with a plain load, which shows up as the shadow's last loaded URL.
		assertEquals("http://scores.example/top.php", shadowOf(startedWebWindow()).getLastLoadedUrl());

		Main.postWeb("http://scores.example/service.php", "a=1");
		PostWebView posted = Shadow.extract(startedWebWindow());
		assertEquals("http://scores.example/service.php", posted.url);
		assertEquals("a=1", posted.data);

		// openwebDefault hands the URL to the system through ACTION_VIEW instead of WebWindow.
		Main.openwebDefault("http://share.example/");
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://share.example/", browse.getDataString());
	}

	@Test
	@Config(shadows = PostWebView.class)
	public void rankingPostsTheBetterScoreSigned() {
		// In the first call the history becomes 30, the larger of 30 and 20. So the signed string
		// is the IMSI, 30, 30, the channel and the key, joined before md5.
		String sign = Main.md5("460001234567890" + 30 + 30 + "0000000001" + "key");
		Main.ranking(30, 20, "key");
		PostWebView posted = Shadow.extract(startedWebWindow());
		assertEquals("http://scores.example/service.php", posted.url);
		assertEquals("user=460001234567890&score=30&history=30&version=1.0&channel=0000000001&sign=" + sign,
				posted.data);
		assertTrue(reports().contains("DCAgent.onEvent,event_ranking"));

		// When the score 10 is below the history 20, the history stays 20.
		Main.ranking(10, 20, "key");
		posted = Shadow.extract(startedWebWindow());
		assertTrue(posted.data.startsWith("user=460001234567890&score=10&history=20&"));
	}

	@Test
	public void wxshareSendsTheWebpageToTheTimelineWithTitleOnlyForScene1() {
		// Scene 1 sends to the timeline and copies the description into the title.
		Main.wxshare(1);
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://share.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.description.contains("《呆鸟》"));
		assertEquals(req.message.description, req.message.title);

		Main.wxshare(0);
		// Each call builds a new request, and scene 0 leaves the title null.
		assertNotSame(req, WXAPIFactory.lastReq);
		assertEquals(0, WXAPIFactory.lastReq.scene);
		assertNull(WXAPIFactory.lastReq.message.title);
	}

	@Test
	public void gameFacingInfo() {
		// The signature is set on the package's record so getSignature returns its hex text 0a0b.
		PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo("com.yi.daibird");
		info.signatures = new Signature[] { new Signature("0a0b") };
		assertEquals("呆鸟", Main.getAppName());
		assertEquals("0000000001", Main.getChannel());
		assertEquals("1.0", Main.getVersionName());
		// getVersionCode returns the code as a String.
		assertEquals("1", Main.getVersionCode());
		assertEquals("460001234567890", Main.getIMSI());
		assertEquals("867000000000001", Main.getIMEI());
		assertEquals("com.yi.daibird", Main.getPackName());
		assertEquals("0a0b", Main.getSignature());
		// md5 returns 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Main.md5("abc"));
		assertTrue(Main.isLogin());
		Main.login();
		assertEquals("", Main.getPublisher());
		assertEquals("", Main.getUserId2());
		Main.event3k("e", "c");
		// strcmd answers telecommunication with the carrier of the seeded IMSI, where 46000 maps
		// to yidong. Unknown commands give the empty string.
		assertEquals("yidong", Cmd.strcmd("telecommunication", "", "", "", "", ""));
		assertEquals("", Cmd.strcmd("other", "", "", "", "", ""));
	}
}
