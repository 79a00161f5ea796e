package cn.melvirio.starsingleplay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences: the main file "SpUtils_TaoHuo" (MyApplication reads "Guid" from it directly) and the
 * remembered login in "PWD_NAME" (read directly by LoginActvity1).
 */
public class SpUtils {
	public static final String userMoney = "userMoney";
	public static final String t_IsUserApprove = "t_IsUserApprove";
	public static final String t_HX = "t_HX";
	/** ACache key prefixes, followed by the friend's id. */
	public static final String FRIEND_AVATAR = "friend_avatar_";
	public static final String FRIEND_NAME = "friend_name_";

	private static final String FILE_NAME = "SpUtils_TaoHuo";
	private static final String PWD_NAME = "PWD_NAME";

	/** Value of key in the main file, read with the type of defValue (String or Boolean). */
	public static Object getData(Context ctx, String key, Object defValue) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		}
		return sp.getString(key, (String) defValue);
	}

	/** Stores value (String or Boolean) in the main file; null removes the key. */
	public static void putData(Context ctx, String key, Object value) {
		put(ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, value);
	}

	/** Same as putData, in "PWD_NAME". */
	public static void putData1(Context ctx, String key, Object value) {
		put(ctx.getSharedPreferences(PWD_NAME, Context.MODE_PRIVATE), key, value);
	}

	/** Clears the main file; "PWD_NAME" is kept. */
	public static void clearData(Context ctx) {
		ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	private static void put(SharedPreferences sp, String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}
}
