/*
 * Draws a vertical strip of 27 index labels and turns touches into letter picks. onTouchEvent maps
 * the touch's y position to a label index. On press or move it acts only when that index differs
 * from pressed: it updates the dialog, calls the onLetter hook and redraws. Lifting or cancelling
 * clears pressed and hides the dialog. onDraw paints the label at pressed in red and the rest in
 * dark grey, and subclasses override onLetter to report picks in their own form.
 */
package cn.melvirio.starsingleplay.weight.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: "A"-"Z" and "#" spread evenly down the strip. While a finger is on it the touched letter is reported
 * (on press and whenever it changes) and shown in the dialog view.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnPressDownLetterListener {
		void onPressDownLetter(int index, String letter);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPressDownLetterListener onPressDownLetterListener;
	private TextView dialog;
	/**
	 * -1 means no finger is down. It is reset on up or cancel so that the next press reports its
	 * letter even if it is the same one as before.
	 */
	private int pressed = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setDialogView(TextView dialog) {
		this.dialog = dialog;
	}

	public void setOnPressDownLetterListener(OnPressDownLetterListener onPressDownLetterListener) {
		this.onPressDownLetterListener = onPressDownLetterListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets an equal band of height h. ascent is negative, so a baseline of top + (h
		// - ascent - descent) / 2 puts the glyph's middle at h/2 within its band.
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == pressed ? Color.RED : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + (h - paint.ascent() - paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with a height of 540, y=100 gives 100/540*27 = 5, which is "F". A finger
		// dragged above or below the view is clamped to 0 or 26, because events keep arriving
		// after it leaves the strip.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != pressed) {
				pressed = index;
				if (dialog != null) {
					dialog.setText(LETTERS[index]);
					dialog.setVisibility(VISIBLE);
				}
				onLetter(index, LETTERS[index]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = -1;
			if (dialog != null) {
				dialog.setVisibility(INVISIBLE);
			}
			invalidate();
			break;
		}
		// Returning true for every action claims the whole gesture, so the MOVE and UP events keep
		// coming here.
		return true;
	}

	protected void onLetter(int index, String letter) {
		if (onPressDownLetterListener != null) {
			onPressDownLetterListener.onPressDownLetter(index, letter);
		}
	}
}
