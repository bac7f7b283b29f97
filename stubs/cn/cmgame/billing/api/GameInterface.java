// Stand-in for the CMCC game billing SDK: billing is not rebuilt here. Every order is answered unpaid (failed, 2),
// unless a test sets the answer of the next order with setNextAnswer; exit asks in a plain dialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
	public interface IPayCallback {
		public void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		public void onConfirmExit();

		public void onCancelExit();
	}

	public static boolean musicEnabled = true;

	private static int nextCode = 2;
	private static Object nextObj = "";

	public static void initializeApp(Activity activity) {
	}

	public static void setNextAnswer(int resultCode, Object obj) {
		nextCode = resultCode;
		nextObj = obj;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		int code = nextCode;
		Object obj = nextObj;
		setNextAnswer(2, "");
		callback.onResult(code, billingIndex, obj);
	}

	public static void exit(Context ctx, final GameExitCallback callback) {
		new AlertDialog.Builder(ctx).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}
}
