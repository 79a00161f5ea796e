/*
 * Shows one friend's posts in a pull-to-refresh list, loaded 20 at a time. initData reads the
 * "friendId" extra and loads page 1. Pull down resets to page 1 and pull up advances the page;
 * both send the same request through getFriendsActive. Its response handler clears the shared
 * datas list on page 1, appends the parsed Action items and passes the list to initList, which
 * creates the adapter once and refreshes it afterwards.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.utils.MyUtils;

import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.AcionAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.bean.StarSingleBaseActivity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsDynamicActiivity extends StarSingleBaseActivity implements View.OnClickListener {

	/**
	 * Posts from every loaded page, in order; emptied only when a page-1 response arrives.
	 */
	private List<Action> datas=new ArrayList<Action>();
	private PullToRefreshListView listview;
	/**
	 * One-based page number sent as "Page". It stays in step with datas because failed or empty
	 * pages step it back.
	 */
	private int pageindex=1;
	private AcionAdapter acionAdapter;
	private String friendId;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_friends_dynamic);
		((TextView)findViewById(R.id.title)).setText("TA的动态");
	}
	@Override
	public void initViews() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull down (refresh) and pull up (next page) on the same list.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				lorderMore();

			}
		});
		datas=new ArrayList<Action>();
	}
	protected void refreshdata() {
		pageindex=1;
		getFriendsActive();

	}
	public void lorderMore() {
		// The page is advanced before the request is sent, and stepped back when it brings no posts.
		pageindex++;
		getFriendsActive();

	}
	/**
	 * 获取好友的动态
	 */
	private void getFriendsActive(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", MyApplication.mID);
		params.put("friendUserGuid", friendId);
		params.put("Page", String.valueOf(pageindex));
		params.put("pageSize", "20");
		ShowDialog("数据加载中...");
		L.e("TAG", params.toString());
		MyHttpUtils.request(NetConstant.MyTopicList, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				L.i("arg0", response);
				listview.onRefreshComplete();
				dismissDialog();
				// Clearing on response rather than on request keeps the old posts visible until
				// page 1 returns. For example, after three pages (60 posts), a pull down replaces
				// them with the first 20.
				if (pageindex == 1) {
					datas.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("state").equals("true")) {

						datas.addAll(MyProtocol.parseAction(jsonObject.getJSONArray("result")));

					}else{
						// A state other than "true" is treated as the end of data. The toast
						// appears only when posts are already shown, and the page steps back so
						// the next pull up asks for it again.
						if(datas.size()>0)
						MyUtils.showToast(mActivity, "已加载全部");
						if(pageindex>1) pageindex--;
					}
					initList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} , new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				listview.onRefreshComplete();
				dismissDialog();
				// A network failure undoes the page step too: a failed pull up from page 2 to 3
				// leaves pageindex at 2, so the next pull up asks for page 3 again.
				if(pageindex>1) pageindex--;
				MyUtils.showToast(mActivity, "网络连接失败，请检查网络");

			}
		});



	}

	/**
	 * The adapter is built on the first response; later responses hand it the same list and notify
	 * it.
	 */
	protected void initList() {
		if(acionAdapter==null){
			acionAdapter=new AcionAdapter(mActivity, datas);
			listview.setAdapter(acionAdapter);

		}else{
			acionAdapter.setData(datas);
			acionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initData() {
		friendId = getIntent().getStringExtra("friendId");
		L.i("friendId",friendId);
		// The first load starts here, once friendId is known, since the request sends it as
		// "friendUserGuid".
		refreshdata();
	}
	@Override
	public void onClick(View v) {

	}


}
