/*
 * Backs the OrderSeting screen's list of service styles, one row per OrdersettingBeannext, each
 * with a toggle image that turns taking that kind of order on or off and a text item that opens
 * the matching settings screen. getView binds each row from t_IsReceive and stores the row
 * position in a ViewHolder tagged onto the clickable views, so click handlers find their bean from
 * the clicked view. Toggling posts the new state to EditReceive. Turning a style on when havemoney
 * is false also goes on to getinfo, which loads the current settings from GetReceiveSet and starts
 * one of four activities picked by t_MouldID.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.GongnengActvity;
import cn.melvirio.starsingleplay.activity.mine.InlineYueWanActvity;
import cn.melvirio.starsingleplay.activity.mine.OrderSeting;
import cn.melvirio.starsingleplay.activity.mine.SouHuiActvity;
import cn.melvirio.starsingleplay.activity.mine.YueWanActvity;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.OrdersettingBeannext;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OrdersettingAdapter extends BaseAdapter {
	 /**
	  * drawable marks a style that is on (t_IsReceive "1") and drawable1 one that is off; both are
	  * loaded once in the constructor and shared by every row.
	  */
	 private Drawable drawable;
		private Drawable drawable1;
		List<OrdersettingBeannext> datas;
Context ctx;
/**
 * The same object as ctx, cast so the adapter can show and dismiss the screen's progress dialog;
 * the constructor throws ClassCastException unless ctx is an OrderSeting.
 */
OrderSeting context;
/**
 * Added in parentheses after each style name to build the title handed to the settings screens,
 * e.g. style name + "(" + titlString + ")".
 */
