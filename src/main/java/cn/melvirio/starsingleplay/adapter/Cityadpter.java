/*
 * Adapter that shows each city's t_CityName as a one-text row. updateListView swaps in a new list
 * and redraws.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.LocationCity;

import java.util.List;

/**
 * City rows (t_CityName) of the list last given.
 */
public class Cityadpter extends BaseAdapter {
	private Context context;
	private List<LocationCity.DataBean> list;

	public Cityadpter(Context context, List<LocationCity.DataBean> list) {
		this.context = context;
		// The list is kept by reference, so changes to it appear only after notifyDataSetChanged
		// or updateListView.
		this.list = list;
	}

	public void updateListView(List<LocationCity.DataBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of item_city must be a TextView, because getView casts the row itself
			// rather than looking up a child view.
			convertView = View.inflate(context, R.layout.item_city, null);
		}
		((TextView) convertView).setText(list.get(position).t_CityName);
		return convertView;
	}
}
