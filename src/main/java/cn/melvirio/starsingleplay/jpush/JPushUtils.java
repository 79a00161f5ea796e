package cn.melvirio.starsingleplay.jpush;

import android.content.Context;

/**
 * 推送帮助类. No push service is connected, so the device has no registration ID ("" is sent to the server) and the
 * alias is only remembered.
 */
public class JPushUtils {
	private static final JPushUtils instance = new JPushUtils();
	private Context context;
	private boolean debug;
	private String alias;

	public static JPushUtils getInstance() {
		return instance;
	}

	public void init(Context context, boolean debug) {
		this.context = context;
		this.debug = debug;
	}

	public String getRegistrationID() {
		return "";
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
