/*
 * Callbacks a pull-to-refresh list screen implements: refresh and load-more from the pull view,
 * reaching the last item, and item clicks with AdapterView's usual arguments.
 */
package cn.melvirio.starsingleplay.utils;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface RefreshInterface {
	public void onRefresh(PullToRefreshBase refreshView);

	public void onLoadMore(PullToRefreshBase refreshView);

	public void onLastItem();

	public void onClickItem(AdapterView<?> parent, View view, int position, long id);

}
