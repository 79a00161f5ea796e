/*
 * Binds a list of OrderListBean orders into rows of R.layout.item_order. Each row's colours,
 * backgrounds, status title and visible action buttons depend on two things: whether the order's
 * t_UserGuid differs from MyApplication.mID, and the t_OrderState code. Rows are recycled through
 * a ViewHolder kept as the view tag. Every clickable child is tagged with its row position, so the
 * single static listener given to setOnClickListener can tell which order was tapped. For state
 * "2", the order's start time is compared with DingDAnfragment.date through timeStrToMillis to
 * choose between two titles.
 */
package cn.melvirio.starsingleplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.OrderListBean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.DingDAnfragment;
import cn.melvirio.starsingleplay.weight.MyShadowImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderlistAdapter extends BaseAdapter{
	private Context context;
	private List<OrderListBean> orderBeans;
	/**
	 * Because this field is static, one listener is shared by every instance of this adapter.
	 * ViewHolder attaches it to tv_ok, tv_casel and tv_shensu only when a row is first inflated,
	 * so setOnClickListener has to run before the first getView or those three buttons keep a null
	 * listener for the life of that row.
	 */
	private static View.OnClickListener onClicklistener;
	public OrderlistAdapter(List<OrderListBean> orderBeans,Context context){
		this.context=context;
		this.orderBeans=orderBeans;
	}
	@Override
	public int getCount() {
	 return orderBeans.size();
	}

	@Override
	public Object getItem(int pos) {
		// getItem always returns null, so click handlers must look up the order in the list by the
		// position stored in the view tags rather than through getItem.
		return null;
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_order, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Positions are re-tagged on every bind because a recycled row may now be showing a
		// different order.
		holder.tv_ok.setTag(position);
		holder.tv_casel.setTag(position);
		holder.tv_shensu.setTag(position);
		OrderListBean orderBean=orderBeans.get(position);
		// When the order's t_UserGuid differs from the logged-in id, rows get the red styling and
		// this set of button roles. Otherwise the black styling and a different set of roles apply
		// to the same state codes.
		if(!orderBean.t_UserGuid.equals(MyApplication.mID)){////////我是陪玩
			holder.tv_shensu.setTextColor(context.getResources().getColor(R.color.dark_red));
			holder.tv_money.setTextColor(context.getResources().getColor(R.color.black1));
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.black1));
			holder.tv_casel.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_ok.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_casel.setBackground(context.getResources().getDrawable(R.drawable.red_btn));
			holder.tv_ok.setBackground(context.getResources().getDrawable(R.drawable.red_btn));
			holder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.shap_order_red));
			switch (orderBean.t_OrderState) {
			case "0"://待付款的
				holder.tv_title.setText("待支付");
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_ok.setVisibility(View.INVISIBLE);
				holder.tv_shensu.setVisibility(View.GONE);
				break;
			case "1"://待接单的
				holder.tv_title.setText("待接单");
				holder.tv_casel.setText("拒绝");
				holder.tv_ok.setText("接受");
				holder.tv_casel.setVisibility(View.VISIBLE);
				holder.tv_ok.setVisibility(View.VISIBLE);
				holder.tv_shensu.setVisibility(View.GONE);
				break;
			case "2"://已经预约的
				// Builds a full timestamp from the year (the first four characters of
				// DingDAnfragment.date) plus t_OrderRemark plus seconds, so the remark must have
				// the form MM-dd HH:mm to parse. For example, date "2017-05-03 14:20:00" and
				// remark "05-03 15:00" give "2017-05-03 15:00:00"; then fuwu < order and the
				// second title is chosen. A remark that fails to parse makes order -1, so the
				// comparison picks the first title.
				long order = timeStrToMillis(DingDAnfragment.date.substring(0,4)+"-"+orderBean.t_OrderRemark+":00");
				long fuwu = timeStrToMillis(DingDAnfragment.date);
				System.out.println("order-----------"+order);
				System.out.println("fuwu-----------"+fuwu);
				if( fuwu >=  order){
					holder.tv_title.setText("服务中");
				}else{
					holder.tv_title.setText("待服务");
				}
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_ok.setText("确认完成");
				holder.tv_shensu.setVisibility(View.VISIBLE);
				holder.tv_ok.setVisibility(View.VISIBLE);
				break;
			case "3"://完成的
				holder.tv_title.setText("已完成");
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_ok.setVisibility(View.INVISIBLE);
				holder.tv_shensu.setVisibility(View.VISIBLE);
				break;
			case "4":
				// isTalk and isReply are compared by calling equals on the field itself, so both
				// must be non-null for an order in state 4.
				if(orderBean.isTalk.equals("1")){//已评价的
					holder.tv_title.setText("已评价");
					if(orderBean.isReply.equals("0")){//未回复的
						holder.tv_ok.setVisibility(View.VISIBLE);
						holder.tv_ok.setText("立即回复");
					}else{
						holder.tv_ok.setVisibility(View.INVISIBLE);
					}
				}else{//未评价的
					holder.tv_title.setText("待评价");
					holder.tv_ok.setVisibility(View.INVISIBLE);
				}
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_shensu.setVisibility(View.GONE);
				break;
			case "7":
				holder.tv_ok.setVisibility(View.INVISIBLE);
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_title.setText("申诉中");
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.dark_red));
				holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
				holder.tv_shensu.setVisibility(View.GONE);
				break;

			}
			// The avatar is only requested when t_UserPic is non-empty. ImageLoader fetches
			// NetConstant.Images joined with the stored path.
			if(!TextUtils.isEmpty(orderBean.t_UserPic)){
				ImageLoader.getInstance().displayImage(NetConstant.Images+orderBean.t_UserPic, holder.imageView1);
			}
			holder.tv_nikename.setText(orderBean.t_NickName);
		}else{///////////////我是老板
			// In this branch the avatar and nickname come from the first assoctiate entry instead
			// of the order's own user fields.
			if (!TextUtils.isEmpty(orderBean.assoctiate.get(0).userpic)) {
				ImageLoader.getInstance().displayImage(NetConstant.Images+orderBean.assoctiate.get(0).userpic, holder.imageView1);
			}
			holder.tv_nikename.setText(orderBean.assoctiate.get(0).nickname);
			holder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.shap_order_black));
			holder.tv_money.setTextColor(context.getResources().getColor(R.color.black1));
			holder.tv_number.setTextColor(context.getResources().getColor(R.color.black1));
			holder.tv_shensu.setTextColor(context.getResources().getColor(R.color.black1));
			holder.tv_casel.setBackground(context.getResources().getDrawable(R.drawable.black_btn));
			holder.tv_ok.setBackground(context.getResources().getDrawable(R.drawable.black_btn));
			holder.tv_casel.setTextColor(context.getResources().getColor(R.color.themeColor));
			holder.tv_ok.setTextColor(context.getResources().getColor(R.color.themeColor));
			switch (orderBean.t_OrderState) {
			case "0"://待付款的
				holder.tv_title.setText("待支付");
				holder.tv_casel.setVisibility(View.VISIBLE);
				holder.tv_ok.setVisibility(View.VISIBLE);
				holder.tv_casel.setText("支付");
				holder.tv_ok.setText("取消订单");
				holder.tv_shensu.setVisibility(View.GONE);
				break;
			case "1"://待接单的
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_ok.setVisibility(View.VISIBLE);
				holder.tv_title.setText("待接单");
				holder.tv_ok.setText("取消订单");
				holder.tv_shensu.setVisibility(View.GONE);
				break;
			case "2"://已经预约的
				long order = timeStrToMillis(DingDAnfragment.date.substring(0,4)+"-"+orderBean.t_OrderRemark+":00");
				long fuwu = timeStrToMillis(DingDAnfragment.date);
				System.out.println("order-----------"+order);
				System.out.println("fuwu-----------"+fuwu);
				if(fuwu >=  order){
					holder.tv_title.setText("服务中");
				}else{
					holder.tv_title.setText("待服务");
				}
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_ok.setVisibility(View.INVISIBLE);
				holder.tv_shensu.setVisibility(View.VISIBLE);
				break;
			case "3"://完成的
				holder.tv_title.setText("已完成");
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_ok.setVisibility(View.VISIBLE);
				holder.tv_ok.setText("确认完成");
				holder.tv_shensu.setVisibility(View.VISIBLE);
				break;
			case "4":
				if(orderBean.isTalk.equals("0")){//未评价的
					holder.tv_title.setText("待评价");
					holder.tv_ok.setText("立即评价");
					holder.tv_ok.setVisibility(View.VISIBLE);
				}else{//已经评价的
					holder.tv_title.setText("已评价");
					holder.tv_ok.setVisibility(View.INVISIBLE);
				}
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_shensu.setVisibility(View.GONE);
				break;
			case "7":
				holder.tv_casel.setVisibility(View.INVISIBLE);
				holder.tv_ok.setVisibility(View.INVISIBLE);
				holder.tv_title.setText("申诉中");
				holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
				holder.tv_shensu.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		// This code runs for both branches, so every order must carry at least one assoctiate
		// entry; get(0) on an empty list throws. The cover image is only requested when pic is
		// non-empty and at least 17 characters long; shorter values leave imageView as it was.
		if(!TextUtils.isEmpty(orderBean.assoctiate.get(0).pic)){
			if (orderBean.assoctiate.get(0).pic.length()>=17) {
				ImageLoader.getInstance().displayImage(NetConstant.Images+orderBean.assoctiate.get(0).pic, holder.imageView);
			}
		}
		holder.tv_fu_title.setText(orderBean.t_OrderName);
		// tv_money receives the associate's goodcount, and tv_number receives the order's
		// t_OrderMoney.
		holder.tv_money.setText(orderBean.assoctiate.get(0).goodcount);
		holder.tv_number.setText(orderBean.t_OrderMoney);
		if(!TextUtils.isEmpty(orderBean.t_OrderRemark)){
			holder.tv_time.setText(orderBean.t_OrderRemark);
		}else{
			holder.tv_time.setText("2017");
		}
		// Unlike the three buttons, the title and avatar get the listener on every bind, so they
		// pick up a listener that was set after the row was inflated.
		holder.tv_title.setOnClickListener(onClicklistener);
		holder.tv_title.setTag(position);
		holder.imageView1.setOnClickListener(onClicklistener);
		holder.imageView1.setTag(position);
		return convertView;
	}
	/**
	 * Caches the row's child views once per inflated row. The constructor also wires the three
	 * action buttons to whatever listener is current at that moment.
	 */
	class ViewHolder {
		private LinearLayout ll_item;
		private TextView tv_casel,tv_ok,tv_money,tv_number,tv_title,tv_fu_title,tv_shensu,tv_time,tv_nikename;
		private MyShadowImageView imageView1,imageView;
		public ViewHolder(View conView) {
			ll_item=(LinearLayout) conView.findViewById(R.id.ll_item);
			tv_casel=(TextView) conView.findViewById(R.id.tv_casel);
			tv_ok=(TextView) conView.findViewById(R.id.tv_ok);
			tv_money=(TextView) conView.findViewById(R.id.tv_money);
			tv_number=(TextView) conView.findViewById(R.id.tv_number);
			tv_title=(TextView) conView.findViewById(R.id.tv_title);
			tv_fu_title=(TextView) conView.findViewById(R.id.tv_fu_title);
			tv_shensu=(TextView) conView.findViewById(R.id.tv_shensu);
			tv_time=(TextView) conView.findViewById(R.id.tv_time);
			tv_nikename=(TextView) conView.findViewById(R.id.tv_nikename);
			imageView1=(MyShadowImageView) conView.findViewById(R.id.imageView1);
			imageView=(MyShadowImageView) conView.findViewById(R.id.imageView);
			tv_ok.setOnClickListener(onClicklistener);
			tv_casel.setOnClickListener(onClicklistener);
			tv_shensu.setOnClickListener(onClicklistener);
		}
	}
	/**
	 * Writes the static field, so the change affects every OrderlistAdapter instance and every row
	 * bound afterwards.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener){
		onClicklistener=onClickListener;
	}
	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller has to
	 * call it for the list view to redraw.
	 */
	public void setData(List<OrderListBean> beans){
		this.orderBeans=beans;
	}
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
	 * milliseconds. Any failure, including null input, is caught and yields -1.
	 */
	public static  Long timeStrToMillis(String timeStr) {
		Long timestamp=(long) -1;
		try {
			// A new SimpleDateFormat is created on each call, so no instance of that
			// non-thread-safe class is shared between callers.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date d;
			d = sdf.parse(timeStr);
			timestamp = d.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestamp;
	}
}
