/*
 * Shows a user's order-taking settings as a list and refetches them whenever a broadcast with
 * BROADCAST_ACTION arrives. initViews binds OrdersetingFatherAdapter to datas and registers the
 * receiver, and onDestroy unregisters it. initData shows a loading dialog and calls getinfo.
 * getinfo posts the user id to GetSecReceiveStyle, and its ResultFilter turns the JSON "result"
 * array into OrdersettingBean rows. getinfo and setchange both use the adapter created in
 * initViews, so that method must have run before either is called.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.ListView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.OrdersetingFatherAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.OrdersettingBean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderSeting extends BaseActivity {
	/**
	 * Any broadcast sent with this action makes the receiver call getinfo again, so the list
	 * reloads from the server.
	 */
	public static final String BROADCAST_ACTION = "com.example.corn";
	/**
	 * Reassigned to the parsed list on each successful response; the adapter is handed that new
	 * list through setData.
	 */
	List<OrdersettingBean> datas = new ArrayList<>();
	OrdersetingFatherAdapter ordersetingFatherAdapter;
	private ListView ll_list;
	private MyBroadcastReceiver mBroadcastReceiver;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_orderseting);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "接单设置", "保存", false, null);
		ordersetingFatherAdapter = new OrdersetingFatherAdapter(mActivity, datas);
		ll_list=(ListView) findViewById(R.id.ll_list);
		ll_list.setAdapter(ordersetingFatherAdapter);
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		// onDestroy unregisters this same instance, so registration here and removal there must
		// stay paired.
		mActivity.registerReceiver(mBroadcastReceiver, intentFilter);

	}

	@Override
	public void initData() {
		// The dialog is closed from the filter or the listener callbacks once the request
		// finishes.
		ShowDialog("加载中...");
		getinfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getinfo();

		}

	}

	/**
	 * Pushes a caller's list to the adapter without a request; the datas field itself is left
	 * unchanged because the parameter shadows it.
	 */
	public void setchange(List<OrdersettingBean> datas) {
		ordersetingFatherAdapter.setData(datas);
		ordersetingFatherAdapter.notifyDataSetChanged();
	}

	public void getinfo() {
		if (HaveNet.isConn(mActivity)) {
			Map<String, String> map = NetConstant.getmap("userGuid");
			// Only userGuid is filled in here, with the logged-in id held in MyApplication.mID.
			map.put("userGuid", MyApplication.mID);
			NetUtils.request(NetConstant.GetSecReceiveStyle, map, Bean_Type.class, new ResultFilter() {

				@Override
				public String handle(String result) {
					if (TextUtils.isEmpty(result)) {
						ToastUtils.showToast(mActivity, "网络不给力");
					}
					System.out.println(result);
					// Closes the loading dialog as soon as any response text reaches the filter,
					// before it is parsed.
					dismissDialog();

					JSONObject object = JSON.parseObject(result);
					// Only a "state" string of exactly "true" updates the list; any other state
					// leaves the current rows on screen.
					if (object != null && object.getString("state").equals("true")) {
						JSONArray jsonArray = object.getJSONArray("result");

						// A "result" array of two objects becomes two OrdersettingBean items and
						// so two rows.
						datas = JSON.parseArray(jsonArray.toJSONString(), OrdersettingBean.class);
						ordersetingFatherAdapter.setData(datas);
						ordersetingFatherAdapter.notifyDataSetChanged();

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
			// Without a connection no request is sent, and control passes to
			// HaveNet.setNetworkMethod.
			HaveNet.setNetworkMethod(mActivity);
		}

	}

}
