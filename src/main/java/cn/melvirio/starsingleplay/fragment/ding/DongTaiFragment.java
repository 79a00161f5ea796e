/*
 * Shows a pull-to-refresh list of activity posts, 20 per page for the current user. It loads from
 * NICEACTIVE_URL when type is 0 and from FRIENDACTIVE_URL when type is 1. Every onResume and every
 * pull-down restart at page 1 and pull-up asks for the next page. Both response listeners clear
 * datas on page 1, append the parsed actions and call initList. When type is 0 at initViews time,
 * a Handler is stored in DonTaiHanlder.handler so that message 127 reloads page 1, and onDestroy
 * sets that field back to null.
 */
package cn.melvirio.starsingleplay.fragment.ding;

import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.AcionAdapter2;
import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.FragmentSecond;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.weight.KeyboardListenerLinearLayout;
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

public class DongTaiFragment extends BaseFragment {

	private WRefreshListView rt_list;
	public FragmentSecond secound;
	private EditText et_critical;
	private TextView tv_sendcritical;
	private KeyboardListenerLinearLayout ll_critical;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		View view = View.inflate(context, R.layout.fragment_dongtai, null);
		return view;
	}

	@Override
	public void initViews(View view) {
		rt_list = (WRefreshListView) view.findViewById(R.id.rt_list);
		rt_list.setMode(PullToRefreshBase.Mode.BOTH);
		rt_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (rt_list.isHeaderShown()) {
					pageindex = 1;
				} else {
					pageindex++;
				}
				getActions();
			}
		});
		// Scrollbars are turned off on both the pull-to-refresh wrapper and the inner ListView.
		rt_list.setVerticalScrollBarEnabled(false);
		rt_list.getRefreshableView().setSmoothScrollbarEnabled(false);
		rt_list.getRefreshableView().setScrollbarFadingEnabled(true);
		rt_list.getRefreshableView().setVerticalScrollBarEnabled(false);
		// The header is added here, before initList sets the adapter.
		rt_list.getRefreshableView().addHeaderView(View.inflate(context, R.layout.view_8, null));
		// initList and both response listeners work on this list, and initList gives it to the
		// adapter.
		datas = new ArrayList<Action>();
		ll_critical = (KeyboardListenerLinearLayout) view.findViewById(R.id.ll_critical);
		et_critical = (EditText) view.findViewById(R.id.et_critical);
		tv_sendcritical = (TextView) view.findViewById(R.id.tv_sendcritical);
		// SendActionActivity posts 127 after a new post: the recommended page reloads.
		if (type == 0) {
			DonTaiHanlder.handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == 127) {
						pageindex = 1;
						getActions();
					}
					// Returning true marks every message as handled, including values other than
					// 127.
					return true;
				}
			});
		}
	}

	/**
	 * 0为商品动态，1为朋友动态
	 */
	public int type = 0;
	private boolean isfirst = true;
	private int pageindex = 1;

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes, the list reloads from page 1.
		pageindex = 1;
		getActions();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared static field, so it no longer points at this fragment's callback.
		DonTaiHanlder.handler=null;
	}

	@Override
	public void initData() {

	}

	private List<Action> datas;

	/**
	 * Dispatches on type; any value other than 0 or 1 sends no request.
	 */
	private synchronized void getActions() {
		switch (type) {
		case 0:
			getGoodsActive();
			break;
		case 1:
			getFriendsActive();
			break;
		default:
			break;
		}
	}

	private void getFriendsActive() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", BaseApplication.mID);
		params.put("Page", pageindex + "");
		params.put("pageSize", "20");
		L.e("TAG", params.toString());
		MyHttpUtils.request(NetConstant.FRIENDACTIVE_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				rt_list.onRefreshComplete();
				// Page 1 replaces the list and later pages append to it.
				if (pageindex == 1)
					datas.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("state").equals("true")) {
						datas.addAll(MyProtocol.parseAction(jsonObject.getJSONArray("result")));
					} else {
						// After a page-1 clear the list is empty, so a failed state on page 1
						// shows no toast.
						if (datas.size() > 0)
							MyUtils.showToast(context, "已加载全部");
					}
					initList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				rt_list.onRefreshComplete();
				MyUtils.showToast(context, "网络连接失败，请检查网络");
			}
		});
	}

	/**
	 * Created on the first result and reused after that; it also receives this fragment.
	 */
	private AcionAdapter2 adapter;

	protected void initList() {
		if (adapter == null) {
			adapter = new AcionAdapter2(context, datas, this);
			rt_list.setAdapter(adapter);
		} else {
			adapter.setData(datas);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the same parameters as getFriendsActive and handles the answer the same way; only the
	 * URL differs.
	 */
	private void getGoodsActive() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", BaseApplication.mID);
		params.put("Page", pageindex + "");
		params.put("pageSize", "20");
		L.e("TAG", params.toString());
		MyHttpUtils.request(NetConstant.NICEACTIVE_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				rt_list.onRefreshComplete();
				if (pageindex == 1)
					datas.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("state").equals("true")) {
						datas.addAll(MyProtocol.parseAction(jsonObject.getJSONArray("result")));
					} else {
						if (datas.size() > 0)
							MyUtils.showToast(context, "已加载全部");
					}
					initList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				rt_list.onRefreshComplete();
				MyUtils.showToast(context, "网络连接失败，请检查网络");
			}
		});
	}
}
