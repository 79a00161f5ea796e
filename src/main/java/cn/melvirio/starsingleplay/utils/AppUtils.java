/*
 * Forwards to MyUtils and AtyUtils; showDilaog and showDilaog1 pass the same arguments to
 * AtyUtils.showDilaog, so both build the same dialog.
 */
package cn.melvirio.starsingleplay.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class AppUtils {
	public static void setBackAlpha(Context ctx, float alpha) {
		MyUtils.setBackAlpha(ctx, alpha);
	}

	public static Dialog showDilaog(Context ctx, View view, int themeResId, int gravity) {
		return AtyUtils.showDilaog(ctx, view, themeResId, gravity);
	}

	public static Dialog showDilaog1(Context ctx, View view, int themeResId, int gravity) {
		return AtyUtils.showDilaog(ctx, view, themeResId, gravity);
	}
}
