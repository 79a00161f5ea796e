package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器 that can also be set to a row (年份滚轮).
 */
public class SelectYMDWheelView1 extends SelectYMDWheelView {

	public SelectYMDWheelView1(Context context) {
		super(context);
	}

	public SelectYMDWheelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectYMDWheelView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Selects the item at this list index. */
	public void setSeletion(int position) {
		moveTo(position, false);
	}
}
