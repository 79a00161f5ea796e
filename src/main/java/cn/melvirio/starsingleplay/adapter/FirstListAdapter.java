/*
 * Binds categories to rows that each show a title, an icon and a strip of goods cards built fresh
 * on every bind. Each card gets sizes derived from the window width and opens the goods detail
 * screen with the goods id and category id. Image loading goes through the shared ImageLoader
 * instance.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.bean.FirstFList;
import cn.melvirio.starsingleplay.bean.Goods;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FirstListAdapter extends MyBaseAdapter<FirstFList> {

	public FirstListAdapter(Context ctx, List<FirstFList> datas) {
		super(ctx, datas);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_firstmainitem, null);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new FFViewHolder();
	}

	class FFViewHolder extends BaseViewHolder {
		TextView tv_title;
		LinearLayout ll_list;
		ImageView iv_cateicon;
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		FFViewHolder fvh = (FFViewHolder) vh;
		fvh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		fvh.ll_list = (LinearLayout) convertView.findViewById(R.id.ll_list);
		fvh.iv_cateicon = (ImageView) convertView.findViewById(R.id.iv_cateicon);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		FFViewHolder fvh = (FFViewHolder) vh;
		final FirstFList firstFList = datas.get(position);
		fvh.tv_title.setText(firstFList.goodstitle);
		ImageLoader.getInstance().displayImage(firstFList.pic, fvh.iv_cateicon);
		// Recycled rows still hold the previous category's cards, so they are removed before new
		// ones are added.
		fvh.ll_list.removeAllViews();
		for (int i = 0; i < firstFList.goodslist.size(); i++) {
			View itemView = getItemView(firstFList.goodslist.get(i));
			fvh.ll_list.addView(itemView);

			// A final copy of the loop index lets the click listener pick the goods it was built
			// for.
			final int n = i;

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ctx.startActivity(new Intent(ctx, GooodsDetailsActivity.class).putExtra("id", firstFList.goodslist.get(n).id).putExtra("cate", firstFList.cateid));
				}
			});
			
			// The cast works only after addView, which gives the card LinearLayout params from
			// ll_list; the card was inflated with no parent.
			LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			lllp.leftMargin = MyUtils.dip2px(ctx, 10);
			itemView.setLayoutParams(lllp);
			ImageView iv_avaicon = (ImageView) itemView.findViewById(R.id.iv_avaicon);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_avaicon.getLayoutParams();
			// The icon is a square a quarter of the window width, for example 270 px in a 1080 px
			// window.
			lp.width = lp.height = MyUtils.getWindowWidth(ctx) / 4;
			iv_avaicon.setLayoutParams(lp);
			RelativeLayout rl_imgbg = (RelativeLayout) itemView.findViewById(R.id.rl_imgbg);
			rl_imgbg.setPadding(MyUtils.dip2px(ctx, 1.66f), MyUtils.dip2px(ctx, 1.66f), 0, 0);
			LinearLayout.LayoutParams rllp = (LinearLayout.LayoutParams) rl_imgbg.getLayoutParams();
			// The frame is the icon size plus 5.66 dp, leaving room around the icon beside the
			// 1.66 dp top and left padding set above.
			rllp.width = rllp.height = MyUtils.getWindowWidth(ctx) / 4 + MyUtils.dip2px(ctx, 5.66f);
			rl_imgbg.setLayoutParams(rllp);
			
		}
	}

	/**
	 * Inflates one goods card and fills image, name, chapin and heart; sex true shows the male
	 * icon, false the female one.
	 */
	public View getItemView(Goods item) {
		View itemView = View.inflate(ctx, R.layout.listitem_mainitem, null);
		ImageView iv_avaicon = (ImageView) itemView.findViewById(R.id.iv_avaicon);
		ImageView iv_gender = (ImageView) itemView.findViewById(R.id.iv_gender);
		ImageLoader.getInstance().displayImage(item.img_url, iv_avaicon);
		TextView tv_nname = (TextView) itemView.findViewById(R.id.tv_nname);
		tv_nname.setText(item.name);
		TextView tv_champin = (TextView) itemView.findViewById(R.id.tv_champin);
		tv_champin.setText(item.chapin);
		TextView tv_likes = (TextView) itemView.findViewById(R.id.tv_likes);
		tv_likes.setText(item.heart);
		if (item.sex) {
			iv_gender.setImageResource(R.drawable.male);
		} else {
			iv_gender.setImageResource(R.drawable.female);
		}
		return itemView;
	}
}
