/*
 * Shows one avatar image per Zan item in a grid of at most six cells unless limit(false) lifts the
 * cap. Each holder remembers the URL it last loaded, so a recycled cell asks ImageLoader again
 * only when its item's URL differs.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.starsingleplay.bean.Zan;
import cn.melvirio.starsingleplay.weight.MyImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageGridAdapter2 extends MyBaseAdapter<Zan> {

	/**
	 * Visible-cell cap. It is six by default and Integer.MAX_VALUE after limit(false).
	 */
	private int maxCount=6;
	public ImageGridAdapter2(Context ctx, List<Zan> datas) {
		super(ctx, datas);
	}
	public void limit(boolean limit) {
		if (limit) {
			this.maxCount = 6;
		} else {
			this.maxCount = Integer.MAX_VALUE;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Example: 10 items with a cap of 6 give 6 cells, and 4 items give 4.
		return datas.size() > maxCount ? maxCount : datas.size();
	}
	@Override
	public BaseViewHolder createViewHolder() {
		return new ImageViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		ImageViewHolder ivh = (ImageViewHolder) vh;
		// The item view itself is the image, so getItemView must return an ImageView subclass or
		// this cast fails.
		ivh.iv_ava = (ImageView) convertView;
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		ImageViewHolder ivh = (ImageViewHolder) vh;
		Zan gift = datas.get(position);
		// Skips a reload when the recycled holder already shows this URL.
		if (ivh.imageurl==null||!gift.avater.equals(ivh.imageurl)) {
			ivh.imageurl=gift.avater;
			ImageLoader.getInstance().displayImage(gift.avater,ivh.iv_ava);
		}
	}

	@Override
	public View getItemView() {
		return new MyImageView(ctx);
	}
	
	class ImageViewHolder extends BaseViewHolder{
		String imageurl;
		ImageView iv_ava;
	}

}
