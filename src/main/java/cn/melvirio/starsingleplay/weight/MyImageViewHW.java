/*
 * Adds nothing to MyImageView: the square measuring is inherited and the three constructors only
 * pass their arguments up.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 正方形图片格: height equals width.
 */
public class MyImageViewHW extends MyImageView {

	public MyImageViewHW(Context context) {
		super(context);
	}

	public MyImageViewHW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageViewHW(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
