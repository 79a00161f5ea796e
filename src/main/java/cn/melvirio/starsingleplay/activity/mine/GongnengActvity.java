/*
 * Shows and edits the service settings of one order: a JSON array from the intent becomes groups
 * of editable rows in a ListView through GongnengAdpter. An item with sub-items gives one row per
 * sub-item, and an item without them gives a single row of its own. While building the rows,
 * initViews sets the havemoney flag on the OrdersettingBeannext passed in. The "保存" menu runs
 * comitinfo, which uses trunjson to check the rows, turns them into JSON and posts them; success
 * sets havemoney true and closes the screen. onDestroy reads havemoney and, when it is false,
 * calls tongyong, which notifies the server and broadcasts BROADCAST_ACTION once the server
 * accepts.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.GongnengAdpter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.GongnengBean;
import cn.melvirio.starsingleplay.bean.GongnengDdtaBean;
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
import java.util.List;
import java.util.Map;

public class GongnengActvity extends BaseActivity{
	/**
	 * Action of the broadcast that tongyong sends after the server reports success.
	 */
	public static final String BROADCAST_ACTION = "com.example.corn";
     GongnengAdpter gongnengAdpter;
     private String jsonstring;
     private ListView ll_list;
     /**
      * Static list shared by every instance and by any class that reads it; initViews clears it
      * and fills it again each time the screen opens.
      */
     public static List<String>price=new ArrayList<String>();
     String t_PriceArea ="";
     List<GongnengBean>datas=new ArrayList<GongnengBean>();
     List<OrderSettingFastBean>orderSettingFastBeans=new ArrayList<OrderSettingFastBean>();
     String array="";
     String title="";
	int count=0;
     /**
      * Reused by trunjson for each row it builds.
      */
     private UpOrderSittingBean upOrderSittingBean=null;
	private List<UpOrderSittingBean> upOrderSittingBeans;
	OrdersettingBeannext ordersettingBeannext;
	TextView tv_title_bar_title ;
	/**
	 * Static, so each new screen overwrites it with the value from its own intent.
	 */
	public static String t_Unit="";
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_gongneng);
	}

	@Override
	public void initViews() {
		// The menu text "保存" starts comitinfo.
		AtyUtils.initTitleBar(mActivity, true, "大神代练", "保存", true, new TitleBarInterface() {
			@Override
			public void clickMenu() {
				comitinfo();
			}
		});
		// Its havemoney flag is written here and in comitinfo and read in onDestroy.
		ordersettingBeannext=(OrdersettingBeannext) getIntent().getSerializableExtra("ordersettingBeannext");
		array=getIntent().getStringExtra("array");
		System.out.println("array-----"+ array );
		t_PriceArea=getIntent().getStringExtra("t_PriceArea");
		title=getIntent().getStringExtra("title");
		t_Unit=getIntent().getStringExtra("t_Unit");
		tv_title_bar_title=(TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText(title);
		// array is a JSON list of OrderSettingFastBean; each entry becomes one GongnengBean group.
		orderSettingFastBeans=JSON.parseArray(array, OrderSettingFastBean.class);
		gongnengAdpter=new GongnengAdpter(datas, mActivity,GongnengActvity.this);
		ll_list=(ListView) findViewById(R.id.ll_list);
		// havemoney ends true only when every item has a price: the first item sets it and any later
		// item without one clears it.
		for (int i = 0; i < orderSettingFastBeans.size(); i++) {
			GongnengBean gongnengBean=new GongnengBean();
			gongnengBean.title=orderSettingFastBeans.get(i).t_StyleName;
			gongnengBean.gongnengDdtaBeans=new ArrayList<GongnengDdtaBean>();
			// An item with sub-items gets one row per sub-item; an item without them gets one row
			// built from the item itself.
			if (orderSettingFastBeans.get(i).SonItems.size()>0) {
				
				for (int k = 0; k < orderSettingFastBeans.get(i).SonItems.size(); k++) {
					if (TextUtils.isEmpty(orderSettingFastBeans.get(i).SonItems.get(k).t_Price)) {
						ordersettingBeannext.havemoney=false;
					}else{
						// parseDouble throws NumberFormatException for a price that is not a
						// number; values such as "0" or "0.00" count as no price.
						if (Double.parseDouble(orderSettingFastBeans.get(i).SonItems.get(k).t_Price)==0) {
							System.out.println("ordersettingBeannext.havemoney1------"+ordersettingBeannext.havemoney);
							ordersettingBeannext.havemoney=false;
						}else if (i==0&&k==0) {
							System.out.println("ordersettingBeannext.havemoney2------"+ordersettingBeannext.havemoney);
							ordersettingBeannext.havemoney=true;
						}
					}
					GongnengDdtaBean gongnengDdtaBean=new GongnengDdtaBean();
					OrderSettingFastBean.SonItem sonItem=orderSettingFastBeans.get(i).SonItems.get(k);
					// Row title joins the start and end names, so "A" and "B" give "A-B".
					gongnengDdtaBean.title=sonItem.sItemName+"-"+sonItem.eItemName;
					gongnengDdtaBean.t_QApplyItemGuid=sonItem.Guid;
					gongnengDdtaBean.time=sonItem.t_OverTime;
					gongnengDdtaBean.price=sonItem.t_Price;
					// Any value other than "0" ticks the margin box.
					if (sonItem.t_IsMargin.equals("0")) {
						gongnengDdtaBean.checked=false;
					}else{
						gongnengDdtaBean.checked=true;
					}
					// A missing margin becomes "0", so the parseDouble calls in trunjson get a
					// number.
					if (!TextUtils.isEmpty(sonItem.t_SafeMargin)) {
						gongnengDdtaBean.money=sonItem.t_SafeMargin;
					}else{
						gongnengDdtaBean.money="0";
					}
                   if (!TextUtils.isEmpty(sonItem.t_EfficiencyMargin)) {
						
						gongnengDdtaBean.money1=sonItem.t_EfficiencyMargin;
					}else{
						gongnengDdtaBean.money1="0";
					}
					gongnengBean.gongnengDdtaBeans.add(gongnengDdtaBean);
				}
			}else{
				// Same price rule as for sub-items, except that only i == 0 can set the flag true
				// here.
				if (TextUtils.isEmpty(orderSettingFastBeans.get(i).t_Price)) {
					ordersettingBeannext.havemoney=false;
				}else{
					if (Double.parseDouble(orderSettingFastBeans.get(i).t_Price)==0) {
						ordersettingBeannext.havemoney=false;
						System.out.println("ordersettingBeannext.havemoney3------"+ordersettingBeannext.havemoney);
					}else if (i==0) {
						System.out.println("ordersettingBeannext.havemoney3------"+ordersettingBeannext.havemoney);
						ordersettingBeannext.havemoney=true;
					}
				}
				GongnengDdtaBean gongnengDdtaBean=new GongnengDdtaBean();
				OrderSettingFastBean orderSettingFastBean=orderSettingFastBeans.get(i);
				// A single-row item has no start and end names, so its style name is used as the
				// title.
				gongnengDdtaBean.title=orderSettingFastBean.t_StyleName;
				gongnengDdtaBean.t_QApplyItemGuid=orderSettingFastBean.Guid;
				gongnengDdtaBean.time=orderSettingFastBean.t_OverTime;
				gongnengDdtaBean.price=orderSettingFastBean.t_Price;
				if (orderSettingFastBean.t_IsMargin.equals("0")) {
					gongnengDdtaBean.checked=false;
				}else{
					gongnengDdtaBean.checked=true;
				}
				if (!TextUtils.isEmpty(orderSettingFastBean.t_SafeMargin)) {
					gongnengDdtaBean.money=orderSettingFastBean.t_SafeMargin;
				}else{
					gongnengDdtaBean.money="0";
				}
				   if (!TextUtils.isEmpty(orderSettingFastBean.t_EfficiencyMargin)) {
						
						gongnengDdtaBean.money1=orderSettingFastBean.t_EfficiencyMargin;
					}else{
						gongnengDdtaBean.money1="0";
					}
				gongnengBean.gongnengDdtaBeans.add(gongnengDdtaBean);
			}
			datas.add(gongnengBean);
		}
		// The adapter was built over datas before the loop, so it is attached only after every
		// group has been added.
		ll_list.setAdapter(gongnengAdpter);
		price.clear();
		if (!TextUtils.isEmpty(t_PriceArea)) {
			// For example, "10,20,50" adds three entries "10", "20" and "50"; an empty t_PriceArea
			// leaves the list empty.
			String[] s=t_PriceArea.split(",");
			for (int j = 0; j < s.length; j++) {
				price.add(s[j]);
			}
		}
	}
	
	/**
	 * Gives the adapter a new list and redraws; the adapter was handed this activity in initViews,
	 * so it can reach this method.
	 */
	public void setchange(List<GongnengBean>datas2){
		gongnengAdpter.setDatas(datas2);
		gongnengAdpter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whenever the screen closes without a saved price; a successful save sets havemoney
		// true first, so it skips this call.
		if (!ordersettingBeannext.havemoney) {
			tongyong();
		}
	}
	/**
	 * 未设置价格时通知服务端，成功后发送广播
	 */
	private void tongyong() {
		// Tells the server that no price was set for MyApplication.orderGuid and user
		// MyApplication.mID; type "0" is sent as it stands.
		if (HaveNet.isConn(mActivity)) {
			Map<String, String> map = NetConstant.getmap("guid");
			map.put("guid", MyApplication.orderGuid);
			map.put("type", "0");
			map.put("userGuid", MyApplication.mID);
			NetUtils.request(NetConstant.EditReceive, map, Bean_Type.class, new ResultFilter() {
				@Override
				public String handle(String json) {
					// An empty response shows a toast and stops, so no broadcast is sent.
					if (TextUtils.isEmpty(json)) {
						ToastUtils.showToast(mActivity, "网络不给力");
						return null;
					}

					System.out.println("json---------" + json);
					JSONObject object = JSON.parseObject(json);
					String state = object.getString("state");
					if (state.equals("true")) {
						// The reply arrives after onDestroy has already begun, so mActivity is
						// checked before it is used to broadcast.
						if (mActivity==null) {
							return null;
						}
						Intent intent=new Intent();
                        intent.setAction(BROADCAST_ACTION);
						mActivity.sendBroadcast(intent);
					}
					return null;
				}
			}, new ResultListener<Bean_Type>() {

				// These callbacks do nothing; all handling happens in the filter above, which
				// always returns null.
				@Override
				public void onSuccess(List<Bean_Type> arg0) {

				}

				@Override
				public void onFilterError(String arg0) {
				}
				@Override
				public void onError(VolleyError arg0) {
				}
			});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}
	}
    
	@Override
	public void initData() {
	}

	// 提交修改
	private void comitinfo() {
		trunjson();	
		if (!TextUtils.isEmpty(jsonstring)) {
			if (HaveNet.isConn(mActivity)) {
				Map<String, String> map = NetConstant.getmap("strJson");
				map.put("strJson", jsonstring);
				// QApplyGuid is taken from the first item only.
				map.put("QApplyGuid", orderSettingFastBeans.get(0).t_QApplyGuid);
				System.out.println("params" +map.toString());
				ShowDialog("正在上传...");
				NetUtils.request(NetConstant.AddReceiveSet,map, Bean_Type.class, new ResultFilter() {

					@Override
					public String handle(String json) {
						// The dialog is dismissed here and again in each listener callback, so
						// every outcome closes it.
						dismissDialog();
						if (json != null && !json.equals("")) {
							JSONObject obj = JSON.parseObject(json);
							if (obj.getString("state").equals("true")) {
								MyUtils.showToast(mActivity, "上传成功");
								// Set before finish so that onDestroy does not call tongyong for a
								// screen that was saved.
								ordersettingBeannext.havemoney=true;
								finish();
							} else {
								// On refusal, the server's result text is shown as it stands.
								MyUtils.showToast(mActivity, obj.getString("result"));
							}
						} else {
							MyUtils.showToast(mActivity, "网络可能有问题！");
						}
						return null;
					}
				}, new ResultListener<Bean_Type>() {

					@Override
					public void onSuccess(List<Bean_Type> arg0) {
						dismissDialog();
					}

					@Override
					public void onFilterError(String arg0) {
						dismissDialog();

					}

					@Override
					public void onError(VolleyError arg0) {
						dismissDialog();

					}
				});
			} else {
				HaveNet.setNetworkMethod(mActivity);
			}
		}
	}

	private void trunjson() {
		// Reset first, so any early return below leaves it null and comitinfo sends nothing.
		jsonstring=null;
		upOrderSittingBeans=new ArrayList<UpOrderSittingBean>();
		for (int i = 0; i < datas.size(); i++) {
			for (int j= 0; j< datas.get(i).gongnengDdtaBeans.size(); j++) {
				upOrderSittingBean=new UpOrderSittingBean();
				GongnengDdtaBean gongnengDdtaBean=datas.get(i).gongnengDdtaBeans.get(j);
				upOrderSittingBean.qapplyitemGuid=gongnengDdtaBean.t_QApplyItemGuid;
				// Each check shows a toast and returns at the first row that fails, without
				// looking at later rows.
				if (TextUtils.isEmpty(gongnengDdtaBean.time)) {
					MyUtils.showToast(mActivity, "您有服务未选完成时间");
					return;
				}
				upOrderSittingBean.overTime=gongnengDdtaBean.time;
				if (TextUtils.isEmpty(gongnengDdtaBean.price)) {
					MyUtils.showToast(mActivity, "您有服务未选服务价格");
					return;
				}
				// A price of zero is refused like a missing one.
				if (Double.parseDouble(gongnengDdtaBean.price)==0) {
					MyUtils.showToast(mActivity, "您有服务未选服务价格");
					return;
				}
				upOrderSittingBean.Price=gongnengDdtaBean.price;
				if (gongnengDdtaBean.checked) {
					System.out.println("gongnengDdtaBean.money1--------------"+gongnengDdtaBean.money1);
					System.out.println("gongnengDdtaBean.money--------------"+gongnengDdtaBean.money);
					if (!TextUtils.isEmpty(gongnengDdtaBean.money1)&&!TextUtils.isEmpty(gongnengDdtaBean.money)) {
						// Both margins zero is refused. For example, money "0" with money1 "50"
						// passes and sends isMargin "1" with both values.
						if (Double.parseDouble(gongnengDdtaBean.money1)==0&&Double.parseDouble(gongnengDdtaBean.money)==0) {
							MyUtils.showToast(mActivity, "请选择保证金额！");
							return;
						}
						upOrderSittingBean.isMargin="1";
						upOrderSittingBean.safeMargin=gongnengDdtaBean.money;
						upOrderSittingBean.efficiencyMargin=gongnengDdtaBean.money1;
					}
				}else{
					// A row without a margin sends isMargin "0" and empty margin fields.
					upOrderSittingBean.isMargin="0";
					upOrderSittingBean.safeMargin="";
					upOrderSittingBean.efficiencyMargin="";
				}
				// orderCity is always sent empty.
				upOrderSittingBean.orderCity="";
		     	upOrderSittingBeans.add(upOrderSittingBean);
			}
		}
		// Reached only when every row of every group has passed, so the whole list is sent
		// together.
		jsonstring=JSON.toJSONString(upOrderSittingBeans);
	}

}
