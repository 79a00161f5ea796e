/*
 * Two static logging helpers, info and error, that forward to android.util.Log under one shared
 * debug switch.
 */
package cn.melvirio.starsingleplay.utils;

import android.util.Log;

import cn.melvirio.starsingleplay.application.MyApplication;

/** Logs only while MyApplication.isdebug; msg may be null. */
public class L {
	public static void i(String tag, String msg) {
		if (MyApplication.isdebug) {
			// String.valueOf turns a null msg into the text "null" before it reaches Log.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (MyApplication.isdebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
