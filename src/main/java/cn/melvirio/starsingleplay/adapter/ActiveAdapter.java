/*
 * Shows each Msg as a rounded image tile. getItemView creates the tile, initItemView keeps it in
 * the holder as the image view, and initItemData loads the message image and sets a tap that opens
 * WebContent with the message's title, id and content as extras.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.starsingleplay.activity.WebContent;
import cn.melvirio.starsingleplay.bean.Msg;
import cn.melvirio.starsingleplay.weight.RoundImageView1_2;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActiveAdapter extends MyBaseAdapter<Msg> {

	public ActiveAdapter(Context ctx, List<Msg> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new ImageVIewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		ImageVIewHolder ivh = (ImageVIewHolder) vh;
		ivh.c_img = (ImageView) convertView;
		// FIT_XY stretches the loaded image to fill the whole tile, whatever its aspect ratio.
		ivh.c_img.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		final ImageVIewHolder ivh = (ImageVIewHolder) vh;
		final Msg msg = datas.get(position);
		// The holder remembers the URL it last loaded, so the image is fetched only when that URL
		// is unset or differs, for example when a recycled holder last showed another message.
		if (ivh.imgurl == null
				|| !datas.get(position).imgUrl.equals(ivh.imgurl)) {
			ivh.imgurl = datas.get(position).imgUrl;
			ImageLoader.getInstance().displayImage(datas.get(position).imgUrl,
					ivh.c_img);
		}

		// A new listener is set on every bind, so a tap always uses the msg of the position
		// currently shown.
		ivh.convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx,
						WebContent.class).putExtra("title", msg.title).putExtra(
						"id", msg.id).putExtra("content", msg.content));
			}
		});
	}

	@Override
	public View getItemView() {
		return new RoundImageView1_2(ctx);
	}

	class ImageVIewHolder extends BaseViewHolder {

		ImageView c_img;

		public String imgurl;
	}
}
