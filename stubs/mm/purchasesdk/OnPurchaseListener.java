// Stand-in for the MM purchase SDK's listener: just the two callbacks that the project's IAPListener takes.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	public void onInitFinish(int code);

	public void onBillingFinish(int code, HashMap result);
}
