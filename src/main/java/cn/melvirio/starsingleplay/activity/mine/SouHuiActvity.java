/*
 * Lets the user review and price a list of styles before saving order settings. initViews parses
 * the "array" extra into OrderSettingFastBeans and mirrors each one as a ShouHuiBean name/price
 * pair for ShoubuinextAdapter. It also fills the static price list from the comma-separated
 * t_PriceArea extra and sets the title from the "title" extra. The title bar's save action runs
 * comitinfo, which validates the prices through trunjson, posts them, and on success marks
 * ordersettingBeannext.havemoney true and finishes. On destroy, if havemoney is still false,
 * tongyong posts an EditReceive request and broadcasts BROADCAST_ACTION when the state is "true".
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
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.ShouHuiadpter;
import cn.melvirio.starsingleplay.adapter.ShoubuinextAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.OrderSettingFastBean;
import cn.melvirio.starsingleplay.bean.OrdersettingBeannext;
import cn.melvirio.starsingleplay.bean.ShouHuiBean;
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

/**
 * 手绘
 *
 */
public class SouHuiActvity extends BaseActivity implements View.OnClickListener {
	private ShouHuiadpter shouHuiadpter;
	private List<UpOrderSittingBean> upOrderSittingBeans;
    private ShoubuinextAdapter shoubuinextAdapter;
	/**
	 * Static, so it outlives this activity and is visible to any class reading it; initViews
	 * clears it before refilling.
	 */
	public static List<String> price = new ArrayList<>();
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_shouhui);
	}

	String t_PriceArea = "";
	/**
	 * Static copy of the t_Unit extra, overwritten each time initViews runs.
	 */
	public static String t_Unit = "";
	String array = "";
	private ListView ll_list;
	OrdersettingBeannext ordersettingBeannext;

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "手绘", "保存", true,
				new TitleBarInterface() {
					@Override
					public void clickMenu() {
						comitinfo();
					}
				});
		ordersettingBeannext = (OrdersettingBeannext) getIntent()
				.getSerializableExtra("ordersettingBeannext");
		 array = getIntent().getStringExtra("array");
		t_PriceArea = getIntent().getStringExtra("t_PriceArea");
		t_Unit = getIntent().getStringExtra("t_Unit");
		orderSettingFastBeans = JSON.parseArray(array, OrderSettingFastBean.class);
		System.out.println("array----" + array);
		ll_list = (ListView) findViewById(R.id.ll_list);
		for (int i = 0; i < orderSettingFastBeans.size(); i++) {
			// havemoney is true only when every item has a price: item 0 sets it and any later item
			// without a price clears it.
			if (TextUtils.isEmpty(orderSettingFastBeans.get(i).t_Price)) {
				ordersettingBeannext.havemoney = false;
			}else if (i == 0) {
				ordersettingBeannext.havemoney =true ;
			}
			// shouHuiBeans stays index-aligned with orderSettingFastBeans, which trunjson relies
			// on when pairing each price with its bean's Guid.
			OrderSettingFastBean orderSettingFastBean  = orderSettingFastBeans.get(i) ;
			ShouHuiBean  shouHuiBean  = new ShouHuiBean() ;
			shouHuiBean.name = orderSettingFastBean.t_StyleName ;
			shouHuiBean.price = orderSettingFastBean.t_Price ;
			shouHuiBeans.add(shouHuiBean) ;
		}
		System.out.println("havemoney---------------"+ordersettingBeannext.havemoney);
		
		shoubuinextAdapter = new ShoubuinextAdapter(shouHuiBeans,mActivity);
		ll_list.setAdapter(shoubuinextAdapter);
		// Cleared first because the static list still holds options from any earlier instance.
		price.clear();
		if (!TextUtils.isEmpty(t_PriceArea)) {
			// For example, "50,100,200" gives price ["50","100","200"]; an empty or null extra
			// leaves the list empty.
			String[] priceOptions = t_PriceArea.split(",");
			for (int i = 0; i < priceOptions.length; i++) {
				price.add(priceOptions[i]);
			}
		}
		
		tv_title_bar_title = ((TextView) findViewById(R.id.tv_title_bar_title));
		String title = getIntent().getStringExtra("title");
		tv_title_bar_title.setText(title);

	}

	@Override
	public void initData() {

	}

	public static final String BROADCAST_ACTION = "com.example.corn";
	TextView tv_title_bar_title;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 没有价格展示空白的时候才上传
		if (ordersettingBeannext.havemoney == false) {
			tongyong();
		}
		

	}

	private void tongyong() {
		if (HaveNet.isConn(mActivity)) {
			Map<String, String> params = NetConstant.getmap("guid");
			params.put("guid", MyApplication.orderGuid);
			// The request carries type 0 plus the application-wide order guid and user id; only
			// the filter acts on the response, and the listener callbacks are empty.
			params.put("type", "0");
			params.put("userGuid", MyApplication.mID);// 传入用户guid
			System.out.println(params.toString());
			NetUtils.request(NetConstant.EditReceive, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							if (TextUtils.isEmpty(json)) {
								ToastUtils.showToast(mActivity, "网络不给力");
								return null;
							}
							System.out.println("json---------"+json);
							JSONObject object = JSON.parseObject(json);
							if (object.getString("state").equals("true")) {
								// 对该通知进行广播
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
	public void onClick(View arg0) {

	}
	List<ShouHuiBean>  shouHuiBeans = new ArrayList<>() ;
	List<OrderSettingFastBean> orderSettingFastBeans = new ArrayList<OrderSettingFastBean>();
	int  counter = 0 ;
	/**
	 * Does nothing when trunjson leaves jsonstring null, since trunjson has already shown the
	 * missing-price toast.
	 */
	private void comitinfo() {
		trunjson();
		if (!TextUtils.isEmpty(jsonstring)) {
			if (HaveNet.isConn(mActivity)) {
				HashMap<String, String> params = (HashMap<String, String>) NetConstant
						.getmap("strJson");
				params.put("strJson", jsonstring);
				// Only the first style's t_QApplyGuid is sent with the whole batch.
				params.put("QApplyGuid",orderSettingFastBeans.get(0).t_QApplyGuid );
				System.out.println(params.toString());
				ShowDialog("正在上传...");
				NetUtils.request(NetConstant.AddReceiveSet, params,
						Bean_Type.class, new ResultFilter() {
							@Override
							public String handle(String json) {
								dismissDialog();
								System.out.println(json);
								if (json != null && !json.equals("")) {
									JSONObject obj = JSON.parseObject(json);
									if (obj.getString("state").equals("true")) {
										MyUtils.showToast(mActivity,
												"上传成功");
										// Set before finish so that onDestroy skips tongyong.
										ordersettingBeannext.havemoney = true;
										finish();
									} else {
										MyUtils.showToast(mActivity,
												obj.getString("result"));
									}
								} else {
									MyUtils.showToast(mActivity,
											"网络可能有问题！");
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
	private UpOrderSittingBean upOrderSittingBean = null;
	private String jsonstring;

	/**
	 * Builds one UpOrderSittingBean per style. An empty price, or one that parses to zero such as
	 * "0.00", shows a toast and returns with jsonstring null. A non-numeric price throws
	 * NumberFormatException.
	 */
	private void trunjson() {
		// Reset first so that an early return on a bad price leaves comitinfo nothing to send,
		// rather than JSON from an earlier call.
		jsonstring = null;
		upOrderSittingBeans = new ArrayList<UpOrderSittingBean>();
		for (int i = 0; i < orderSettingFastBeans.size();i ++) {
			upOrderSittingBean = new UpOrderSittingBean();
			if(TextUtils.isEmpty(shouHuiBeans.get(i).price)){
				MyUtils.showToast(mActivity, "您有服务未选服务价格");
				return ;
			}
			if (Double.parseDouble(shouHuiBeans.get(i).price) == 0) {
				MyUtils.showToast(mActivity, "您有服务未选服务价格");
				return ;
			}else {
				// The price comes from shouHuiBeans, the list handed to the adapter, and each
				// entry is keyed by the matching OrderSettingFastBean's Guid; the remaining fields
				// are fixed empty or "0" values.
				upOrderSittingBean.Price = shouHuiBeans.get(i).price;
				upOrderSittingBean.overTime = "";
				upOrderSittingBean.isMargin = "0";
				upOrderSittingBean.safeMargin = "";
				upOrderSittingBean.efficiencyMargin = "";
				upOrderSittingBean.orderCity ="";
				upOrderSittingBean.qapplyitemGuid = orderSettingFastBeans.get(i).Guid;
				upOrderSittingBeans.add(upOrderSittingBean);
			}
		}

		// Serialised only after every style passes; for example, two priced styles give a
		// two-element JSON array.
		jsonstring = JSON.toJSONString(upOrderSittingBeans);

	}

	
}
