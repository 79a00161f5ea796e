/*
 * Loads a list of official notices in one request and shows it in a pull-to-refresh list. There is
 * no paging, so a pull-down simply reruns initData. A progress dialog is opened before each
 * request and dismissed in both the success and the error callback. Each successful load builds a
 * new ActiveAdapter over the parsed items.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.ActiveAdapter;
import cn.melvirio.starsingleplay.bean.Msg;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.weight.WRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveListActivity extends BaseActivity {
	private WRefreshListView lv_activelist;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_activelis);
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("官方公告");
		lv_activelist = (WRefreshListView) findViewById(R.id.lv_activelist);
		// Only pull-down is enabled because the whole list arrives in one response.
		lv_activelist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_activelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", BaseApplication.mID);
		params.put("styleName","官方虾BB");
		params.put("Token", AESUtils.encode("styleName"));
		// The dialog also appears on each pull-to-refresh, alongside the refresh header.
		ShowDialog("消息加载中...");
		MyHttpUtils.log(params.toString());

		MyHttpUtils.request(NetConstant.GetNotice, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyHttpUtils.log(response);
						lv_activelist.onRefreshComplete();
						// The refresh header and dialog are closed before parsing, so a
						// JSONException below, which is only printed, does not leave the screen
						// stuck loading.
						dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("state").equals("true")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								List<Msg> parseMes = MyProtocol
										.parseMes(jsonArray);
								// The adapter is replaced on every load rather than updated, so a
								// refresh discards the previous list completely.
								lv_activelist
										.setAdapter(new ActiveAdapter(mActivity,
												parseMes));
							} else {
								// On a non-"true" state the server's "result" field is used as the
								// message text.
								MyUtils.showToast(mActivity,
										jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						lv_activelist.onRefreshComplete();
						MyUtils.showToast(mActivity, "信息加载失败，请检查网络");
					}
				});
	}

}
