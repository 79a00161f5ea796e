/*
 * An ImageView that measures normally, then replaces its height with the measured width, e.g. 300
 * px wide gives 300 px tall.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片: the height always equals the measured width.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width still obeys the parent's spec through super.onMeasure; the height spec is
		// overridden.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
