/*
 * Adapts the shared letter strip so that a listener receives only the touched letter. setTextView
 * passes the popup view through to the base strip. onLetter is the hook the base strip calls when
 * the touched letter changes, and here it forwards that letter.
 */
package cn.melvirio.starsingleplay.weight.side;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 城市字母索引条: the friend list's letter strip, reporting the touched letter to its own listener type.
 */
public class SideBar extends cn.melvirio.starsingleplay.weight.sidebar.SideBar {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView dialog) {
		setDialogView(dialog);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	/**
	 * This override replaces the base hook, so a listener given to setOnPressDownLetterListener on
	 * this strip is not called. With no listener set, touches still move the highlight and update
	 * the dialog.
	 */
	@Override
	protected void onLetter(int index, String letter) {
		if (onTouchingLetterChangedListener != null) {
			onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
		}
	}
}
