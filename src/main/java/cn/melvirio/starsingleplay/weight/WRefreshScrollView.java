/*
 * A pull-to-refresh scroll view with the same Chinese header and footer labels as the grid and
 * list wrappers. It adds an optional listener that decides whether touch events are passed on at
 * all. Without a listener, touches are dispatched normally.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class WRefreshScrollView extends PullToRefreshScrollView {

	public WRefreshScrollView(Context context) {
		// This constructor does not call init, so the custom labels are not set.
		super(context);
	}

	public WRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");

		getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多");
		getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
	}

	public WRefreshScrollView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init();
	}

	public WRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public boolean isHeaderShown() {
		return getHeaderLayout().isShown();
	}

	public boolean isFooterShown() {
		return getFooterLayout().isShown();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onSoftKeyboardListener != null) {
			if (onSoftKeyboardListener.onShown()) {
				return super.dispatchTouchEvent(ev);
			}
			// When onShown returns false, the event is reported as handled without being
			// dispatched, so the content and the pull gesture never receive it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnSoftKeyboardListener {
		boolean onShown();
	}

	private OnSoftKeyboardListener onSoftKeyboardListener;

	/**
	 * Passing null restores normal touch dispatch.
	 */
	public final void setOnSoftKeyboardListener(
			OnSoftKeyboardListener onSoftKeyboardListener) {
		this.onSoftKeyboardListener = onSoftKeyboardListener;
	}
}
