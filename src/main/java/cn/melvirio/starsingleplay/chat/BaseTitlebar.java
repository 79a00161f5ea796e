/*
 * Abstract title bar frame. The constructor asks the subclass for a layout id through
 * `setTitlebarView` and, when it is non-zero, inflates that layout, adds it at full width and
 * passes it to `initView`. Back and the two menu listeners are only stored here, in protected
 * fields that subclasses call from their own views.
 */
package cn.melvirio.starsingleplay.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseTitlebar extends FrameLayout{


	protected Context context;
	
	protected OnClickBackListener onClickBackListener;
	
	protected OnClickMenuListener onClickMenuListener;
	protected OnClickMenuListener1 onClickMenuListener1;
	protected View titleBar;
	
	public BaseTitlebar(Context context) {
		super(context);
		this.context = context;
		// Runs inside the superclass constructor, before subclass field initializers.
		// Implementations should therefore return a constant, and may not find their own fields
		// set inside `initView`. A return of zero means no bar is inflated and `initView` is never
		// called.
		if (setTitlebarView() != 0) {
			titleBar = LayoutInflater.from(context).inflate(setTitlebarView(), null);
			addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			initView(titleBar);
		}
	}

	public abstract int setTitlebarView();

	public abstract void initView(View titleBar);

	public void setOnClickBackListener(OnClickBackListener onClickBackListener) {
		this.onClickBackListener = onClickBackListener;
	}

	public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener) {
		this.onClickMenuListener = onClickMenuListener;
	}
	public void setOnClickMenuListener1(OnClickMenuListener1 onClickMenuListener1) {
		this.onClickMenuListener1 = onClickMenuListener1;
	}

	public interface OnClickBackListener {
		void onClickBack(View v);
	}

	public interface OnClickMenuListener {
		void onClickMenu(View v);
	}
	//增加菜单监听
	public interface OnClickMenuListener1 {
		void onClickMenu1(View v);
	}

}
