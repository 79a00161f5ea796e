/*
 * Lists the sub-options of one expanded leveling group, each with its name, finish time,
 * whole-number price and deposit text. Tapping a row's order area checks login, checks that the
 * seller is not the current user, and checks that the price is a positive plain decimal. It then
 * starts GetOrderActivity with the group name and the option name as the two goods names. Seller
 * data comes from casting ctx to GooodsDetailsActivity, so the adapter must run inside that
 * activity.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.GetOrderActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.LevelerOrderItem;

import java.util.List;

public class LevelerItemAdapter extends MyBaseAdapter<LevelerOrderItem> {

	/**
	 * Parent group name, sent as goodsname1 beside each option's own name as goodsname2.
	 */
	String levelername;

	public LevelerItemAdapter(Context ctx, List<LevelerOrderItem> datas,
			String levelername) {
		super(ctx, datas);
		this.levelername = levelername;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new LevelerViewHolder2();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		LevelerViewHolder2 llvh = (LevelerViewHolder2) vh;
		llvh.rl_getorder = (RelativeLayout) convertView
				.findViewById(R.id.rl_getorder);
		llvh.tv_leveldes = (TextView) convertView
				.findViewById(R.id.tv_leveldes);
		llvh.tv_finishtime = (TextView) convertView
				.findViewById(R.id.tv_finishtime);
		llvh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		llvh.tv_promisemoney = (TextView) convertView
				.findViewById(R.id.tv_promisemoney);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		LevelerViewHolder2 llvh = (LevelerViewHolder2) vh;
		// Final so the click listener reads the item bound at this position.
		final LevelerOrderItem oitem = datas.get(position);
		llvh.tv_leveldes.setText(oitem.name);
		llvh.tv_finishtime.setText(oitem.finishtime);
		try {
			 // "12.5" shows as 12 followed by the unit. An unparsable price falls back to the raw
			 // text.
			 llvh.tv_price.setText((int)Float.parseFloat(oitem.price) +
			 oitem.unit);
			 } catch (Exception e) {
				llvh.tv_price.setText(oitem.price + oitem.unit);
			 }
		
		try {
			// Empty fields are not defaulted here, so an empty or null promoney or fmoney throws
			// and blanks the whole line. Nonzero deposits show without fractions, and zero ones
			// are left out.
			llvh.tv_promisemoney.setText((Float.parseFloat(oitem.promoney)==0?"":"安全保证金"+(int)Float.parseFloat(oitem.promoney)+"元")+(Float.parseFloat(oitem.fmoney)==0?"":" 效率保证金"+(int)Float.parseFloat(oitem.fmoney)+"元"));
		} catch (Exception e) {
			llvh.tv_promisemoney.setText("");
		}
		llvh.rl_getorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MyUtils.isLogin()) {
					MyUtils.showToast(ctx, "请先进行登录");
					ctx.startActivity(new Intent(ctx,
							LoginActvity.class));
				} else {
					GooodsDetailsActivity godsdetact = (GooodsDetailsActivity) ctx;
					// 获取订单

					if (godsdetact.goodsDetail.userid
							.equals(MyApplication.mID)) {
						MyUtils.showToast(ctx, "不能给自己下定单。");
					} else {

						// Accepts "12" or "12.50" and rejects negatives and exponents. "0.0"
						// passes here and is refused by the zero check below.
						if (TextUtils.isEmpty(oitem.price) || !oitem.price.matches("\\d+(\\.\\d+)?")) {
							MyUtils.showToast(ctx, "代练订单价格异常，不能下单");
						} else {
							if (Float.parseFloat(oitem.price) == 0.0f) {
								MyUtils.showToast(ctx, "代练订单价格异常，不能下单");
							} else {
								ctx.startActivity(new Intent(ctx,
										GetOrderActivity.class)
										.putExtra(
												"gamename",
												godsdetact.goodsDetail.gamename)
										.putExtra("ava",
												godsdetact.goodsDetail.ava)
										.putExtra("sex",
												godsdetact.goodsDetail.sex)
										.putExtra(
												"amount",
												godsdetact.goodsDetail.t_Wealth)
										.putExtra("userid",
												godsdetact.goodsDetail.userid)
										.putExtra("nickname",
												godsdetact.goodsDetail.name)
										.putExtra("charm",
												godsdetact.goodsDetail.t_Charm)
										.putExtra("goodsname1", levelername)
										.putExtra("goodsname2", oitem.name)
										.putExtra("price", oitem.price)
										.putExtra("gid", oitem.id));
							}

						}
					}
				}

			}
		});
	}

	@Override
	public View getItemView() {

		return View.inflate(ctx, R.layout.listitem_insteadpra2, null);
	}

	class LevelerViewHolder2 extends BaseViewHolder {
		TextView tv_finishtime;
		TextView tv_promisemoney;
		TextView tv_price;
		TextView tv_leveldes;
		RelativeLayout rl_getorder;

	}
}
