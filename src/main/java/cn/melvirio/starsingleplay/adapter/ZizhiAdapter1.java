/*
 * Binds a list of ZizhiBean rows whose title is typed into an EditText, each with a logo and a
 * remove button. Typed text reaches the bean only through the focus listener: focus gain stores
 * the holder and the bean in holder1 and zizhiBean, and focus loss copies the text into that
 * bean's title. Removing a row or tapping the logo goes back to otherWork through setchange and
 * show, and logos are decoded from the bean's Base64 string.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.OtherWork;
import cn.melvirio.starsingleplay.bean.ZizhiBean;
import cn.melvirio.starsingleplay.pop.PopBottomList;

import java.util.List;

public class ZizhiAdapter1 extends BaseAdapter {
	Context ctx;
	OtherWork otherWork;
	List<ZizhiBean> datas;
	private int titleRow, clickedRow;
	private PopBottomList popBottomList;
	private TextView textView, textView1;
	/**
	 * Shared by all rows: set on focus gain and read on the next focus loss, so only one field is
	 * tracked at a time.
	 */
	private ViewHolder holder1;
	private ZizhiBean zizhiBean;

	/**
	 * Replaces the list the listeners index; a zizhiBean already taken on focus gain still points
	 * at its bean from the old list.
	 */
	public void setDatas(List<ZizhiBean> datas) {
		this.datas = datas;
	}

	public ZizhiAdapter1(OtherWork otherWork, Context ctx,
			List<ZizhiBean> datas) {
		this.ctx = ctx;
		this.otherWork = otherWork;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// One row per bean; getItem and getItemId carry no data.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_otherwork, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A lone row keeps its remove button's space but hides it, and a hidden view takes no
		// taps.
		if (datas.size() == 1) {
			holder.iv_jian.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_jian.setVisibility(View.VISIBLE);
		}
		final ZizhiBean zihZizhiBean = datas.get(position);
		holder.logo.setTag(holder);
		holder.iv_jian.setTag(holder);
		holder.ev_name.setTag(holder);
		// The tags hold the holder and the holder holds the current position, so listeners find
		// the row at click time.
		holder.postion = position;
		holder.logo.setOnClickListener(new cheke3());
		holder.iv_jian.setOnClickListener(new cheke1());
		holder.ev_name.setOnFocusChangeListener(new cheke());
		// This runs on every bind, so a recycled field shows its new bean's title rather than text
		// typed for another row.
		if (!TextUtils.isEmpty(zihZizhiBean.title)) {
			holder.ev_name.setText(zihZizhiBean.title);
		} else {
			holder.ev_name.setText("");
		}
		if (!TextUtils.isEmpty(zihZizhiBean.imgbas64))
			holder.logo.setImageBitmap(stringtoBitmap(zihZizhiBean.imgbas64));
		else
			holder.logo.setImageBitmap(null);
		return convertView;
	}

	/**
	 * Focus gain remembers the row's bean; focus loss writes the text back to that bean's title,
	 * even when rows were removed in between. This depends on the gain arriving before the loss
	 * for the same field.
	 */
	class cheke implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				holder1 = (ViewHolder) v.getTag();
				zizhiBean = datas.get(holder1.postion);
			} else {
				zizhiBean.title = holder1.ev_name.getText().toString();
				System.out.println("holder1.ev_name.getText().toString();"
						+ holder1.ev_name.getText().toString());
			}

		}

	}

	/**
	 * Removes the row directly; otherWork.setchange does the refresh.
	 */
	class cheke1 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			clickedRow = holder.postion;
			datas.remove(clickedRow);
			otherWork.setchange(datas);
		}

	}

	/**
	 * Logo tap: passes the logo view and the row position to otherWork.show.
	 */
	class cheke3 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			ZizhiBean zihZizhiBean = datas.get(holder.postion);
			otherWork.show(holder.logo, holder.postion);
		}

	}

	/**
	 * Finds the row's views once per inflated layout; postion is set again on each bind.
	 */
	class ViewHolder {
		private ImageView logo;
		private EditText ev_name;
		private int postion;
		private ImageView iv_jian;

		public ViewHolder(View conView) {
			logo = (ImageView) conView.findViewById(R.id.iv_logo);
			ev_name = (EditText) conView.findViewById(R.id.ev_name);
			iv_jian = (ImageView) conView.findViewById(R.id.iv_jian);
		}
	}

	/**
	 * Decodes Base64 text to a Bitmap; invalid Base64 throws inside the try and yields null, and
	 * bytes that are not an image make BitmapFactory return null.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
