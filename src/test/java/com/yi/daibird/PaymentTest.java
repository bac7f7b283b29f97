/*
 * Checks Payment.pay end to end under Robolectric. ShadowMain records nativePaySuccess and
 * nativePayFailed calls instead of running the native methods, and GameInterface.setNextAnswer
 * sets the billing result for the next pay. Each outcome is checked through the recorded
 * callbacks, the latest toast and the event lines in the REPORTS preference. setUp clears the
 * recorded calls, builds Main and seeds a short IMSI, which the carrier test overrides.
 */
package com.yi.daibird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.dataeye.core.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.ShadowMain.class)
public class PaymentTest {
	/** Watches the game's native callbacks. */
	@Implements(Main.class)
	public static class ShadowMain extends ShadowActivity {
		/**
		 * Static, so callbacks from Payment's static code land here. Because the list outlives
		 * each test, setUp clears it.
		 */
		static List<String> calls = new ArrayList<String>();

		@Implementation
		protected static void nativePaySuccess(int chargeId, int source) {
			calls.add("success " + chargeId + " " + source);
		}

		@Implementation
		protected static void nativePayFailed(int chargeId, int source) {
			calls.add("failed " + chargeId + " " + source);
		}
	}

	private TelephonyManager tm;

	@Before
	public void setUp() {
		ShadowMain.calls.clear();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// A short IMSI for tests that do not check the carrier; the carrier test sets its own.
		shadowOf(tm).setSubscriberId("46000123");
	}

	private static String reports() {
		return PrefsStore.getString(PrefsStore.REPORTS, "");
	}

	@Test
	public void unpaidOrderReachesOnPayFailed() {
		// With no answer set, this order is expected to fail. egt_diamond3 shows up as charge id
		// 802 in the callback and as code 003 in the toast.
		Payment.pay(EGoodsType.egt_diamond3.ordinal(), "钻石", 0, 0);
		assertEquals("[failed 802 0]", ShadowMain.calls.toString());
		assertTrue(reports().contains("DCAgent.onEvent,charge_open_egt_diamond3"));
		assertTrue(reports().contains("DCAgent.onEvent,charge_failed_egt_diamond3"));
		assertEquals("购买道具：[003] 失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidOrderReportsTheCarrierOfTheImsi() {
		// Each IMSI prefix is paired with the carrier event a success should add. Prefix 31000
		// matches no carrier and adds no line.
		String[][] carriers = { { "46002", "DCAgent.onEvent,charge_succeed_telecom_yidong\n" },
				{ "46006", "DCAgent.onEvent,charge_succeed_telecom_liantong\n" },
				{ "46011", "DCAgent.onEvent,charge_succeed_telecom_dianxin\n" }, { "31000", "" } };
		for (String[] carrier : carriers) {
			shadowOf(tm).setSubscriberId(carrier[0] + "1234567890");
			// Answer 1 with code 0 is taken as a paid order.
			GameInterface.setNextAnswer(1, "0");
			Payment.pay(EGoodsType.egt_revive.ordinal(), "复活", 0, 0);
			assertEquals("success 815 0", ShadowMain.calls.get(ShadowMain.calls.size() - 1));
			assertEquals("购买道具：[005] 成功！", ShadowToast.getTextOfLatestToast());
			// The lines for one paid order appear in this order: succeed, then the carrier line if
			// any, then open.
			assertTrue(reports().endsWith("DCAgent.onEvent,charge_succeed_egt_revive\n" + carrier[1]
					+ "DCAgent.onEvent,charge_open_egt_revive\n"));
		}
	}

	@Test
	public void smsTimeoutFailsAndOtherAnswersCancel() {
		// Answer 1 with code 10 is the SMS timeout case and counts as a failure, while answer 3
		// counts as a cancel.
		GameInterface.setNextAnswer(1, "10");
		Payment.pay(EGoodsType.egt_weapon.ordinal(), "武器", 0, 0);
		assertEquals("短信计费超时", ShadowToast.getTextOfLatestToast());
		GameInterface.setNextAnswer(3, "");
		Payment.pay(EGoodsType.egt_roulette.ordinal(), "转盘", 0, 0);
		assertEquals("购买道具：[013] 取消！", ShadowToast.getTextOfLatestToast());
		// Timeout and cancel both end in nativePayFailed, with charge ids 805 and 819.
		assertEquals("[failed 805 0, failed 819 0]", ShadowMain.calls.toString());
		assertTrue(reports().contains("DCAgent.onEvent,charge_failed_egt_weapon"));
		assertTrue(reports().contains("DCAgent.onEvent,charge_cancel_egt_roulette"));
	}

	@Test
	public void goodsWithoutBillingCodeOnlyReportOpen() {
		// egt_prop3 has no billing code, so pay only logs the open event, with no callback and no
		// toast.
		Payment.pay(EGoodsType.egt_prop3.ordinal(), "道具", 0, 0);
		assertTrue(ShadowMain.calls.isEmpty());
		assertNull(ShadowToast.getLatestToast());
		assertTrue(reports().endsWith("DCAgent.onEvent,charge_open_egt_prop3\n"));
	}
}
