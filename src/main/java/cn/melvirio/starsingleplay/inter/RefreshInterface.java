/*
 * Callback contract for list screens: pull refresh, reaching the last item, tapping an item, and
 * user-triggered load more.
 */
package cn.melvirio.starsingleplay.inter;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface RefreshInterface {
	void onLastItem();
	void onRefresh(PullToRefreshBase refreshView);
	void onClickItem(AdapterView<?> parent, View view, int position,
			long id);
	//用戶點擊加載更多
	void onLoadMore(PullToRefreshBase refreshView);
}
