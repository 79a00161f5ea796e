/*
 * Gives the screen width in pixels through MyUtils.getWindowWidth for the context it holds.
 */
package cn.melvirio.starsingleplay.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;

public class ScreenUtil {
	private final Context context;

	private ScreenUtil(Context ctx) {
		context = ctx;
	}

	/**
	 * Each call builds a new instance; nothing is cached.
	 */
	public static ScreenUtil getInstance(Context ctx) {
		return new ScreenUtil(ctx);
	}

	/** Screen width in px. */
	public int getScreenWidth() {
		return MyUtils.getWindowWidth(context);
	}
}
