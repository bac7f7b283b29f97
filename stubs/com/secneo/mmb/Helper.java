// Stand-in for the SDK shell's helper: the real one unpacks the protected MM SDK at start; here there is nothing to unpack.
package com.secneo.mmb;

import android.content.Context;

public class Helper {
	public static void install(Context context) {
	}
}