String titlString;
public OrdersettingAdapter(List<OrdersettingBeannext> datas, Context ctx,String title) {
	super();
	this.datas = datas;
	this.ctx = ctx;
	this.titlString=title;
	context = (OrderSeting) ctx;
	drawable = ctx.getResources().getDrawable(R.drawable.kai);
	drawable1 = ctx.getResources().getDrawable(R.drawable.kguan);
}
	@Override
	public int getCount() {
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_ordersetting, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrdersettingBeannext ordersettingBeannext = datas.get(position);
		// The position is reset on every bind because a recycled holder may last have shown
		// another item; the click handlers read it back through the tags set on iv_chose and
		// tv_juge.
		holder.postion = position;
		holder.iv_chose.setTag(holder);
		holder.tv_juge.setTag(holder);
		holder.iv_chose.setOnClickListener(new chose());
		holder.tv_title.setText(ordersettingBeannext.t_StyleName);
		String t_StylePic = ordersettingBeannext.t_StylePic;
		// The tag records which picture the ImageView last loaded, so rebinding the same item
		// skips a reload; the full URL is NetConstant.Images followed by t_StylePic.
		if (!t_StylePic.equals(holder.logo3.getTag())) {
			holder.logo3.setTag(t_StylePic);
			ImageLoader.getInstance().displayImage(NetConstant.Images+t_StylePic, holder.logo3);
		}
		
		// checked is rebuilt from t_IsReceive on every bind; chose keeps t_IsReceive in step
		// with the state it sends.
		if(ordersettingBeannext.t_IsReceive.equals("1")){
			holder.iv_chose.setBackground(drawable);
			datas.get(position).checked =true;
			holder.tv_juge.setVisibility(View.VISIBLE);
		}else {
			holder.iv_chose.setBackground(drawable1);
			datas.get(position).checked =false;
			holder.tv_juge.setVisibility(View.INVISIBLE);
		}
		// Each mould id "1" to "4" is passed to getinfo unchanged, so the switch only filters: any
		// other t_MouldID makes this click do nothing.
		holder.tv_juge.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				    ViewHolder holder = (ViewHolder) v.getTag();
				   int postion = holder.postion;
				    OrdersettingBeannext ordersettingBeannext = datas.get(postion);
				    switch (ordersettingBeannext.t_MouldID) {
					case "1":
						getinfo(ordersettingBeannext.t_StyleName+"("+titlString+")",ordersettingBeannext,
								ordersettingBeannext.t_ServiceStyleId, "1", 
							  ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
						break;
					case "2":
						
						getinfo(ordersettingBeannext.t_StyleName+"("+titlString+")",ordersettingBeannext,
								ordersettingBeannext.t_ServiceStyleId, "2", 
							  ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
						break;
					case "3":
						
						getinfo(ordersettingBeannext.t_StyleName+"("+titlString+")",ordersettingBeannext,
								ordersettingBeannext.t_ServiceStyleId, "3", 
							  ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
						break;
					case "4":
						getinfo(ordersettingBeannext.t_StyleName+"("+titlString+")",ordersettingBeannext,
								ordersettingBeannext.t_ServiceStyleId, "4", 
							  ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
						break;
					}
			}
		});
		return convertView;
	}
	class ViewHolder {
		private int postion;
		private ImageView logo3,iv_chose, logo2,logo1;
		private TextView tv_title,tv_juge;
		public ViewHolder(View conView) {
			logo3 = (ImageView) conView.findViewById(R.id.logo3);
			iv_chose = (ImageView) conView.findViewById(R.id.iv_chose);
			logo2 = (ImageView) conView.findViewById(R.id.logo2);
			logo1 = (ImageView) conView.findViewById(R.id.logo1);
			tv_title = (TextView) conView.findViewById(R.id.tv_title);
			tv_juge = (TextView) conView.findViewById(R.id.tv_juge);
		}
}
	/**
	 * Shared by the toggle handler: chose sets it to "1" or "0", sends it, then copies it into
	 * t_IsReceive.
	 */
	String type;
	int position1;
	/**
	 * Action of the broadcast sent when an EditReceive request comes back with a state other than
	 * "true".
	 */
	public static final String BROADCAST_ACTION = "com.example.corn";
	@SuppressLint("NewApi")
	class chose implements OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			int postion = holder.postion;
			OrdersettingBeannext ordersettingBeannext = datas.get(postion);
			// Turning on: with havemoney false, tongyong sends "1" and on success opens the
			// settings screen; otherwise tongyong1 only sends the change.
			if (!(datas.get(postion).checked)) {
				v.setBackground(drawable);
				datas.get(postion).checked = !datas.get(postion).checked;
				holder.tv_juge.setVisibility(View.VISIBLE);
				type="1";
				if(!ordersettingBeannext.havemoney){
				tongyong(ordersettingBeannext.t_StyleName+"("+titlString+")",ordersettingBeannext,
						ordersettingBeannext.t_QApplyGuid,"1");
				}else{
					tongyong1(datas.get(postion).t_QApplyGuid,type);
				}
			} else {
				v.setBackground(drawable1);
				// In this branch checked is true, so the expression evaluates !true == true, which
				// is false, and the row ends unchecked.
				datas.get(postion).checked =
						!datas.get(postion).checked == true ? true : false;
				holder.tv_juge.setVisibility(View.INVISIBLE);
				   type="0";
				tongyong1(datas.get(postion).t_QApplyGuid,type);
			}
			// t_IsReceive changes locally before the server answers, so the next getView shows the
			// toggled state whatever the request returns.
			ordersettingBeannext.t_IsReceive = type;
		}	
	}
	/**
	 * Sends an EditReceive change with guid, type and userGuid, and on a "true" state goes on to
	 * getinfo for the bean's mould id, so the user lands on the settings screen for the style just
	 * turned on.
	 */
	private void tongyong(final String title,final OrdersettingBeannext ordersettingBeannext, final String orderGuid,final String type){
		if (HaveNet.isConn(ctx)) {
			// The dialog opened here is closed inside the response filter, not in the listener
			// callbacks.
			context.ShowDialog("");
			Map<String, String> map = NetConstant.getmap("guid");
			map.put("guid", orderGuid);
			map.put("type", type);
			map.put("userGuid", MyApplication.mID);
			System.out.println(map.toString()); 
			NetUtils.request(NetConstant.EditReceive, map, Bean_Type.class,
					new ResultFilter() {
						@Override
						public String handle(String json) {
							// An empty response only shows a toast; the null check after parsing
							// then ends the handler.
							if (TextUtils.isEmpty(json)) {
								ToastUtils.showToast(ctx, "网络不给力");
							}
							context.dismissDialog();
							JSONObject parseObject = JSON.parseObject(json);
							if (parseObject == null) {
								return null;
							}
							if (parseObject.getString("state").equals(
									"true")) {
										// Records the enabled order's guid globally before opening
										// its settings screen.
										MyApplication.orderGuid = orderGuid;
										switch (ordersettingBeannext.t_MouldID) {
											case "1":
												getinfo(title,ordersettingBeannext,
														ordersettingBeannext.t_ServiceStyleId, "1", 
													    ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
												break;
										  	case "2":
										  		getinfo(title,ordersettingBeannext,
										  				ordersettingBeannext.t_ServiceStyleId, "2", 
										  			    ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
										  		break;
										  	case "3":
										  		getinfo(title,ordersettingBeannext,
										  				ordersettingBeannext.t_ServiceStyleId, "3", 
										  			    ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
										  		break;
										  	case "4":
										  		getinfo(title,ordersettingBeannext,
										  				ordersettingBeannext.t_ServiceStyleId, "4", 
										  			    ordersettingBeannext.t_QApplyGuid,ordersettingBeannext.t_Unit,ordersettingBeannext.t_PriceArea);
										  		break;
									  }
							}else{
								// A refused change shows the server's result text and sends
								// BROADCAST_ACTION; the local checked and t_IsReceive values are
								// left as the toggle set them.
								MyUtils.showToast(ctx, parseObject.getString("result"));
								if(ctx!=null){
									Intent intent = new Intent();
									intent.setAction(BROADCAST_ACTION);
									ctx.sendBroadcast(intent);
								}
							}
							return null;
						}					
					}, new ResultListener<Bean_Type>() {

						// The listener callbacks are all empty: every response is handled in the
						// filter above, which returns null in each path.
						@Override
						public void onError(VolleyError error) {
						}

						@Override
						public void onFilterError(String result) {
						}

						@Override
						public void onSuccess(List<Bean_Type> temp) {
						}

					});
		}else{
			HaveNet.setNetworkMethod(ctx);
		}
	}

	
	/**
	 * Loads the saved receive settings for one service style from GetReceiveSet and, on a "true"
	 * state, starts the activity for t_MouldID with the title, the bean, its guid, unit, price
	 * range and the result array.
	 */
	private void getinfo(final String title,final OrdersettingBeannext ordersettingBeannext,final String id,final String t_MouldID, 
			  final String t_QApplyGuid,final String t_Unit,final String t_PriceArea) {
			if (HaveNet.isConn(ctx)) {
			// Set before the request, so MyApplication.orderGuid holds this style's guid even if
			// the request fails.
			MyApplication.orderGuid = t_QApplyGuid;
			context.ShowDialog("");
			Map<String, String> map = NetConstant.getmap("userGuid");
			map.put("serviceStyleId", id);
			map.put("userGuid", MyApplication.mID);
		NetUtils.request(NetConstant.GetReceiveSet, map, Bean_Type.class,
				new ResultFilter() {
					@Override
					public String handle(String json) {
						if (TextUtils.isEmpty(json)) {
							ToastUtils.showToast(ctx, "网络不给力");
						}
						context.dismissDialog();
						JSONObject parseObject = JSON.parseObject(json);
						if (parseObject == null) {
							return null;
						}
						if (parseObject.getString("state").equals(
								"true")) {
							// The result array is passed on as a JSON string extra; the four cases
							// differ only in the activity class they start.
							JSONArray jsonArray = parseObject.getJSONArray("result");
								switch (t_MouldID) {
							  	case "1":
							  		// The bean goes through putExtra, so OrdersettingBeannext must
							  		// be Serializable or Parcelable for this call to compile.
							  		ctx.startActivity(new Intent(ctx, GongnengActvity.class).putExtra("title", title).putExtra("ordersettingBeannext", ordersettingBeannext)
									  		.putExtra("t_QApplyGuid", t_QApplyGuid).putExtra("t_Unit", t_Unit).putExtra("t_PriceArea", t_PriceArea).
									  		putExtra("array", jsonArray.toJSONString()));
								break;
							  	case "2":
									ctx.startActivity(new Intent(ctx, InlineYueWanActvity.class).putExtra("title", title).putExtra("ordersettingBeannext", ordersettingBeannext)
									  		.putExtra("t_QApplyGuid", t_QApplyGuid).putExtra("t_Unit", t_Unit).putExtra("t_PriceArea", t_PriceArea).
									  		putExtra("array", jsonArray.toJSONString()));
									break;
							  	case "3":
									ctx.startActivity(new Intent(ctx, YueWanActvity.class).putExtra("title", title).putExtra("ordersettingBeannext", ordersettingBeannext)
									  		.putExtra("t_QApplyGuid", t_QApplyGuid).putExtra("t_Unit", t_Unit).putExtra("t_PriceArea", t_PriceArea).
									  		putExtra("array", jsonArray.toJSONString()));
									break;
								case "4":
									ctx.startActivity(new Intent(ctx, SouHuiActvity.class).putExtra("title", title).putExtra("ordersettingBeannext", ordersettingBeannext)
									  		.putExtra("t_QApplyGuid", t_QApplyGuid).putExtra("t_Unit", t_Unit).putExtra("t_PriceArea", t_PriceArea).
									  		putExtra("array", jsonArray.toJSONString()));
									break;
								}
							}
						return null;
					}					
				}, new ResultListener<Bean_Type>() {

					@Override
					public void onError(VolleyError error) {
					}

					@Override
					public void onFilterError(String result) {
					}
					@Override
					public void onSuccess(List<Bean_Type> temp) {
					}
		
		
			});
			}else{
				HaveNet.setNetworkMethod(ctx);
			}
	}
	/**
	 * Same EditReceive request as tongyong but with no follow-up on success; only a refused change
	 * produces the toast and the broadcast.
	 */
	private void tongyong1(final String orderGuid,final String type){
		if (HaveNet.isConn(ctx)) {
			context.ShowDialog("");
			Map<String, String> map = NetConstant.getmap("guid");
			map.put("guid", orderGuid);
			map.put("type", type);
			map.put("userGuid", MyApplication.mID);
			System.out.println(map.toString()); 
			NetUtils.request(NetConstant.EditReceive, map, Bean_Type.class,
					new ResultFilter() {
						@Override
						public String handle(String json) {
							if (TextUtils.isEmpty(json)) {
								ToastUtils.showToast(ctx, "网络不给力");
							}
							context.dismissDialog();
							System.out.println("json---------"+json);
							JSONObject parseObject = JSON.parseObject(json);
							if (parseObject == null) {
								return null;
							}
							if (!parseObject.getString("state").equals(
									"true")) {
								MyUtils.showToast(ctx, parseObject.getString("result"));
								if(ctx!=null){
									Intent intent = new Intent();
									intent.setAction(BROADCAST_ACTION);
									ctx.sendBroadcast(intent);
								}
							}
							return null;
						}					
					}, new ResultListener<Bean_Type>() {
						@Override
						public void onError(VolleyError error) {
						}
						@Override
						public void onFilterError(String result) {
						}
						@Override
						public void onSuccess(List<Bean_Type> temp) {
						}
					});
		}else{
			HaveNet.setNetworkMethod(ctx);
		}
	}
}
