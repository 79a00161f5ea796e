/*
 * Renders leveling orders in one of two forms chosen by type. Type 0 is a single order with price,
 * finish time and deposit text, and tapping it leads to GetOrderActivity after login, self-order
 * and price checks. Other types are groups that show the min~max of their item prices and expand
 * into a nested ListView run by LevelerItemAdapter. Expansion is stored in each data item's
 * isOpen, so it survives recycling. The click paths cast ctx to GooodsDetailsActivity, so the
 * adapter must be built with that activity.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.GetOrderActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.activity.WatchPhotoActivity1;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.LevelerOrder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LevelerAdapter extends MyBaseAdapter<LevelerOrder> {

	public LevelerAdapter(Context ctx, List<LevelerOrder> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new LevelerViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		LevelerViewHolder llvh = (LevelerViewHolder) vh;
		llvh.lv_goodsitem = (ListView) convertView.findViewById(R.id.lv_goodsitem);
		llvh.iv_xiangshang = (ImageView) convertView.findViewById(R.id.iv_xiangshang);
		llvh.rl_open = (RelativeLayout) convertView.findViewById(R.id.rl_open);
		llvh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		llvh.tv_oname = (TextView) convertView.findViewById(R.id.tv_oname);
		llvh.tv_putprice = (TextView) convertView.findViewById(R.id.tv_putprice);
		llvh.tv_finishtime = (TextView) convertView.findViewById(R.id.tv_finishtime);
		llvh.tv_safemoney = (TextView) convertView.findViewById(R.id.tv_safemoney);
		llvh.tv_xiadan = (TextView) convertView.findViewById(R.id.tv_xiadan);
	}

	@Override
	public void initItemData(final BaseViewHolder vh, final int position) {
		final LevelerViewHolder llvh = (LevelerViewHolder) vh;
		final LevelerOrder levelerOrder = datas.get(position);
		// The view tag holds the URL already loaded, so a recycled row reloads only when the order
		// image changes.
		if (llvh.iv_image.getTag()==null||!levelerOrder.img.equals(llvh.iv_image.getTag())) {
			llvh.iv_image.setTag(levelerOrder.img);
			ImageLoader.getInstance().displayImage(levelerOrder.img,llvh.iv_image);
		}
		llvh.tv_oname.setText(levelerOrder.name);
		// Re-attached on every bind so the click opens the image of the order now in this row.
		llvh.iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx,
						WatchPhotoActivity1.class).putExtra("url",
								levelerOrder.img));
			}
		});
		if (levelerOrder.type == 0) {
			try {
				// Drops the fraction, so "12.5" shows as 12 followed by the unit. A null or
				// non-numeric price throws and falls back to the raw text.
				int price = (int) Float.parseFloat(levelerOrder.price);
				llvh.tv_putprice.setText(price+levelerOrder.unit);
			} catch (Exception e) {
				llvh.tv_putprice.setText(levelerOrder.price + levelerOrder.unit);
			}
			if (!TextUtils.isEmpty(levelerOrder.finishtime)) {
				llvh.tv_finishtime.setText(levelerOrder.finishtime + "完成");
			} else {
				llvh.tv_finishtime.setText("");
			}

			// Empty deposit fields are written back into the order as "0" so the parse below reads
			// them as no deposit.
			if (TextUtils.isEmpty(levelerOrder.protectprice)) {
				levelerOrder.protectprice = "0";
			}
			if (TextUtils.isEmpty(levelerOrder.eqpay)) {
				levelerOrder.eqpay = "0";
			}

			try {
				// Each deposit appears only when nonzero, without its fraction. For example,
				// protectprice "50.0" and eqpay "0" show only the safety deposit of 50. Any parse
				// failure blanks the whole line.
				llvh.tv_safemoney.setText((Float.parseFloat(levelerOrder.protectprice)==0?"":"安全保证金"+(int)Float.parseFloat(levelerOrder.protectprice)+"元")+(Float.parseFloat(levelerOrder.eqpay)==0?"":" 效率保证金"+(int)Float.parseFloat(levelerOrder.eqpay)+"元"));
			} catch (Exception e) {
				llvh.tv_safemoney.setText("");
			}
			llvh.iv_xiangshang.setVisibility(View.GONE);
			llvh.lv_goodsitem.setVisibility(View.GONE);
			llvh.tv_xiadan.setVisibility(View.VISIBLE);
			llvh.rl_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!MyUtils.isLogin()) {
						MyUtils.showToast(ctx, "请先进行登录");
						ctx.startActivity(new Intent(ctx,
								LoginActvity.class));
					} else {
						// Its goodsDetail supplies the seller fields forwarded to
						// GetOrderActivity.
						GooodsDetailsActivity godsdetact = (GooodsDetailsActivity) ctx;
						// 获取订单

						if (godsdetact.goodsDetail.userid
								.equals(MyApplication.mID)) {
							MyUtils.showToast(ctx, "不能给自己下定单。");
						} else {

							// Accepts plain decimals like "12" or "12.50" and rejects signs,
							// exponents and ".5". A value such as "0.00" passes here and is
							// refused by the zero check next.
							if (TextUtils.isEmpty(levelerOrder.price) || !levelerOrder.price.matches("\\d+(\\.\\d+)?")) {
								MyUtils.showToast(ctx, "代练订单价格异常，不能下单");
							} else {
								if (Float.parseFloat(levelerOrder.price) == 0.0f) {
									MyUtils.showToast(ctx, "代练订单价格异常，不能下单");
								} else {
									ctx.startActivity(new Intent(ctx,
											GetOrderActivity.class)
											.putExtra(
													"gamename",
													godsdetact.goodsDetail.gamename)
											.putExtra("userid",
													godsdetact.goodsDetail.userid)
											.putExtra("ava",
													godsdetact.goodsDetail.ava)
											.putExtra("sex",
													godsdetact.goodsDetail.sex)
											.putExtra("nickname",
													godsdetact.goodsDetail.name)
											.putExtra("amount",
													godsdetact.goodsDetail.t_Wealth)
											.putExtra("charm",
													godsdetact.goodsDetail.t_Charm)
											.putExtra("goodsname1",
													levelerOrder.name)
											.putExtra("goodsname2", "")
											.putExtra("price", levelerOrder.price)
											.putExtra("gid", levelerOrder.id));
								}

							}
						}
					}
				}
			});
		} else {
			// Zero doubles as "not yet set", so the first parsed price fills both bounds. For
			// example, prices 30, 10 and 50 give "10~50" plus the unit, and equal bounds show one
			// number.
			int min = 0;
			int max = 0;
			try {
				for (int i = 0; i < datas.get(position).items.size(); i++) {

					int t = (int) Float.parseFloat(datas.get(position).items
							.get(i).price);
					if (min == 0) {
						min = t;
					}
					if (max == 0) {
						max = t;
					}
					if (min > t) {
						min = t;
					}
					if (max < t) {
						max = t;
					}
				}
				llvh.tv_putprice.setText((min == max ? min : min + "~" + max) + datas.get(position).unit);
			} catch (Exception e) {
				// If a price fails to parse, the range from the items before it is shown. With
				// none parsed, both bounds are 0.
				llvh.tv_putprice.setText((min == max ? min : min + "~" + max)+ datas.get(position).unit);
			}
			llvh.tv_finishtime.setText("");
			llvh.tv_safemoney.setText("");
			llvh.iv_xiangshang.setVisibility(View.VISIBLE);
			llvh.tv_xiadan.setVisibility(View.GONE);

			// The data item's flag, not the view, decides expansion, so a recycled row shows its
			// own item's state.
			if (levelerOrder.isOpen) {
				llvh.lv_goodsitem.setVisibility(View.VISIBLE);
				llvh.lv_goodsitem.setAdapter(new LevelerItemAdapter(ctx,
						datas.get(position).items, levelerOrder.name));
				llvh.iv_xiangshang.setImageResource(R.drawable.shangj);
			} else {
				llvh.lv_goodsitem.setVisibility(View.GONE);
				llvh.iv_xiangshang.setImageResource(R.drawable.xiaj);
			}
			// The holder rides on the clickable view so the listener acts on the row that was
			// tapped.
			llvh.rl_open.setTag(llvh);
			llvh.rl_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LevelerViewHolder llvh = (LevelerViewHolder) v.getTag();
					// Flips the item's flag and shows or hides the nested list at once, without
					// rebinding the row.
					datas.get(position).isOpen = !datas.get(position).isOpen;
					if (datas.get(position).isOpen) {
						llvh.lv_goodsitem.setVisibility(View.VISIBLE);
						llvh.lv_goodsitem.setAdapter(new LevelerItemAdapter(
								ctx, datas.get(position).items, levelerOrder.name));
					} else {
						llvh.lv_goodsitem.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Positions cycle through types 0, 1 and 2. Android requires every type to be below
		// getViewTypeCount, which 10 satisfies.
		return position % 3;
	}

	@Override
	public int getViewTypeCount() {
		return 10;
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_insteadpra, null);
	}

	class LevelerViewHolder extends BaseViewHolder {
		TextView tv_finishtime;
		TextView tv_xiadan;
		TextView tv_safemoney;
		TextView tv_putprice;
		TextView tv_oname;
		ImageView iv_image;
		ImageView iv_xiangshang;
		RelativeLayout rl_open;
		ListView lv_goodsitem;
	}
}
