package cn.melvirio.starsingleplay.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/** Popup of the voice-recording panel. */
public class PopupWindowFactory {
	private final PopupWindow popupWindow;
	private OnPopdismisListener listener;
	private boolean byDismiss;

	public PopupWindowFactory(Context ctx, View contentView) {
		popupWindow = MyUtils.getPopWindow(contentView);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.ondismis(!byDismiss);
				}
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		byDismiss = false;
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	/** Closes the popup; the listener then gets false. */
	public void dismiss() {
		if (popupWindow.isShowing()) {
			byDismiss = true;
			popupWindow.dismiss();
		}
	}

	public void setOnPopdismisListener(OnPopdismisListener l) {
		listener = l;
	}

	public interface OnPopdismisListener {
		/** ishow is true when the popup was closed other than by dismiss() (outside tap, back key). */
		void ondismis(boolean ishow);
	}
}
