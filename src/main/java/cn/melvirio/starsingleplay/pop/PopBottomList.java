/*
 * Shows a bottom sheet with a title, a list of strings and a cancel entry, and dims the screen
 * behind it. The constructor only keeps the context. Each show(View, String, List) call builds a
 * fresh PopupWindow, opens it at the bottom of the anchor's window and lowers the background alpha
 * to 0.7. A row tap reports its text and position to the listener, then dismisses. The cancel
 * entry and the outer frame also dismiss, and the dismiss listener restores full alpha.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AppUtils;

import java.util.List;

public class PopBottomList implements OnClickListener {

	private Context mContext;
	private PopupWindow pop;
	private List<String> list;
	private String title;

	private OnClickListItemListener onClickListItemListener;

	public PopBottomList(Context mContext) {
		this.mContext = mContext;
	}

	private void initPop(String title, final List<String> list) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom_list, null);
		// Focusable is true, so the popup takes key input. The WRAP_CONTENT and MATCH_PARENT sizes
		// given here are replaced by setWidth and setHeight below.
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);

		view.findViewById(R.id.fl_bottom_list).setOnClickListener(this);

		TextView tv_bottom_title = (TextView) view.findViewById(R.id.tv_bottom_title);
		tv_bottom_title.setOnClickListener(this);
		tv_bottom_title.setText(title);
		view.findViewById(R.id.tv_bottom_cancel).setOnClickListener(this);

		ListView lv_bottom_list = (ListView) view.findViewById(R.id.lv_bottom_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_text, list);
		lv_bottom_list.setAdapter(adapter);
		lv_bottom_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onClickListItemListener != null) {
					onClickListItemListener.onClickListItem(list.get(position), position);
				}
				dismiss();
			}
		});
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Alpha is restored here rather than in dismiss(), so every way the popup closes
				// undoes the 0.7 dim applied in show.
				AppUtils.setBackAlpha(mContext, 1f);
				dismiss();
			}
		});
		pop.setWidth(MyUtils.getWindowWidth(mContext));
		// Full window width and half the window height; for example, 1080 x 1920 gives 1080 x 960.
		pop.setHeight(MyUtils.getWindowHeight(mContext) / 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_bottom_list:
		case R.id.tv_bottom_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void show(View view, String title, List<String> list) {
		// Because a new popup is built on each call, the title and list can differ between calls.
		// The pop field then refers to the newest popup.
		initPop(title, list);
		if (pop != null) {
			pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			AppUtils.setBackAlpha(mContext, 0.7f);
		}
	}

	public void dismiss() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	public void setOnClickListItemListener(OnClickListItemListener onClickListItemListener) {
		this.onClickListItemListener = onClickListItemListener;
	}

	public interface OnClickListItemListener {
		public void onClickListItem(String value, int position);
	}
}
