/*
 * Lets the user set a city and a price for each service item passed in as a JSON array, then
 * uploads the settings. initData parses the items into orderSettingFastBeans and builds the
 * parallel upOrderSittingBeans list, index for index, and Myadpter shows one row per item. Tapping
 * a row's city or price opens a chooser screen and records that row in cityPosition or
 * pricePosition. onActivityResult then writes the reply into both lists at that row. The save menu
 * runs comitinfo, which validates and serializes the rows through trunjson and posts them. If
 * havemoney is still false when the screen is destroyed, onDestroy sends an EditReceive request
 * instead.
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
import android.view.View.OnClickListener;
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
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YueWanActvity extends BaseActivity implements OnClickListener{
	
	/** 广播action */
	public static final String BROADCAST_ACTION = "com.example.corn";
	/** 提交时用的QApplyGuid */
	String t_QApplyGuid;
	/** 传递过来的对象 */
	OrdersettingBeannext ordersettingBeannext;
	/** 地址和价格 */
	private TextView tv_adress, tv_price;
	/** 列表 */
	ListView ll_list;
	/** 适配器 */
	Myadpter myadpter;
	/** 上传的数据 */
	private List<UpOrderSittingBean> upOrderSittingBeans;
	/**传递过来的list数据*/
	String array = "";
	/**传递的标题*/
	String title;
	/**传递的可供选择的金额*/
	public static List<String> price = new ArrayList<String>();
	/**传递的金额的范围*/
	String t_PriceArea = "";
	int currentIndex = 0;
	/**
	 * Unit text appended after every price shown in the list. It is static, so the most recently
	 * initialized instance sets it for all.
	 */
	public static String t_Unit = "";
	/**传递的数据就是用这个list来接受的*/
	List<OrderSettingFastBean> orderSettingFastBeans = new ArrayList<OrderSettingFastBean>();
	/**就是返回的城市id*/
	private String userCity = "";
	/**标题*/
	TextView tv_title_bar_title;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_yuewan);
	}

	@Override
	public void initViews() {
		// The 保存 menu item is the only caller of comitinfo, so it is the only way this screen
		// uploads.
		AtyUtils.initTitleBar(mActivity, true, "约玩", "保存", true, new TitleBarInterface(){
			@Override
			public void clickMenu() {
				comitinfo();
				
			}});
		// Sent as QApplyGuid with every upload.
		t_QApplyGuid = getIntent().getStringExtra("t_QApplyGuid");
		ll_list = (ListView) findViewById(R.id.ll_list);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		// The adapter is attached in initData once the lists exist. initData also uses ll_list and
		// tv_title_bar_title found here, so it must run after initViews.
		myadpter = new Myadpter();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs only when havemoney is false, meaning some item had no price on arrival and no
		// upload succeeded. This relies on initData having set ordersettingBeannext.
		if (!ordersettingBeannext.havemoney) {
			tongyong();
		}
	}
	
	
	/**
	 * Posts MyApplication.orderGuid as guid, type "0" and MyApplication.mID as userGuid to
	 * EditReceive. All reply handling happens in the ResultFilter, and the listener callbacks are
	 * empty. Without a connection it only calls HaveNet.setNetworkMethod.
	 */
	private void tongyong() {
		if (HaveNet.isConn(mActivity)) {
			Map<String, String> params = NetConstant.getmap("guid");
			params.put("guid", MyApplication.orderGuid);
			params.put("type", "0");
			params.put("userGuid", MyApplication.mID);
			System.out.println(params.toString());
			NetUtils.request(NetConstant.EditReceive, params,
					Bean_Type.class, new ResultFilter() {
						@Override
						public String handle(String json) {
							// An empty reply only shows a toast. A reply whose state is "true"
							// sends BROADCAST_ACTION.
							if (TextUtils.isEmpty(json)) {
								ToastUtils.showToast(mActivity, "网络不给力");
								return null;
							}
							System.out.println("json---------"+json);
							JSONObject obj=JSON.parseObject(json);
							if(obj.getString("state").equals("true")){
								// Checked because this reply arrives after onDestroy has already
								// started the request.
								if (mActivity!=null) {
									Intent intent = new Intent();
									intent.setAction(BROADCAST_ACTION);
									mActivity.sendBroadcast(intent);
								}
								
							}
							return null;
						}

					}, new ResultListener<Bean_Type>() {

						@Override
						public void onSuccess(List<Bean_Type> temp) {

						}

						@Override
						public void onFilterError(String result) {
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
		ordersettingBeannext = (OrdersettingBeannext) getIntent()
				.getSerializableExtra("ordersettingBeannext");
		// A JSON array of OrderSettingFastBean items, one per list row.
		array = getIntent().getStringExtra("array");
		title = getIntent().getStringExtra("title");
		t_PriceArea = getIntent().getStringExtra("t_PriceArea");
		System.out.println(t_PriceArea);
		t_Unit = getIntent().getStringExtra("t_Unit");
		
		orderSettingFastBeans = JSON.parseArray(array,
				OrderSettingFastBean.class);
		upOrderSittingBeans = new ArrayList<UpOrderSittingBean>();
		for (int i = 0; i < orderSettingFastBeans.size(); i++) {
			
			
			/**判断是否有过金额，有还是无*/
			if (TextUtils.isEmpty(orderSettingFastBeans.get(i).t_Price)) {
				// True only when every item has a price: item 0 sets it and any later item without a
				// price clears it.
				ordersettingBeannext.havemoney = false;
			}else if (i == 0) {
				ordersettingBeannext.havemoney = true;
			}
			OrderSettingFastBean orderSettingFastBean = orderSettingFastBeans
					.get(i);
			// Each upload row copies the item's price, city id and Guid and adds fixed defaults:
			// isMargin "0" and empty overTime and margins. Row i here matches item i of
			// orderSettingFastBeans, which the adapter and onActivityResult rely on.
			upOrderSittingBean = new UpOrderSittingBean();
			/**一些默认的数据*/
			upOrderSittingBean.Price = orderSettingFastBean.t_Price;
			upOrderSittingBean.overTime = "";
			upOrderSittingBean.isMargin = "0";
			upOrderSittingBean.safeMargin = "";
			upOrderSittingBean.efficiencyMargin = "";
			/**第一个城市*/
			upOrderSittingBean.orderCity = orderSettingFastBean.t_OrderCityId;
			/**addreceiveset*/
			upOrderSittingBean.qapplyitemGuid = orderSettingFastBean.Guid;

			upOrderSittingBeans.add(upOrderSittingBean);

		}
		ll_list.setAdapter(myadpter);
		// price is static, so it is cleared before refilling. For example, t_PriceArea
		// "50,100,200" yields the entries "50", "100" and "200", while an empty or null area
		// leaves the list empty.
		price.clear();
		if (!TextUtils.isEmpty(t_PriceArea)) {
			String[] split = t_PriceArea.split(",");
			for (int i = 0; i < split.length; i++) {
				price.add(split[i]);
			}
		}
		
		
		tv_title_bar_title.setText(title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			 // Code 1 is the city chooser and 110 the price chooser, matching the codes passed to
			 // startActivityForResult. A null result, such as from a cancelled chooser, changes
			 // nothing.
			 switch (requestCode) {
				case 1:
					 userCity = data.getExtras().getString("Id");
					 String city = data.getExtras().getString("city");
					// The city name updates the displayed list and the city id updates the upload
					// list, both at the row recorded when the chooser opened.
					orderSettingFastBeans.get(cityPosition).t_CityName = city;
					
					 upOrderSittingBeans.get(cityPosition).orderCity=userCity;
					System.out.println("userCity...."+userCity);
					 myadpter.notifyDataSetChanged();
					 break;
				case 110:
					String money = data.getExtras().getString("money");
					// The price is written to both lists so the displayed value and the uploaded
					// value agree.
					orderSettingFastBeans.get(pricePosition).t_Price = money;
					upOrderSittingBeans.get(pricePosition).Price = money;
					myadpter.notifyDataSetChanged();
					break;
				default:
					break;
				}
		}
	}
	/**
	 * Set by a row's click listener just before the chooser opens and read back in
	 * onActivityResult to find the row to update.
	 */
	private int pricePosition;
	private int cityPosition;

	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_price:
			System.out.println(t_PriceArea);
			// Unlike the row listener, this launch adds the extra "type" 0; both use request code
			// 110.
			startActivityForResult(new Intent(mActivity,ChoseMoneyActvity.class).putExtra("type", 0),110);
			break;
		case R.id.tv_adress:
			Intent intent = new Intent(mActivity,LocationCityActivity2.class);
			intent.putExtra("city", AtyUtils.getText(tv_adress));
			startActivityForResult(intent,1);
			break;

		default:
			break;
		}
		
	}

	
	/**
	 * The row count comes from upOrderSittingBeans while the text comes from
	 * orderSettingFastBeans, so the two lists must always have the same length.
	 */
	class Myadpter extends BaseAdapter {

		@Override
		public int getCount() {
			return upOrderSittingBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_yuwan,
						null);
				vh = new ViewHolder();

				vh.tv_adress = (TextView) convertView
						.findViewById(R.id.tv_adress);
				vh.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				vh.tv_titile = (TextView) convertView
						.findViewById(R.id.tv_titile);
				vh.ll_price = (LinearLayout) convertView
						.findViewById(R.id.ll_price);
				vh.ll_city = (LinearLayout) convertView
						.findViewById(R.id.ll_city);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Tags are reset on every bind because a recycled view may now show a different row.
			// The click listeners read their position from these tags.
			vh.tv_adress.setTag(position);
			vh.tv_price.setTag(position);
			vh.ll_price.setTag(position);
			vh.ll_city.setTag(position);
			
			vh.tv_adress.setText(orderSettingFastBeans.get(position).t_CityName);
			vh.tv_titile.setText(orderSettingFastBeans.get(position).t_StyleName);
			// For example, price "100" with t_Unit "元" displays "100元".
			vh.tv_price.setText(orderSettingFastBeans.get(position).t_Price
					+ t_Unit);
			vh.ll_price.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pricePosition = (Integer) v.getTag();
					startActivityForResult(new Intent(mActivity,ChoseMoneyActvity.class),110);
				}
			});
			vh.ll_city.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cityPosition = (Integer) v.getTag();
					OrderSettingFastBean orderSettingFastBean = orderSettingFastBeans
							.get(cityPosition);
					
					Intent intent = new Intent(mActivity,LocationCityActivity2.class);
					intent.putExtra("city", orderSettingFastBean.t_CityName);
					startActivityForResult(intent,1);
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			/** 地址 */
			public TextView tv_adress;
			/** 价格 */
			public TextView tv_price;
			/** 标题 */
			public TextView tv_titile;
			/** 点击价格 */
			public LinearLayout ll_price;
			/** 点击城市 */
			public LinearLayout ll_city;
		}
	}

	/** 上传时用的对象 */
	private UpOrderSittingBean upOrderSittingBean = null;
	/** 上传的json字符串 */
	private String jsonstring;

	/**
	 * Builds jsonstring with trunjson, then posts it with t_QApplyGuid to AddReceiveSet behind a
	 * progress dialog. A "true" state marks the settings as priced and closes the screen;
	 * otherwise the server's result text is shown.
	 */
	private void comitinfo() {
		trunjson();
		// Proceeds only when trunjson has produced a non-empty string. An early return there
		// assigns nothing.
		if (!TextUtils.isEmpty(jsonstring)) {
			if (HaveNet.isConn(mActivity)) {
				HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("strJson");
				params.put("strJson", jsonstring);
				params.put("QApplyGuid", t_QApplyGuid);
				ShowDialog("正在上传...");
				NetUtils.request(NetConstant.AddReceiveSet, params,
						Bean_Type.class, new ResultFilter() {
							@Override
							public String handle(String json) {
								// The dialog is dismissed here and in each listener callback, so
								// every outcome closes it.
								dismissDialog();
								System.out.println(json);
								if(json != null&&!json.equals("")){
									JSONObject obj=JSON.parseObject(json);
									if(obj.getString("state").equals("true")){
										MyUtils.showToast(mActivity, "上传成功");
										// Setting havemoney before finish keeps onDestroy from
										// sending the EditReceive request.
										ordersettingBeannext.havemoney = true;
										finish();
									}
									else{
										MyUtils.showToast(mActivity, obj.getString("result"));
									}
								}
								else{
									MyUtils.showToast(mActivity, "网络可能有问题！");
								}
								
								return null;
							}

						}, new ResultListener<Bean_Type>() {

							@Override
							public void onSuccess(List<Bean_Type> temp) {
								dismissDialog();
							}

							@Override
							public void onFilterError(String result) {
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
	 * Copies every row into a new bean with the fixed defaults and serializes the copies as a JSON
	 * array with fastjson. If any price is empty or parses to zero, for example "0" or "0.00", it
	 * shows a toast and returns before jsonstring is assigned.
	 */
	private void trunjson() {
		
		
		List<UpOrderSittingBean> toUpload = new ArrayList<UpOrderSittingBean>();
		for (int i = 0; i < upOrderSittingBeans.size(); i++) {
			// The field upOrderSittingBean is reused as scratch; each copy is added to toUpload
			// before the next iteration replaces it.
			upOrderSittingBean = new UpOrderSittingBean();
			UpOrderSittingBean row = upOrderSittingBeans.get(i);
			if (TextUtils.isEmpty(row.Price)) {
				MyUtils.showToast(mActivity, "您有服务未选服务价格");
				return;
			}
			if (Double.parseDouble(row.Price) == 0) {
				MyUtils.showToast(mActivity, "您有服务未选服务价格");
				return;
			}
			upOrderSittingBean.Price = row.Price;
			upOrderSittingBean.overTime = "";
			upOrderSittingBean.isMargin = "0";
			upOrderSittingBean.safeMargin = "";
			upOrderSittingBean.efficiencyMargin = "";
			upOrderSittingBean.orderCity = row.orderCity;
			upOrderSittingBean.qapplyitemGuid = row.qapplyitemGuid;

			toUpload.add(upOrderSittingBean);
		}
		
			jsonstring = JSON.toJSONString(toUpload);
	
	}

}
