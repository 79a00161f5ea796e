/*
 * Feeds a grid from the shared Bimp.bmp list, one ImageView per entry. Count and items are read
 * from that list on every call, so the grid follows it after notifyDataSetChanged.
 */
package cn.melvirio.starsingleplay.utils.img;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** Grid of the pictures in Bimp.bmp (index 0 is the "add" placeholder). */
public class GridAdapter extends BaseAdapter {
	private final Context context;

	public GridAdapter(Context ctx) {
		context = ctx;
	}

	@Override
	public int getCount() {
		return Bimp.bmp.size();
	}

	@Override
	public Object getItem(int position) {
		return Bimp.bmp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is and only its bitmap is replaced, so the 80 dp height and
		// centre crop are set once per new view.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					MyUtils.dip2px(context, 80)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		iv.setImageBitmap(Bimp.bmp.get(position));
		return iv;
	}
}
