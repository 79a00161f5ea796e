/*
 * Binds a list of cities to rows built in code. Each row is a vertical pair of text views: a grey
 * header and the city name. The header is shown only on the first city whose pinyin starts with a
 * given letter, which getPositionForSection finds by a linear search from the top. The list
 * therefore needs to be grouped by letter for every group to get a header. Taps on a name go to
 * the listener with the position, the name and the item.
 */
package cn.melvirio.starsingleplay.weight.side;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.bean.LocationCity;

import java.util.List;

/**
 * 城市列表: one row per city, with its index letter as a header above the first city of each letter. Tapping a city
 * reports it to the OnItemClickListener.
 */
public class SortAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(int position, String title, LocationCity.DataBean data);
	}

	private Context context;
	private List<LocationCity.DataBean> list;
	private OnItemClickListener onItemClickListener;

	public SortAdapter(Context context, List<LocationCity.DataBean> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows this list (kept, not copied). */
	public void updateListView(List<LocationCity.DataBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** First position whose index letter is this character, or -1. */
	public int getPositionForSection(int section) {
		// The upper-cased first character of each pinyin is compared with the section as a char
		// code. For example, section 'B' (66) matches "beijing". Items with null or empty pinyin
		// never match, and an empty or null list returns -1.
		for (int i = 0; i < getCount(); i++) {
			String letter = list.get(i).pinyin;
			if (letter != null && letter.length() > 0 && letter.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are built only when there is no view to recycle. The code below finds the header
		// and the name by child index 0 and 1, so that order must stay.
		if (convertView == null) {
			float dp = context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			TextView letter = new TextView(context);
			letter.setPadding((int) (15 * dp), (int) (4 * dp), 0, (int) (4 * dp));
			letter.setBackgroundColor(0xFFEEEEEE);
			letter.setTextColor(Color.GRAY);
			row.addView(letter);
			TextView name = new TextView(context);
			name.setPadding((int) (15 * dp), (int) (12 * dp), 0, (int) (12 * dp));
			name.setTextColor(0xFF333333);
			name.setTextSize(16);
			row.addView(name);
			convertView = row;
		}
		TextView letter = (TextView) ((ViewGroup) convertView).getChildAt(0);
		TextView name = (TextView) ((ViewGroup) convertView).getChildAt(1);
		final LocationCity.DataBean data = list.get(position);
		// Example: with pinyin [anshan, beijing, baoding], the search for 'B' at position 2
		// returns 1. So baoding hides its header and beijing shows it. Both branches set the
		// visibility because a recycled row keeps the state of the city it showed before.
		if (data.pinyin != null && data.pinyin.length() > 0
				&& position == getPositionForSection(data.pinyin.toUpperCase().charAt(0))) {
			// The header shows the item's whole pinyin field, as stored.
			letter.setText(data.pinyin);
			letter.setVisibility(View.VISIBLE);
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(data.t_CityName);
		// A new listener is set on every bind, so a recycled row reports the position and item it
		// now shows. Only the name view carries it; taps on the header do nothing.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position, data.t_CityName, data);
				}
			}
		});
		return convertView;
	}
}
