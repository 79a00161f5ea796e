// Stand-in for the share/third-party sign-in SDK's entry point (cn.sharesdk.framework.ShareSDK): no outside service;
// platforms sign in with a local identity and report shares as done.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	private static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (Wechat.NAME.equals(name)) {
				p = new Wechat(context);
			} else if (WechatMoments.NAME.equals(name)) {
				p = new WechatMoments(context);
			} else if (QQ.NAME.equals(name)) {
				p = new QQ(context);
			} else if (QZone.NAME.equals(name)) {
				p = new QZone(context);
			} else {
				return null;
			}
			platforms.put(name, p);
		}
		return p;
	}
}
