/*
 * Hosts the game's native engine in a single activity and offers static helpers that all go
 * through m_instance. onCreate stores the instance and starts payment, statistics and a
 * notification service. Payment outcomes arrive through IPayListener, go to native callbacks with
 * the charge id offset by 800, and are logged as statistics events named after the EGoodsType at
 * that id. The other helpers read device and package details, open web pages, post ranking scores
 * with an MD5 signature, share to a chat app and handle exit. Every static helper dereferences
 * m_instance, so each one needs onCreate to have run first.
 */
package com.yi.daibird;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.yi.daibird.notification.NotificationService;
import com.yi.daibirdbase.WebWindow;
import com.alrerix.common.Constant;
import com.alrerix.common.HttpHelp;
import com.alrerix.common.Md5Helper;
import com.alrerix.protocol.IPayListener;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Main extends Cocos2dxActivity implements IPayListener {
	public static final int STATISTICS = 100;
	public static final int SHOW_MSG = 101;

	public static final int WIIPAY_PAY = 1;
	public static final int MM_PAY = 2;
	public static final int UNI_PAY = 3;
	public static final int CTE_PAY = 4;
	public static final int FEIFAN_PAY = 5;

	public static final int FEIFAN_PAY_RESULT = 6;

	private String payCode;
	private final int CTESTORE_RESULT_CODE = 0;
	public static Main m_instance = null;

	/**
	 * Passed as the source argument of every native pay callback.
	 */
	public static int chargeSource = 0;
	static {
		// The engine library loads when the class is initialised, before any native method below
		// can be called.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so static helpers that read m_instance already work if they are called during
		// the initialisation below.
		m_instance = this;
		Payment.init(this, this);
		Statistics.init(this);

		startService(new Intent(this, NotificationService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Statistics.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistics.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = null;
		int currentVolume = 0;
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			break;
		}
		// Returning true for every key means no key reaches the default handling, including back;
		// the volume keys step music volume by one level and show the system volume UI.
		return true;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	static public native void nativePaySuccess(int chargeId, int source);

	static public native void nativePayFailed(int chargeId, int source);

	static public native void nativeEnableFullScreenButton(boolean enable);

	static public native void nativeEnableFullScreenCharge(boolean enable);

	static public native void nativeEnablePackRoulette(boolean enable);

	static public native void nativeEnablePackRouletteClose(boolean enable);

	@Override
	public void onPaySucceed() {
		// Native code receives the EGoodsType ordinal plus 800, so iChargeid 3 (egt_bird_magnet)
		// is reported as 803.
		nativePaySuccess(Payment.iChargeid + 800, chargeSource);

		// Payment.iChargeid must be a valid ordinal; id 3 logs "charge_succeed_egt_bird_magnet".
		EGoodsType gt = EGoodsType.values()[Payment.iChargeid];
		Statistics.onEvent("charge_succeed_" + gt.toString());

		// An extra per-carrier event is logged only when mTelecom matches one of the three carrier
		// constants.
		if (Payment.mTelecom.equals(Constant.TELECOM_YIDONG)) {
			Statistics.onEvent("charge_succeed_telecom_yidong");
		} else if (Payment.mTelecom.equals(Constant.TELECOM_LIANTONG)) {
			Statistics.onEvent("charge_succeed_telecom_liantong");
		} else if (Payment.mTelecom.equals(Constant.TELECOM_DIANXIN)) {
			Statistics.onEvent("charge_succeed_telecom_dianxin");
		}
	}

	@Override
	public void onPayFailed() {
		nativePayFailed(Payment.iChargeid + 800, chargeSource);

		EGoodsType gt = EGoodsType.values()[Payment.iChargeid];
		Statistics.onEvent("charge_failed_" + gt.toString());
	}

	@Override
	public void onPayCancel() {
		// A cancel reaches native code as a failure; only the statistics event name tells it
		// apart.
		nativePayFailed(Payment.iChargeid + 800, chargeSource);

		EGoodsType gt = EGoodsType.values()[Payment.iChargeid];
		Statistics.onEvent("charge_cancel_" + gt.toString());
	}

	static public boolean isLogin() {
		return true;
	}

	static public void login() {
	}

	static public String getAppName() {
		return m_instance.getResources().getString(R.string.app_name);
	}

	static public String getPublisher() {
		return "";
	}

	static public String getUserId2() {
		return  "";
	}

	static public String getChannel() {
		    return Statistics.getMMChID(m_instance);
	}

	static public Object getInstance() {
		return m_instance;
	}

	static public String getVersionName() { // 获取版本号
		// Returns the literal "null" when the lookup fails, whereas getVersionCode returns "0".
		String ver = "null";
		try {
			PackageInfo pi = m_instance.getPackageManager().getPackageInfo(
					m_instance.getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ver;
	}
	static public String getVersionCode() {
		String ver = "0";
		try {
			PackageInfo pi = m_instance.getPackageManager().getPackageInfo(
					m_instance.getPackageName(), 0);
			ver = Integer.toString(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ver;
	}

	static public String getIMSI() {
		TelephonyManager telManager = (TelephonyManager) m_instance.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		 // A null subscriber id becomes "" so it can be joined into signatures and URLs.
		 if(imsi == null)
		 {
			 imsi = "";
		 }
		 Log.i("YILOG", "my imsi:---------: " + imsi);
		 return imsi;
	}
	static public String getIMEI() {
		TelephonyManager telManager = (TelephonyManager) m_instance.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telManager.getDeviceId();
		 if(imei == null)
		 {
			 imei = "";
		 }
		 return imei;
	}
	static public String getPackName() {
		return m_instance.getPackageName();
	}

	static public String getSignature() {

		try {
			// Returns the first signing certificate in its character-string form, or "" when the
			// lookup fails.
			String sign = m_instance.getPackageManager().getPackageInfo(m_instance.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
			return sign;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	static public boolean isMusicEnabled(){
		return GameInterface.isMusicEnabled();
	}

	static public void exitGame() {
			// Exit goes through the billing library's confirmation; on confirm, Statistics is told
			// before the process is killed, and cancel leaves the game running.
			GameInterface.exit(m_instance, new GameInterface.GameExitCallback() {
				@Override
				public void onConfirmExit() {
					Statistics.onKillProcessOrExit();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}

				@Override
				public void onCancelExit() {
				}
			});
	}



	/**
	 * Hands the URL to whichever app handles ACTION_VIEW, while openWeb and postWeb load it in the
	 * in-app WebWindow.
	 */
	static public void openwebDefault(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		m_instance.startActivity(intent);
	}

	static public void openWeb(String url) {
		Log.i("YILOG", "url:-----:" + url);
		Intent intent = new Intent();
		intent.setClass(m_instance, WebWindow.class);
		intent.putExtra("url", url);
		m_instance.startActivity(intent);
	}

	static public void postWeb(String url, String postData) {
		Intent intent = new Intent();
		intent.setClass(m_instance, WebWindow.class);
		intent.putExtra("url", url);
		intent.putExtra("method", "post");
		intent.putExtra("postdata", postData);
		m_instance.startActivity(intent);
	}

	// service.php?user=IMSI&score=当前成绩&history=最高成绩&version=游戏版本&channel=发布渠道&sign=md5
	static public void ranking(int nowScore, int historyScore, String md5key)
	{
		// History is raised to at least the current score before signing, so now 120 with history
		// 100 sends history 120.
		if(historyScore < nowScore)
		{
			historyScore = nowScore;
		}
		String user = getIMSI();
		String channel = getChannel();
		// The sign is the hex MD5 of user, score, history, channel and key joined without
		// separators; the version is sent but is not part of the sign.
		String data = user + nowScore + historyScore + channel + md5key;
		MessageDigest md5 = Md5Helper.getMd5Ins();
		Md5Helper.updateString(md5, data);
		String sign = Md5Helper.byteArrToHexString(md5.digest());

		String vsn = Main.getVersionName();
		String str_url = "http://scores.example/service.php";
		String postdata = "user=" + user + "&score=" + nowScore + "&history=" + historyScore + "&version=" + vsn + "&channel=" + channel + "&sign=" + sign;
		postWeb(str_url, postdata);
		Statistics.onEvent("event_ranking");
	}

	static public void wxshare(int scene)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(m_instance, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/";
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;

		msg.description = "亲，我在玩《" + m_instance.getResources().getString(R.string.app_name) + "》，来游戏和我比比智商吧";
		// Scene 1 posts to the timeline with a title; any other value leaves the request's default
		// scene and sends only the description.
		if (1 == scene) {
			msg.title = "亲，我在玩《" + m_instance.getResources().getString(R.string.app_name) + "》，来游戏和我比比智商吧";
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (1 == scene) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	static public void event3k(final String eventId, final String eventCode) {
	}

	static public void chargeStatistics() {
		 String user = getIMSI();
		 String channel = getChannel();
		 // The sign covers only the user, the charge id and a fixed string; the channel goes into
		 // the URL unsigned.
		 String data = user + Payment.iChargeid
		 + "scores.example";
		 MessageDigest md5 = Md5Helper.getMd5Ins();
		 Md5Helper.updateString(md5, data);
		 String sign = Md5Helper.byteArrToHexString(md5.digest());

		 String str_url =
		 "http://scores.example/statistics.php?user=" + user +
		 "&point=" + Payment.iChargeid
		 + "&channel=" + channel +  "&sign=" + sign;

		 // Every parameter travels in the query string of this one request.
		 HttpHelp.setRequest(str_url);


	}

	/**
	 * Returns the hex MD5 of s, built with the same Md5Helper steps as the signatures above.
	 */
	static public String md5(String s) {
		MessageDigest md5 = Md5Helper.getMd5Ins();
		Md5Helper.updateString(md5, s);
		String sign = Md5Helper.byteArrToHexString(md5.digest());
		return sign;
	}

}
