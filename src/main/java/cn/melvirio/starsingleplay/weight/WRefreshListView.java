/*
 * A pull-to-refresh list that sets Chinese labels for the header (refresh) and footer (load more)
 * and reports whether each layout is currently shown.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 封装下拉刷新控件PullToRefreshListView
 */
public class WRefreshListView extends PullToRefreshListView {

	public WRefreshListView(Context context) {
		super(context);
		init();
	}

	public WRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WRefreshListView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init();
	}

	public WRefreshListView(Context context, Mode mode) {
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
		// isShown is true only if the layout and every ancestor are visible.
		return getHeaderLayout().isShown();
	}

	public boolean isFooterShown() {
		return getFooterLayout().isShown();
	}
}
