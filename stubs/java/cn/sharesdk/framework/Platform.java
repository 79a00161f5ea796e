// Stand-in for the share SDK's Platform: sign-in (authorize/showUser) completes with the local account of PlatformDb
// (or, set by a test, is cancelled or fails), share reports completion; results arrive on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** For tests: the next sign-in is cancelled by the user, or fails, instead of completing. */
	public static boolean cancelNext, failNext;

	private final Context context;
	private PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return new PlatformDb(context, getName());
	}

	public boolean isValid() {
		return !getDb().getUserId().isEmpty();
	}

	/**
	 * Does nothing here. In ShareSDK, SSOSetting(true) turns off signing in through the platform's
	 * installed client.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	/**
	 * Ignores params and always reports completion with an empty map. ShareSDK's share sends the
	 * content to the platform and reports that outcome.
	 */
	public void share(ShareParams params) {
		report(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void signIn(final int action) {
		if (cancelNext || failNext) {
			final boolean cancel = cancelNext;
			final PlatformActionListener l = listener;
			cancelNext = failNext = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (l != null && cancel) {
						l.onCancel(Platform.this, action);
					} else if (l != null) {
						l.onError(Platform.this, action, new Exception("sign-in failed"));
					}
				}
			});
			return;
		}
		PlatformDb db = getDb();
		db.signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", db.getUserName());
		res.put("figureurl_qq_2", db.getUserIcon());
		report(action, res);
	}

	private void report(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int type) {
			values.put("shareType", type);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageData(Bitmap image) {
			values.put("imageData", image);
		}

		public void setImageUrl(String url) {
			values.put("imageUrl", url);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setTitleUrl(String url) {
			values.put("titleUrl", url);
		}

		public void setAddress(String address) {
			values.put("address", address);
		}
	}
}
