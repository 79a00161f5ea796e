/*
 * A pull-to-refresh grid that sets Chinese labels for the header (refresh) and footer (load more)
 * and reports whether each layout is currently shown.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * 封装下拉刷新控件PullToRefreshGridView
 */
public class WRefreshGridView extends PullToRefreshGridView {

	public WRefreshGridView(Context context) {
		// Unlike the other constructors, this one does not call init, so the custom labels are not
		// set.
		super(context);
	}

	public WRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WRefreshGridView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init();
	}

	public WRefreshGridView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	private void init() {
		// getLoadingLayoutProxy(true, false) targets the header that is pulled down; (false, true)
		// targets the footer that is pulled up.
		getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");

		getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多");
		getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
	}

	public boolean isHeaderShown() {
		return getHeaderLayout().isShown();
	}

	public boolean isFooterShown() {
		return getFooterLayout().isShown();
	}
}
