/*
 * Builds a popup list of the given strings once per instance, a third of the window wide, and
 * shows it at a screen position worked out from an anchor view. A row tap sends its position and
 * string to the OnClickMoreListener1 set through setOnClickMoreListener1, then closes the popup.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melvirio.starsingleplay.R;

import java.util.List;

public class MorePopupWindow1 {

	private Context mContext;
	private PopupWindow pop;
	private OnClickMoreListener1 onClickMoreListener;

	private FrameLayout fl_pop_more;

	public MorePopupWindow1(Context context, List<String> list) {
		this.mContext = context;
		init(context, list);
	}

	private void init(final Context context, final List<String> list) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
		fl_pop_more = (FrameLayout) view.findViewById(R.id.fl_pop_more);
		ListView listview = (ListView) view.findViewById(R.id.lv_pop_more);
		listview.setSelector(context.getResources().getDrawable(android.R.color.transparent));
		listview.setDivider(context.getResources().getDrawable(android.R.color.black));
		listview.setDividerHeight(1);
		// The adapter and the click handler share the constructor's list, so a row position maps
		// straight to list.get(position). Removing entries from the list after construction would
		// break that lookup.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_pop_more3, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onClickMoreListener != null) {
					onClickMoreListener.onClickMore(position, list.get(position));
				}
				// Runs after the listener and even when none is set, so a row tap always closes
				// the popup.
				pop.dismiss();
			}
		});
		pop = MyUtils.getPopWindow(view);
		pop.setWidth(MyUtils.getWindowWidth(context) / 3);
	}

	@SuppressLint("NewApi")
	public void show(View parent) {
		if (pop != null) {
			int[] location = new int[2]; 
			parent.getLocationOnScreen(location);
			// x is the anchor's screen x minus half the popup width, and y is 50 px below the
			// anchor's top. For example, a 1080 px window gives a 360 px popup, and an anchor at
			// (900, 200) places it at (720, 250).
			pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - pop.getWidth() / 2, location[1] + 50);
		}
	}

	public void setOnClickMoreListener1(OnClickMoreListener1 onClickMoreListener) {
		this.onClickMoreListener = onClickMoreListener;
	}

	public interface OnClickMoreListener1 {
		public void onClickMore(int position, String value);
	}
}
