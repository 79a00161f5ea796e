/*
 * Shows a list for the current user in a ListView. initViews binds the still-empty list to a
 * Workadpter. Each onResume calls getinfo, which posts the user ID to
 * NetConstant.GetSecServiceStyle while a loading dialog is shown. On a "true" state the result
 * array is parsed into Workbean objects and handed to the adapter. When there is no connection,
 * HaveNet.setNetworkMethod is called instead.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.text.TextUtils;
import android.widget.ListView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.Workadpter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.Workbean;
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

public class Work extends BaseActivity {

	private ListView listView;
	Workadpter workadpter;
	List<Workbean> list =new ArrayList<Workbean>();
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_work);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "资质申请", "", false, null);
		listView=(ListView) findViewById(R.id.ll_list);
	 workadpter =new Workadpter(mActivity, list);
		listView.setAdapter(workadpter);
	}

	@Override
	public void initData() {

	}
  
	/**
	 * The list is fetched again on every resume, so coming back from another screen reloads it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getinfo();
	}
	
	private void getinfo() {
		if (HaveNet.isConn(mActivity)) {
			ShowDialog("加载中...");
			Map<String, String> param = NetConstant.getmap("userGuid");
			param.put("userGuid", MyApplication.mID);
			NetUtils.request(NetConstant.GetSecServiceStyle, param, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							// A null or empty reply shows a toast and closes the dialog without
							// touching the list.
							if (TextUtils.isEmpty(json)) {
								ToastUtils.showToast(mActivity, "网络不给力");
								dismissDialog();
								return null;
							}
							System.out.println(json);
							dismissDialog();
							JSONObject object = JSON.parseObject(json);
							// With any other state the adapter keeps its previous data.
							if (object.getString("state").equals("true")) {
								JSONArray array = object.getJSONArray("result");
								
								// Reassigning list does not reach the adapter, which was built
								// with the old list, so setData must run before
								// notifyDataSetChanged.
								list = JSON.parseArray(array.toJSONString(), Workbean.class);
								if (!list.isEmpty()) {
									System.out.println("list******"+list.get(0).toString());
								}
								workadpter.setData(list);
								workadpter.notifyDataSetChanged();
							}
					
							return null;
						}
					}, new ResultListener<Bean_Type>() {

						// These callbacks only close the dialog; the filter above does the
						// parsing.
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
