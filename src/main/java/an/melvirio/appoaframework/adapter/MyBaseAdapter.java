package an.melvirio.appoaframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter with a view holder: a new row is built by getItemView, its views are found by
 * initItemView and the holder is kept as the row's tag; initItemData binds every row.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context ctx;
	protected List<T> datas;

	public MyBaseAdapter(Context ctx, List<T> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	/** Replaces the list; the caller notifies. */
	public void setData(List<T> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder vh;
		if (convertView == null) {
			convertView = getItemView();
			vh = createViewHolder();
			vh.convertView = convertView;
			initItemView(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (BaseViewHolder) convertView.getTag();
		}
		initItemData(vh, position);
		return convertView;
	}

	public abstract BaseViewHolder createViewHolder();

	public abstract void initItemView(BaseViewHolder vh, View convertView);

	public abstract void initItemData(BaseViewHolder vh, int position);

	public abstract View getItemView();
}
