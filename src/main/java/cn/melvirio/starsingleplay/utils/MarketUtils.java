package cn.melvirio.starsingleplay.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class MarketUtils {
	/** Packages of the installed app markets (apps that open market://details links). */
	public static ArrayList<String> queryInstalledMarketPkgs(Context ctx) {
		ArrayList<String> pkgs = new ArrayList<String>();
		// The link names this app's own package, but every activity that accepts the link is
		// listed.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
		for (ResolveInfo info : ctx.getPackageManager().queryIntentActivities(intent, 0)) {
			pkgs.add(info.activityInfo.packageName);
		}
		return pkgs;
	}

	/** Opens the market page of appPkg, in marketPkg when given. */
	public static void launchAppDetail(String appPkg, String marketPkg, Context ctx) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
		// A null or empty marketPkg leaves the intent unpinned, so the system picks a store or
		// asks the user.
		if (!TextUtils.isEmpty(marketPkg)) {
			intent.setPackage(marketPkg);
		}
		// NEW_TASK lets a non-Activity context start the store screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no store to handle the link, the failure is only logged and the call returns.
			L.e("MarketUtils", e.toString());
		}
	}
}
