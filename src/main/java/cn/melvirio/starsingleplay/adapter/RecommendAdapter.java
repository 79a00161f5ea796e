/*
 * Binds product reviews (Recommend) into list rows: avatar, nickname, one star view per rating
 * point, text and date. Rows with recType 1 also show the seller's reply text and an optional
 * reply image. Other rows hide that section and show a reply button only when the signed-in user
 * (MyApplication.mID) owns the goods on screen, which needs ctx to be a GooodsDetailsActivity.
 * Every click starts an activity through ctx: friend profile, photo viewer, or the reply screen
 * for a result.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.activity.WatchPhotoActivity1;
import cn.melvirio.starsingleplay.activity.mine.HuifuPingjia;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Recommend;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends MyBaseAdapter<Recommend> {

	public RecommendAdapter(Context ctx, List<Recommend> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new RecommendViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		// Looks up every row view once and stores it in the holder, so initItemData can fill rows
		// without searching the layout again.
		RecommendViewHolder rvh = (RecommendViewHolder) vh;
		rvh.iv_reava=(ImageView) convertView.findViewById(R.id.iv_reava);
		rvh.tv_nickname=(TextView) convertView.findViewById(R.id.tv_nickname);
		rvh.ll_stars=(LinearLayout) convertView.findViewById(R.id.ll_stars);
		rvh.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
		rvh.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
		rvh.tv_rcback=(TextView) convertView.findViewById(R.id.tv_rcback);
		rvh.v_line=convertView.findViewById(R.id.v_line);
		rvh.ll_callback=(LinearLayout) convertView.findViewById(R.id.ll_callback);
		rvh.tv_backcontent=(TextView) convertView.findViewById(R.id.tv_backcontent);
		rvh.iv_backimg=(ImageView) convertView.findViewById(R.id.iv_backimg);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		RecommendViewHolder rvh = (RecommendViewHolder) vh;
		final Recommend recommend=datas.get(position);
		// The url last loaded is kept as the view's tag, so a reused row reloads the avatar only
		// when the url changes.
		if (rvh.iv_reava.getTag() == null || !(recommend.userpic.equals(rvh.iv_reava.getTag()))) {
			rvh.iv_reava.setTag(recommend.userpic);
			ImageLoader.getInstance().displayImage(recommend.userpic, rvh.iv_reava);
        }
		 
		rvh.tv_nickname.setText(recommend.nickname);
		// A reused row still holds the previous item's stars, so they are cleared first; star 3
		// then adds three layout_star views, and star 0 or below leaves the row empty.
		rvh.ll_stars.removeAllViews();
		for (int i = 0; i < recommend.star; i++) {
			rvh.ll_stars.addView(View.inflate(ctx, R.layout.layout_star, null));
		}
		rvh.tv_content.setText(recommend.content);
		rvh.tv_date.setText(recommend.date);
		rvh.iv_reava.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx, FriendsInfoActivity.class).putExtra("friendId", recommend.userid).putExtra("from", "1"));
			}
		});
		
		// recType 1 means the review already has a reply, so the reply block is shown and the
		// reply button is hidden.
		if (recommend.recType==1) {
			rvh.v_line.setVisibility(View.VISIBLE);
			rvh.ll_callback.setVisibility(View.VISIBLE);
			rvh.tv_backcontent.setText(recommend.recontent);
			if (TextUtils.isEmpty(recommend.reimg)) {
				rvh.iv_backimg.setVisibility(View.GONE);
			}else {
				rvh.iv_backimg.setVisibility(View.VISIBLE);
				// The same tag check as the avatar keeps a reused row from reloading an unchanged
				// reply image.
				if (rvh.iv_backimg.getTag() == null || !(recommend.reimg.equals(rvh.iv_backimg.getTag()))) {
					rvh.iv_backimg.setTag(recommend.reimg);
					ImageLoader.getInstance().displayImage(recommend.reimg, rvh.iv_backimg);
		        }
				rvh.iv_backimg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ctx.startActivity(new Intent(ctx, WatchPhotoActivity1.class).putExtra("url", recommend.reimg));
					}
				});
				
			}
			 // The listener is cleared as well as hidden, because a reused row may still carry the
			 // reply listener set in the other branch.
			 rvh.tv_rcback.setVisibility(View.GONE);
			 rvh.tv_rcback.setOnClickListener(null);
		}else {
			rvh.v_line.setVisibility(View.GONE);
			rvh.ll_callback.setVisibility(View.GONE);
			// Throws ClassCastException if the adapter was built with any other Context, because
			// the goods owner's id is read from that activity.
			GooodsDetailsActivity gooodsDetailsActivity=(GooodsDetailsActivity) ctx;
			if (MyApplication.mID.equals(gooodsDetailsActivity.goodsDetail.userid)) {
				rvh.tv_rcback.setVisibility(View.VISIBLE);
				// Starts the reply screen for result with request code 9, sending the reviewer's
				// userid as "id" and the orderid as "Guid"; the result goes back to the hosting
				// activity.
				rvh.tv_rcback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Activity) ctx).startActivityForResult(new Intent(ctx, HuifuPingjia.class).putExtra("id", recommend.userid).putExtra("Guid", recommend.orderid), 9);
					}
				});
			}else {
				// Users who don't own the goods lose both the button and its listener, so a reused
				// row can't still open the reply screen.
				rvh.tv_rcback.setVisibility(View.GONE);
				rvh.tv_rcback.setOnClickListener(null);
			}
		}
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_critical, null);
	}
	
	/**
	 * Fields are set in initItemView and only read in initItemData.
	 */
	class RecommendViewHolder extends BaseViewHolder{


		ImageView iv_reava;
		TextView tv_nickname;
		LinearLayout ll_stars;
		TextView tv_content;
		TextView tv_date;
		TextView tv_rcback;
		View v_line;
		LinearLayout ll_callback;
		TextView tv_backcontent;
		ImageView iv_backimg;
		
	}

}
