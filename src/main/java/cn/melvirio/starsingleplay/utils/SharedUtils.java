/*
 * Shares a web-page card to a ShareSDK platform looked up by name, with a title, text, link and an
 * image given either as a URL or as a bitmap. The SDK is initialised once when the class loads,
 * before any share call can run, and the outcome reaches the user only through toasts.
 */
package cn.melvirio.starsingleplay.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.melvirio.starsingleplay.application.MyApplication;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class SharedUtils {

	static {
		ShareSDK.initSDK(MyApplication.application);
	}

	public static void share(Context ctx, String titleurl, String title,
			String text, Bitmap picBitmap, String picURL, String platName) {
		Platform platform = ShareSDK.getPlatform(platName);
		shareMain(ctx, title, titleurl, text, picBitmap, picURL, platform);
	}

	private static void shareMain(final Context ctx, String title,
			String titleurl, String text, Bitmap picBitmap, String picURL,
			Platform platform) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// 网页类型分享
		sp.setShareType(4);
		sp.setTitle(title);
		sp.setText(text);
		// The bitmap is used when picURL is empty, null or the literal string "null"; otherwise
		// the image is taken from the URL.
		if (TextUtils.isEmpty(picURL)||"null".equals(picURL)) {
			sp.setImageData(picBitmap);
		} else {
			sp.setImageUrl(picURL);
		}
		sp.setUrl(titleurl);
		sp.setTitleUrl(titleurl);
		sp.setAddress("");
					
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onCancel(Platform platform, int action) {
				MyUtils.showToast(ctx, "取消分享");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				MyUtils.showToast(ctx, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				MyUtils.showToast(ctx, "分享失败");

			}
		});
		platform.share(sp);
	}

	/**
	 * Platform names for WeChat friends and WeChat Moments, ready to pass as the platName argument
	 * of share.
	 */
	public static	String[] strname={Wechat.NAME,WechatMoments.NAME};
	
}
