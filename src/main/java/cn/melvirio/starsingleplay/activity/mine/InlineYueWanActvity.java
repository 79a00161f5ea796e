/*
 * Lets the user set a price for each service item passed in by intent, then uploads those prices.
 * initData parses the "array" extra into OrderSettingFastBean rows for display and builds a
 * parallel list of UpOrderSittingBean upload rows at the same indexes. The adapter shows the
 * display rows, and a price picked in ChoseMoneyActvity comes back with request code 110 and is
 * written into both lists at the stored pricePosition. The save button in the title bar calls
 * comitinfo, which relies on trunjson to check and serialize the upload rows before posting them
 * to AddReceiveSet. When the screen is destroyed while ordersettingBeannext.havemoney is false,
 * tongyong posts a type "0" request and broadcasts BROADCAST_ACTION if the reply's state is
 * "true".
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.OrderSettingFastBean;
import cn.melvirio.starsingleplay.bean.OrdersettingBeannext;
import cn.melvirio.starsingleplay.bean.UpOrderSittingBean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;
import cn.melvirio.starsingleplay.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InlineYueWanActvity extends BaseActivity implements View.OnClickListener {
	String array = "";
	String title;
	/**
	 * Display rows in the order of the "array" extra; index i here matches index i of
	 * upOrderSittingBeans, and onActivityResult and the adapter rely on that pairing.
	 */
	List<OrderSettingFastBean> orderSettingFastBeans = new ArrayList<OrderSettingFastBean>();
	ListView ll_list;
	int defaultIndex = 0;
	/**
	 * Row index of the last city click, stored by the row listener before the picker starts and
	 * read back in onActivityResult, so only one pending pick per kind is tracked.
	 */
	private int cityPosition;
	private int pricePosition;
	/**
	 * Created in initData; the adapter's getCount reads its size, so the list must exist before
	 * the adapter is attached.
	 */
	private List<UpOrderSittingBean> upOrderSittingBeans;
	private String userCity = "";
	private String jsonstring;
	private TextView tv_adress;
	private TextView tv_price;
	private TextView tv_title_bar_title;
	/**
	 * Scratch reference reused by the loops in initData and trunjson; it only ever holds the bean
	 * built most recently.
	 */
	private UpOrderSittingBean upOrderSittingBean = null;
	public static final String BROADCAST_ACTION = "com.example.corn";
	String t_QApplyGuid;
	Myadpter myadpter;
	String t_PriceArea = "";
	/**
	 * Static and overwritten from each launch's "t_Unit" extra; the adapter appends it to every
	 * displayed price.
	 */
	public static String t_Unit = "";
	/**
	 * Static list cleared and refilled in initData from the comma-separated t_PriceArea extra.
	 */
	public static List<String> price = new ArrayList<String>();
	OrdersettingBeannext ordersettingBeannext;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_yuewan);
	}

	@Override
	public void initViews() {
		// Title bar with a "保存" menu whose clickMenu starts the upload through comitinfo.
		AtyUtils.initTitleBar(mActivity, true, "约玩", "保存", true,
				new TitleBarInterface() {

					@Override
					public void clickMenu() {
						comitinfo();
					}
				});
		// Required: onDestroy, initData and the upload reply handler all read or write havemoney
		// on this object.
		ordersettingBeannext = (OrdersettingBeannext) getIntent()
				.getSerializableExtra("ordersettingBeannext");
		t_QApplyGuid = getIntent().getStringExtra("t_QApplyGuid");
		ll_list = (ListView) findViewById(R.id.ll_list);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		// Created here but attached in initData, after upOrderSittingBeans exists, because
		// getCount reads that list.
		myadpter = new Myadpter();

	}
	 /**
	  * tongyong runs here unless havemoney is true. havemoney becomes true when every item already
	  * had a price or after a successful upload, so leaving without saving sends the type "0" request.
	  */
	 @Override  
	    protected void onDestroy() {  
	        super.onDestroy();  
	        if(!ordersettingBeannext.havemoney){
	        tongyong();
	        }
	        }
	/**
	 * Posts MyApplication.orderGuid, type "0" and the user id to EditReceive; only the
	 * ResultFilter acts on the reply, and the three listener callbacks do nothing. Without a
	 * connection it calls HaveNet.setNetworkMethod instead of sending.
	 */
	private void tongyong() {
		if (HaveNet.isConn(mActivity)) {
			Map<String, String> params = NetConstant
					.getmap("guid");
			params.put("guid",MyApplication.orderGuid);
			params.put("type","0");
			params.put("userGuid", MyApplication.mID);
			System.out.println(params.toString());
			NetUtils.request(NetConstant.EditReceive, params, Bean_Type.class,
					new ResultFilter() {
						@Override
						public String handle(String json) {
							if (TextUtils.isEmpty(json)) {
								ToastUtils.showToast(mActivity, "网络不给力");
								return null;
							}
							System.out.println("json---------" + json);
							String state = "";
							com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
							state = obj.getString("state");
							if (state.equals("true")) {
								// The broadcast needs a context, so it is skipped when mActivity
								// is null.
								if (mActivity != null) {
									Intent intent = new Intent();
							        intent.setAction(BROADCAST_ACTION); // 为Intent设置Action属性  
									mActivity.sendBroadcast(intent);
								}
							}
							return null;

						}
					}, new ResultListener<Bean_Type>() {

						@Override
						public void onFilterError(String result) {

						}

						@Override
						public void onSuccess(List<Bean_Type> temp) {

						}

						@Override
						public void onError(VolleyError error) {

						}
					});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}
	}
	@Override
	public void initData() {
		// If "array" is not valid JSON, JSONException is caught and printed and the list stays
		// empty; an item missing a key also throws, keeping only the rows parsed before it.
		array = getIntent().getStringExtra("array");
		title = getIntent().getStringExtra("title");
		t_PriceArea = getIntent().getStringExtra("t_PriceArea");
		t_Unit = getIntent().getStringExtra("t_Unit");
		try {
			JSONArray jsonArray = new JSONArray(array);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				OrderSettingFastBean orderSettingFastBean = new OrderSettingFastBean();
				orderSettingFastBean.t_Price = item.getString("t_Price");
				orderSettingFastBean.t_StyleName = item.getString("t_StyleName");
				orderSettingFastBean.Guid = item.getString("Guid");
				orderSettingFastBeans.add(orderSettingFastBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each upload row copies the display row's price and Guid, takes orderCity from
		// t_OrderCityId, and fixes isMargin at "0" with blank margin and time fields.
		upOrderSittingBeans = new ArrayList<UpOrderSittingBean>();
		for (int i = 0; i < orderSettingFastBeans.size(); i++) {
			// havemoney is true only when every item has a price: item 0 sets it and any later item
			// without a price clears it. With an empty list it keeps whatever value the extra carried.
			if(TextUtils.isEmpty(orderSettingFastBeans.get(i).t_Price)){
				ordersettingBeannext.havemoney=false;
			}else if(i==0){
				ordersettingBeannext.havemoney=true;
			}
			OrderSettingFastBean orderSettingFastBean = orderSettingFastBeans
					.get(i);
			upOrderSittingBean = new UpOrderSittingBean();
			upOrderSittingBean.Price = orderSettingFastBean.t_Price;
			upOrderSittingBean.overTime = "";
			upOrderSittingBean.isMargin = "0";
			upOrderSittingBean.safeMargin = "";
			upOrderSittingBean.efficiencyMargin = "";
			upOrderSittingBean.orderCity =orderSettingFastBean.t_OrderCityId;
			upOrderSittingBean.qapplyitemGuid =orderSettingFastBean.Guid;
			upOrderSittingBeans.add(upOrderSittingBean);
		}
		System.out.println("havemoney---------------"+ordersettingBeannext.havemoney);
		// Attached only after both lists are filled, so getCount and getView see lists of the same
		// size.
		ll_list.setAdapter(myadpter);
		price.clear();
		// For example "10,20,30" adds three entries; a null or empty t_PriceArea leaves price
		// empty after the clear.
		if (!TextUtils.isEmpty(t_PriceArea)) {
			String prices[] = t_PriceArea.split(",");
			for (int i = 0; i < prices.length; i++) {
				price.add(prices[i]);
			}
		}
		tv_title_bar_title.setText(title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android passes null data when the picker finishes without setting a result, for example
		// when the user backs out; nothing changes then.
		if (data != null) {
			switch (requestCode) {
			// City picker result: the "Id" and "city" extras update both lists at cityPosition,
			// and the adapter redraws.
			case 1:
				userCity = data.getExtras().getString("Id");
				String city = data.getExtras().getString("city");
				orderSettingFastBeans.get(cityPosition).t_CityName = city;
				upOrderSittingBeans.get(cityPosition).orderCity=userCity;
				myadpter.notifyDataSetChanged();
				break;
			// Price picker result: "money" goes into both lists at pricePosition, so the upload
			// sends what the row displays.
			case 110:
				String money = data.getExtras().getString("money");
				orderSettingFastBeans.get(pricePosition).t_Price = money;
				upOrderSittingBeans.get(pricePosition).Price=money;
				myadpter.notifyDataSetChanged();

				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Reuses the row listeners' request codes, so a result started here lands at whatever
		// pricePosition or cityPosition was last stored.
		switch (view.getId()) {
		case R.id.tv_price:
			startActivityForResult(new Intent(mActivity, ChoseMoneyActvity.class).putExtra("type", 1), 110);

			break;
		case R.id.tv_adress:

			Intent intent = new Intent(mActivity, LocationCityActivity1.class);
			intent.putExtra("city", AtyUtils.getText(tv_adress));
			startActivityForResult(intent, 1);

			break;
		default:
			break;
		}
	}


	/**
	 * If trunjson returns early, jsonstring is null, so nothing is sent.
	 */
	private void comitinfo() {
		 trunjson();
		if (!TextUtils.isEmpty(jsonstring)) {
			System.out.println("jsonstring--------"+jsonstring);
			if (HaveNet.isConn(mActivity)) {
				Map<String, String> params = NetConstant
						.getmap("strJson");
				params.put("strJson", jsonstring);
				params.put("QApplyGuid",t_QApplyGuid);
				System.out.println(params.toString());
				ShowDialog("正在上传...");
				NetUtils.request(NetConstant.AddReceiveSet, params, Bean_Type.class,
						new ResultFilter() {
							@Override
							public String handle(String json) {
								// The dialog is dismissed here and in every listener callback, so
								// whichever path the reply takes closes it.
								dismissDialog();
								System.out.println(json);
								String state = "";
								// On state "true" sets havemoney so onDestroy skips tongyong, then
								// finishes; any other state shows the server's "result" text.
								if (json != null && !json.equals("")) {
									com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
									state = obj.getString("state");
									if (state.equals("true")) {
										MyUtils.showToast(mActivity, "上传成功");
										ordersettingBeannext.havemoney=true;
										finish();
									} else {
										MyUtils.showToast(mActivity,
												obj.getString("result"));
									}
								} else {
									MyUtils.showToast(mActivity, "网络可能有问题！");
								}
								return null;

							}
						}, new ResultListener<Bean_Type>() {

							@Override
							public void onFilterError(String result) {
								dismissDialog();
							}

							@Override
							public void onSuccess(List<Bean_Type> temp) {
								dismissDialog();
							}

							@Override
							public void onError(VolleyError error) {
								dismissDialog();
							}
						});
			} else {
				HaveNet.setNetworkMethod(mActivity);
			}

		}
	}

	/**
	 * Rebuilds the upload rows from upOrderSittingBeans, keeping only the price and qapplyitemGuid
	 * and sending orderCity as "".
	 */
	private void trunjson() {
		// Cleared first so a failed check leaves null, and comitinfo then sends nothing rather
		// than an earlier result.
		jsonstring = null;
		List<UpOrderSittingBean> uploadBeans = new ArrayList<UpOrderSittingBean>();
		for (int i = 0; i < upOrderSittingBeans.size(); i++) {
			upOrderSittingBean = new UpOrderSittingBean();
			UpOrderSittingBean rowBean=upOrderSittingBeans.get(i);
			// An empty price, or one that parses to zero such as "0" or "0.00", stops the whole
			// build with a single toast.
			if(TextUtils.isEmpty(rowBean.Price)){
				MyUtils.showToast(mActivity, "您有服务未选服务价格");
				return ;
			}
			if(Double.parseDouble(rowBean.Price)==0.00){
				MyUtils.showToast(mActivity, "您有服务未选服务价格");
				return ;
			}
				upOrderSittingBean.Price = rowBean.Price;
				upOrderSittingBean.overTime = "";
				upOrderSittingBean.isMargin = "0";
				upOrderSittingBean.safeMargin = "";
				upOrderSittingBean.efficiencyMargin = "";
				upOrderSittingBean.orderCity ="";
				upOrderSittingBean.qapplyitemGuid =rowBean.qapplyitemGuid;
			uploadBeans.add(upOrderSittingBean);
		}
		// fastjson writes the list as a JSON array with one object per row.
		jsonstring = JSON.toJSONString(uploadBeans);
	}

	/**
	 * The row count comes from upOrderSittingBeans, while the row text comes from
	 * orderSettingFastBeans at the same position; initData builds both lists together, so the
	 * sizes match.
	 */
	class Myadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return upOrderSittingBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are identified through view tags rather than through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view; otherwise it reuses the
			// ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = View
						.inflate(mActivity, R.layout.item_yuwan, null);
				holder = new ViewHolder();
				holder.tv_adress = (TextView) convertView
						.findViewById(R.id.tv_adress);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_titile = (TextView) convertView
						.findViewById(R.id.tv_titile);
				holder.ll_price = (LinearLayout) convertView
						.findViewById(R.id.ll_price);
				holder.ll_city = (LinearLayout) convertView
						.findViewById(R.id.ll_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tags are refreshed on every bind because a recycled view may now show a different
			// position, and the click listeners read the position back from them.
			holder.tv_adress.setTag(position);
			holder.tv_price.setTag(position);
			holder.ll_price.setTag(position);
			holder.ll_city.setTag(position);
			// The city row is always hidden, so the price picker is the only picker a row can
			// open.
			holder.ll_city.setVisibility(View.GONE);
			holder.tv_adress
					.setText(orderSettingFastBeans.get(position).t_CityName);
			holder.tv_titile
					.setText(orderSettingFastBeans.get(position).t_StyleName);
			// The price text is the value followed by t_Unit; by Java string concatenation a null
			// price shows as "null" plus the unit.
			holder.tv_price.setText(orderSettingFastBeans.get(position).t_Price
					+ t_Unit);
			// Fresh listeners are set on each bind; they take the row from the clicked view's tag,
			// not from the position captured here.
			holder.ll_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pricePosition = (Integer) v.getTag();
					startActivityForResult(
							new Intent(mActivity, ChoseMoneyActvity.class).putExtra("type", 1), 110);
				}
			});
			holder.ll_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cityPosition = (Integer) v.getTag();
					OrderSettingFastBean orderSettingFastBean = orderSettingFastBeans
							.get(cityPosition);
					Intent intent = new Intent(mActivity,
							LocationCityActivity2.class);
					intent.putExtra("city", orderSettingFastBean.t_CityName);
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_adress;
			public TextView tv_titile;
			public TextView tv_price;
			public LinearLayout ll_price, ll_city;
		}
	}

}
