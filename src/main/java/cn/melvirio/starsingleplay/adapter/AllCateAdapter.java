/*
 * Lists the goods of one category as a ranked list that begins at the fourth item, so every
 * adapter position is shifted by three into datas. initItemData fills in the gender icon, name,
 * price, order count, city and rank, and loads the image only when its URL changes. A tap opens
 * GooodsDetailsActivity with the goods id and the current cateId. setId replaces cateId, and later
 * taps use the new value.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.bean.Goods;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllCateAdapter extends MyBaseAdapter<Goods> {

	String cateId;

	public AllCateAdapter(Context ctx, List<Goods> datas, String cateId) {
		super(ctx, datas);
		this.cateId = cateId;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new RatingViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		RatingViewHolder rvh = (RatingViewHolder) vh;
		rvh.iv_ava = (ImageView) convertView.findViewById(R.id.iv_usrimg);
		rvh.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
		rvh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		rvh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		rvh.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
		rvh.tv_cityname = (TextView) convertView.findViewById(R.id.tv_cityname);
		rvh.tv_ratingindex = (TextView) convertView
				.findViewById(R.id.tv_ratingindex);
	}

	/**
	 * With four or more goods, the first three are left out of the count: 10 goods give 7 rows,
	 * while three or fewer give 0.
	 */
	public int getCount() {
		if (datas != null && datas.size() >= 4) {
			return datas.size() - 3;
		} else {
			return 0;
		}
	};

	@Override
	public void initItemData(BaseViewHolder vh, final int position) {

		RatingViewHolder rvh = (RatingViewHolder) vh;
		// Row 0 binds datas[3], and the rank set below is position + 4, so row 0 reads "4".
		final Goods goods = datas.get(position + 3);
		// The image view's tag holds the URL last requested, so rebinding the same goods skips a
		// reload.
		if (rvh.iv_ava.getTag() == null
				|| !goods.img_url.equals(rvh.iv_ava.getTag())) {
			rvh.iv_ava.setTag(goods.img_url);
			ImageLoader.getInstance().displayImage(goods.img_url, rvh.iv_ava);
		}

		// sex true selects the female icon and false selects the male one.
		if (goods.sex) {
			rvh.iv_gender.setImageResource(R.drawable.female);
		} else {
			rvh.iv_gender.setImageResource(R.drawable.male);
		}
		rvh.tv_nickname.setText(goods.name);
		rvh.tv_price.setText(goods.price);
		rvh.tv_ordernum.setText("接单" + goods.ordernum + "次");
		rvh.tv_cityname.setText(goods.cityname);
		rvh.tv_ratingindex.setText((position + 3 + 1) + "");

		vh.convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// This reads datas when the tap happens, not the goods captured at bind time, so
				// it takes whatever entry sits at that index then.
				ctx.startActivity(new Intent(ctx, GooodsDetailsActivity.class)
						.putExtra("id", datas.get(position + 3).id).putExtra(
								"cate", cateId));
			}
		});
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_allcate, null);
	}

	class RatingViewHolder extends BaseViewHolder {
		TextView tv_ratingindex;
		TextView tv_cityname;
		TextView tv_ordernum;
		TextView tv_price;
		TextView tv_nickname;
		ImageView iv_gender;
		ImageView iv_ava;
	}



	public void setId(String cateId) {
		this.cateId = cateId;
	}

}
