/*
 * Drives MMPay through init and three orders, where the test sets Purchase's next answer before an
 * order. Every IPayLog message and listener callback is collected in two lists. The first order
 * runs with no answer set and is expected to fail, logging code 402.
 */
package com.yi.sdk.pay.mm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alrerix.protocol.IPayListener;
import com.alrerix.protocol.IPayLog;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMPayTest {
	private final List<String> log = new ArrayList<String>();
	private final List<String> results = new ArrayList<String>();

	@Test
	public void ordersEndInThePayListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MMPay.init(activity, "300008", "KEY", new IPayLog() {
			public void log(String message) {
				log.add(message);
			}
		}, new IPayListener() {
			public void onPaySucceed() {
				results.add("succeed");
			}

			public void onPayFailed() {
				results.add("failed");
			}

			public void onPayCancel() {
				results.add("cancel");
			}
		});
		MMPay.pay("30000800000101");
		Purchase.setNextAnswer(Purchase.ORDER_OK);
		MMPay.pay("30000800000102");
		// Drains the main looper before the next answer is set, so callbacks posted there land in
		// call order.
		shadowOf(Looper.getMainLooper()).idle();
		Purchase.setNextAnswer(Purchase.ORDER_CANCEL);
		MMPay.pay("30000800000103");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[failed, succeed, cancel]", results.toString());
		// Init logs code 100 first, ahead of any billing message.
		assertEquals("MM init finish, code: 100", log.get(0));
		assertEquals("MM billing finish, paycode: 30000800000101, code: 402", log.get(1));
	}
}
