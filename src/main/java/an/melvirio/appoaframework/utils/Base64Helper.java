package an.melvirio.appoaframework.utils;

import android.util.Base64;

public class Base64Helper {
	/** Standard Base64 with padding, on one line. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
