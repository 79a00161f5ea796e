/*
 * Shows a dropdown popup list beneath an anchor view, a third of the window wide, built once from
 * the strings given to the constructor. Tapping a row reports its index and text to the
 * OnClickMoreListener1 installed with setOnClickMoreListener1, then dismisses the popup.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class PingleiMorePopupWindow {

	private Context mContext;
	private PopupWindow pop;
	private OnClickMoreListener1 onClickMoreListener;

	private FrameLayout fl_pop_more;

	public PingleiMorePopupWindow(Context context, List<String> list) {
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
		// The list is used as adapter data and is also captured by the click handler to look up
		// the tapped text. It should keep the same entries for as long as the popup exists.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_pop_more3, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onClickMoreListener != null) {
					onClickMoreListener.onClickMore(position, list.get(position));
				}
				pop.dismiss();
			}
		});
		pop = MyUtils.getPopWindow(view);
		// Only the width is set here: a 720 px window gives a 240 px popup.
		pop.setWidth(MyUtils.getWindowWidth(context) / 3);
	}

	@SuppressLint("NewApi")
	public void show(View parent) {
		if (pop != null) {
			// Each call reuses the popup built in the constructor. The offsets place it 40 px left
			// of and 20 px below the anchor's bottom-left corner.
			pop.showAsDropDown(parent, -40, 20);
		}
	}

	public void setOnClickMoreListener1(OnClickMoreListener1 onClickMoreListener) {
		this.onClickMoreListener = onClickMoreListener;
	}

	public interface OnClickMoreListener1 {
		public void onClickMore(int position, String value);
	}
}
