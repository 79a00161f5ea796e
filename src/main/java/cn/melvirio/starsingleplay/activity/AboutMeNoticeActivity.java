/*
 * Shows a paged, pull-to-refresh list of activity items for the current user and the topics passed
 * in the "topicGuids" intent extra. Pulling down reloads page 1, and pulling up asks for the next
 * page. Both go through getFriendsActive, which shares pageindex and datas with the response
 * handler. The handler replaces or extends datas, then initList pushes datas into a single
 * adapter.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.AcionAdapter;
import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.weight.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeNoticeActivity extends BaseActivity {
	private WRefreshListView lv_activelist;
	/**
	 * One-based page number sent as "Page" with a fixed page size of 20; the response handler also
	 * reads it to decide whether to clear the list.
	 */
	int pageindex = 1;
	private List<Action> datas = new ArrayList<Action>();
	AcionAdapter acionAdapter;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_activelis);
		((TextView) findViewById(R.id.tv_title)).setText("相关动态");
	}

	@Override
	public void initViews() {
		lv_activelist = (WRefreshListView) findViewById(R.id.lv_activelist);
		lv_activelist.setMode(PullToRefreshBase.Mode.BOTH);
		lv_activelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A shown header means a pull-down. It restarts at page 1 and restores BOTH mode,
				// which re-enables pull-up after the end was reached; any other pull loads the
				// next page.
				if (lv_activelist.isHeaderShown()) {
					lv_activelist.setMode(PullToRefreshBase.Mode.BOTH);
					pageindex = 1;
				} else {
					pageindex++;
				}
				getFriendsActive();
			}
		});
	}

	@Override
	public void initData() {
		pageindex = 1;
		getFriendsActive();
	}

	private void getFriendsActive() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", BaseApplication.mID);
		params.put("Page", pageindex + "");
		params.put("topicGuids", getIntent().getStringExtra("topicGuids"));
		params.put("pageSize", "20");
		params.put("Token", AESUtils.encode("userGuid"));
		L.e("TAG", params.toString());
		MyHttpUtils.request(NetConstant.ABOUTMEMES_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						lv_activelist.onRefreshComplete();
						// Page 1 replaces the list and later pages append. The clear happens
						// before parsing, so a page-1 response that fails to parse leaves the list
						// empty.
						if (pageindex == 1) {
							datas.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("state").equals("true")) {
								datas.addAll(MyProtocol
										.parseAction(jsonObject
												.getJSONArray("result")));
							} else {
								// A non-"true" state after items were loaded is taken as the end
								// of the data: pull-up is turned off until the next pull-down. On
								// an empty list nothing is shown.
								if (datas.size() > 0) {
									MyUtils.showToast(mActivity, "已加载全部");
									lv_activelist
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
							initList();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lv_activelist.onRefreshComplete();
						// Any exception while reading the error body is swallowed, such as a
						// Volley error with no network response, so the toast below still appears.
						try {
							MyHttpUtils.log(new String(
									error.networkResponse.data));
						} catch (Exception e) {
						}
						MyUtils.showToast(mActivity, "网络连接失败，请检查网络");
					}
				});
	}

	protected void initList() {
		// The adapter is built once over datas; later loads hand it the same list and redraw.
		if (acionAdapter == null) {
			acionAdapter = new AcionAdapter(mActivity, datas);
			lv_activelist.setAdapter(acionAdapter);
		} else {
			acionAdapter.setData(datas);
			acionAdapter.notifyDataSetChanged();
		}
	}
}
