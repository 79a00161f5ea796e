package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按住录音的按钮. A plain Button: touches go straight to the OnTouchListener the screen sets.
 */
public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
