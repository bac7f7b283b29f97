/*
 * Starts carrier billing for in-game goods and sends the billing result back to the game activity.
 * init stores the activity and initializes the billing SDK, and it must run before pay, because
 * pay and the shared callback both use that stored activity. pay turns a goods ordinal into a
 * billing index and a repeat flag, starts billing and logs an open event. payCallback later
 * reports success, failure or cancel to Main and shows a toast.
 */
package com.yi.daibird;

import android.app.Activity;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.alrerix.common.Func;
import com.alrerix.protocol.IPayListener;

public class Payment {
	/**
	 * Ordinal of the goods type from the latest pay call; it stays -1 until pay first runs.
	 */
	public static int iChargeid = -1;
	
	public static String mTelecom;

	private static Activity m_activity;

	/**
	 * Every billing request shares this callback. Each branch casts the activity stored by init to
	 * Main, so that activity must be a Main.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1: // 购买成功
				// A success code whose payload string is "10" is reported to the game as a
				// failure, not a success.
				if ("10".equals(obj.toString())) {
					// 返回"10"表示短信计费超时
					Main mtActivity = (Main)m_activity;
					mtActivity.onPayFailed();
					result = "短信计费超时";
				} else {
					Main mtActivity = (Main)m_activity;
					mtActivity.onPaySucceed();
					result = "购买道具：[" + billingIndex + "] 成功！";
				}
				break;

			case 2: // 购买失败
				Main mtActivity = (Main)m_activity;
				mtActivity.onPayFailed();
				result = "购买道具：[" + billingIndex + "] 失败！";
				break;

			// Any result code other than 1 or 2 is treated as a cancel.
			default:
				mtActivity = (Main)m_activity;
				mtActivity.onPayCancel();
				result = "购买道具：[" + billingIndex + "] 取消！";
				break;
			}
			Toast.makeText(m_activity, result, Toast.LENGTH_SHORT).show();
		}
	};

	static public void init(Activity activity, IPayListener listener) {
		m_activity = activity;
		GameInterface.initializeApp(m_activity);
	}

	static public void pay(int payindex, String title, int fun, int srcIdx) {
		iChargeid = payindex;
		// payindex is an EGoodsType ordinal. A value outside the enum's range throws
		// ArrayIndexOutOfBoundsException before any billing starts.
		EGoodsType gt = EGoodsType.values()[payindex];

		mTelecom = Func.getTelecommunication(m_activity);
		
		// The boolean passed to androidGamePay becomes the repeat flag for doBilling. Goods types
		// not listed start no billing but still reach the statistics event below.
		switch (gt) {
		case egt_diamond1:
			androidGamePay(true, "001");
			break;
		case egt_diamond2:
			androidGamePay(true, "002");
			break;
		case egt_diamond3:
			androidGamePay(false, "003");
			break;
		case egt_bird_magnet: // 飞鸟磁铁
			androidGamePay(false, "007");
			break;
		case egt_bird_baki:
			androidGamePay(false, "007");
			break;
		case egt_weapon:
			androidGamePay(false, "010");
			break;
		case egt_prop1:
			androidGamePay(true, "011");
			break;
		case egt_prop2:
			androidGamePay(true, "012");
			break;
		case egt_prop4:
			androidGamePay(false, "014");
			break;
		case egt_pack_xs:
			androidGamePay(false, "009");
			break;
		case egt_pack_gs2:
			androidGamePay(true, "008");
			break;
		case egt_revive: // 复活
			androidGamePay(true, "005");
			break;
		case egt_unlock_endless: // 解锁无尽模式
			androidGamePay(false, "006");
			break;
		// Both max-upgrade goods fall through to the same billing index.
		case egt_upgrade_bird_to_max:
		case egt_upgrade_weapon_to_max: // 升级武器到最大
			androidGamePay(false, "004");
			break;
		case egt_roulette:	// 转盘
			androidGamePay(true, "013");
			break;
		default:
			break;
		}

		// Logged as soon as billing is requested, before the callback reports its result.
		Statistics.onEvent("charge_open_" + gt.toString());
	}

	/**** 计费API **************/
	private static void androidGamePay(boolean isRepeated, String billingIndex) {
		// Every request passes true as the second argument and uses the single shared payCallback.
		GameInterface.doBilling(m_activity, true, isRepeated, billingIndex, null, payCallback);
	}

}
