package an.melvirio.appoaframework.utils;

import an.melvirio.appoaframework.application.BaseApplication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

public class MyUtils {
	private static Context context;

	/** Called by BaseApplication.onCreate. */
	public static void init(Context app) {
		context = app;
	}

	/** The application context. */
	public static Context getContext() {
		return context;
	}

	public static boolean isLogin() {
		return !TextUtils.isEmpty(BaseApplication.mID) && !"0".equals(BaseApplication.mID);
	}

	/** Short toast; a null message shows nothing. */
	public static void showToast(Context ctx, String msg) {
		if (msg != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** Focusable wrap-content popup that an outside tap or back dismisses. */
	public static PopupWindow getPopWindow(View contentView) {
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return popupWindow;
	}

	/** Alpha of the activity's window (0.7f dims it behind a popup, 1.0f restores); no-op for other contexts. */
	public static void setBackAlpha(Context ctx, float alpha) {
		if (ctx instanceof Activity) {
			Window window = ((Activity) ctx).getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = alpha;
			window.setAttributes(lp);
		}
	}

	public static int getWindowWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A new file name for a photo. */
	public static String getRandomName() {
		return "IMG_" + System.currentTimeMillis() + ".jpg";
	}
}
