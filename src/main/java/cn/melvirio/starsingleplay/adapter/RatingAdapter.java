/*
 * Lists ranked users for a charm or wealth board, leaving out the first three entries of the data
 * list. getCount and initItemData both shift by three, so list row n shows datas[n + 3] and its
 * rank number. The type given to the constructor picks both the icon and which value is shown, and
 * tapping a row opens that user's FriendsInfoActivity.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.bean.Goods;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RatingAdapter extends MyBaseAdapter<Goods> {

	int type;// 魅力值为0 or 土豪值为 1

	public RatingAdapter(Context ctx, List<Goods> datas, int type) {
		super(ctx, datas);
		this.type = type;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new RatingViewHolder();
	}

	@Override
	public int getCount() {
		// With fewer than four entries nothing is shown; e.g. 10 entries give 7 rows.
		return datas != null && datas.size() >= 4 ? datas.size() - 3 : 0;
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		RatingViewHolder rvh = (RatingViewHolder) vh;
		rvh.iv_ava = (ImageView) convertView.findViewById(R.id.iv_ava);
		rvh.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
		rvh.iv_charmoramount = (ImageView) convertView
				.findViewById(R.id.iv_charmoramount);
		rvh.tv_ratingindex = (TextView) convertView
				.findViewById(R.id.tv_ratingindex);
		rvh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		rvh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		rvh.tv_cityname = (TextView) convertView.findViewById(R.id.tv_cityname);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		RatingViewHolder rvh = (RatingViewHolder) vh;
		// The offset skips the first three entries; row 0 shows datas[3] with rank text "4".
		position += 3;
		final Goods goods = datas.get(position);

		// The tag stores the last loaded avatar URL, so a recycled row reloads only when the URL
		// differs.
		if (rvh.iv_ava.getTag() == null
				|| !goods.img_url.equals(rvh.iv_ava.getTag())) {
			rvh.iv_ava.setTag(goods.img_url);
			ImageLoader.getInstance().displayImage(goods.img_url, rvh.iv_ava);
		}

		rvh.iv_sex.setImageResource(goods.sex ? R.drawable.female
				: R.drawable.male);

		rvh.iv_charmoramount
				.setImageResource(type == 0 ? R.drawable.heart_c : R.drawable.champin);
		rvh.tv_ratingindex.setText(position + 1 + "");
		rvh.tv_nickname.setText(goods.name);
		// type 0 shows t_Charm, any other value t_Wealth, matching the icon chosen above.
		rvh.tv_content.setText(type == 0 ? goods.t_Charm : goods.t_Wealth);
		rvh.tv_cityname.setText(goods.cityname);
		
		rvh.convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "from" extra is always "1" for rows opened from this list.
				ctx.startActivity(new Intent(ctx, FriendsInfoActivity.class)
						.putExtra("friendId", goods.id)
						.putExtra("from", "1"));
			}
		});

	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_rate, null);
	}

	class RatingViewHolder extends BaseViewHolder {
		ImageView iv_ava, iv_sex, iv_charmoramount;
		TextView tv_ratingindex, tv_nickname, tv_content, tv_cityname;
	}
}
