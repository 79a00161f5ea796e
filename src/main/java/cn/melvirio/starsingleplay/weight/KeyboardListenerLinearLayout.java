/*
 * Watches its own height changes to infer when the soft keyboard opens or closes and calls the
 * registered listener once per change. The shown flag makes the two callbacks alternate, so a
 * second shrink does not report onShown again.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹出/收起: when the window resizes for the soft keyboard, this layout shrinks by more than a quarter of
 * the screen (shown) and later grows back (hidden).
 */
public class KeyboardListenerLinearLayout extends LinearLayout {

	public interface OnSoftKeyboardListener {
		void onShown();

		void onHidden();
	}

	private OnSoftKeyboardListener onSoftKeyboardListener;
	private boolean shown;

	public KeyboardListenerLinearLayout(Context context) {
		super(context);
	}

	public KeyboardListenerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
		this.onSoftKeyboardListener = onSoftKeyboardListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Threshold is a quarter of the display height, e.g. 480 px on a 1920 px screen.
		int keyboard = getResources().getDisplayMetrics().heightPixels / 4;
		// Skips the first layout (old height 0) and any width change, such as rotation, since
		// those resize for other reasons.
		if (oldh == 0 || w != oldw) {
			return;
		}
		// A 600 px shrink on a 1920 px screen exceeds 480 and reports shown; a 300 px shrink is
		// ignored.
		if (!shown && oldh - h > keyboard) {
			shown = true;
			if (onSoftKeyboardListener != null) {
				onSoftKeyboardListener.onShown();
			}
		} else if (shown && h - oldh > keyboard) {
			shown = false;
			if (onSoftKeyboardListener != null) {
				onSoftKeyboardListener.onHidden();
			}
		}
	}
}
