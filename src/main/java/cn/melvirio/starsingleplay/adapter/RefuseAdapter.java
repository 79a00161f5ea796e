/*
 * Reason list in which one row can be marked checked. The caller sets the index and must refresh
 * the list for the change to show.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;

import java.util.List;

/**
 * Report reasons; the one at setPressPostion is marked selected.
 */
public class RefuseAdapter extends MyBaseAdapter1 {
	private List<String> list;
	/**
	 * -1 means no row is checked, since no position equals it.
	 */
	private int pressPostion = -1;

	public RefuseAdapter(Context context, List<String> list) {
		super(context, list);
		this.list = list;
	}

	public void setPressPostion(int pressPostion) {
		this.pressPostion = pressPostion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_refuse, null);
		}
		((TextView) convertView.findViewById(R.id.tv_reason)).setText(list.get(position));
		// Recycled rows are reset on every bind, so only the row at pressPostion shows the checked
		// icon.
		convertView.findViewById(R.id.iv_check).setBackgroundResource(position == pressPostion ? R.drawable.checked : R.drawable.nocheck);
		return convertView;
	}
}
