package cn.melvirio.starsingleplay.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	/** Current time for a file name, e.g. 20240131235959. */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** A duration as mm:ss. */
	public static String long2String(long millis) {
		long s = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
