/*
 * Forwards to HaveNet: one method checks for a connected network, the other shows its settings
 * dialog.
 */
package cn.melvirio.starsingleplay.utils;

import android.content.Context;

public class ZmNetUtils {
	public static boolean isNetworkConnect(Context ctx) {
		return HaveNet.isConn(ctx);
	}

	public static void setNetworkConnect(Context ctx) {
		HaveNet.setNetworkMethod(ctx);
	}
}
