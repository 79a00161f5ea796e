/*
 * Base for list adapters that holds a context and an optional list, and answers count, item and id
 * from that list.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** Counts the list it was given (kept by reference); subclasses write getView. */
public abstract class MyBaseAdapter1 extends BaseAdapter {
	protected Context context;
	private List data;

	public MyBaseAdapter1(Context context, List data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * With this constructor the list stays null, and getCount reports 0 rows.
	 */
	public MyBaseAdapter1(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
