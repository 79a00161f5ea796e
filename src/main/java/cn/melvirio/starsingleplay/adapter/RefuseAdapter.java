package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;

import java.util.List;

/**
 * Report reasons; the one at setPressPostion is marked selected.
 */
public class RefuseAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int pressPostion = -1;

	public RefuseAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setPressPostion(int pressPostion) {
		this.pressPostion = pressPostion;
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
			convertView = View.inflate(context, R.layout.item_refuse, null);
		}
		((TextView) convertView.findViewById(R.id.tv_reason)).setText(list.get(position));
		convertView.findViewById(R.id.iv_check).setBackgroundResource(position == pressPostion ? R.drawable.checked : R.drawable.nocheck);
		return convertView;
	}
}
