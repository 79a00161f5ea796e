/*
 * Answers whether an active network is connected, via the system ConnectivityManager, and offers a
 * dialog whose positive button opens the wireless settings; the two static methods share no state.
 */
package cn.melvirio.starsingleplay.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class HaveNet {
	/** Whether an active network is connected. */
	public static boolean isConn(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** Tells that there is no network and offers the system network settings. */
	public static void setNetworkMethod(final Context ctx) {
		// The negative button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(ctx).setTitle("网络设置提示").setMessage("网络连接不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
