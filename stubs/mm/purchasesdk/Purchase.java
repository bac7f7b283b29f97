// Stand-in for the MM purchase SDK: nothing is bought here. init answers INIT_OK; every order is answered unpaid
// (ORDER_FAILED) for its pay code, unless a test sets the answer of the next order with setNextAnswer.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_CANCEL = 401;
	public static final int ORDER_FAILED = 402;
	public static final String PAYCODE = "Paycode";

	private static final Purchase instance = new Purchase();
	private static int nextAnswer = ORDER_FAILED;

	public static Purchase getInstance() {
		return instance;
	}

	public static void setNextAnswer(int code) {
		nextAnswer = code;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		int code = nextAnswer;
		nextAnswer = ORDER_FAILED;
		HashMap<String, String> result = new HashMap<String, String>();
		result.put(PAYCODE, payCode);
		listener.onBillingFinish(code, result);
	}
}
