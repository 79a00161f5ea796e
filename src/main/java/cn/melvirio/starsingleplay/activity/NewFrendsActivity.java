/*
 * Lists the friend requests the server holds for the logged-in user and lets the user agree to or
 * refuse each one. getNewFrends fetches the requests into the shared newFriendsList, and
 * initNewFriendsList then binds that list to the ListView. Agreeing or refusing posts a new state
 * for one request, tells the chat layer, and then fetches the list again. The loading dialog and
 * the refresh spinner are closed both in the response filter and in every listener callback.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.NewFriendsAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.Friends;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.listener.ChatAgreeFriendListener;
import cn.melvirio.starsingleplay.chat.listener.ChatRefuseFriendListener;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新好友列表
 */
public class NewFrendsActivity extends BaseActivity  implements View.OnClickListener,ChatAgreeFriendListener,ChatRefuseFriendListener{
	private ListView listView;
	//列表数据
	private List<Friends> newFriendsList = new ArrayList<Friends>();
	/**
	 * Stays null until the first response whose state is "true", so every other use checks it for
	 * null first.
	 */
	private NewFriendsAdapter  adapter;
	private SwipeRefreshLayout swipe_container;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_new_friends);
		((TextView)findViewById(R.id.title)).setText("新朋友");
	}

	@SuppressLint("InlinedApi")
	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		 // These four colours are cycled by the spinner while a pull-to-refresh is running.
		 swipe_container.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_blue_light, android.R.color.holo_green_light);
		
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	            // Clearing the list before the reload makes a pull-to-refresh start from an empty
	            // list; the adapter is told at once, since offline nothing reloads it. getNewFrends
	            // clears it again when the network is available.
	            newFriendsList.clear();
	            if (adapter != null) {
	            	adapter.setnewFriendsList(newFriendsList);
	            	adapter.notifyDataSetChanged();
				}
				initData();
	        }
	    });
	}

	@Override
	public void initData() {
		getNewFrends();
	}

	/**
	 * Works only when ZmNetUtils reports a connection; otherwise it stops the spinner and hands
	 * over to ZmNetUtils.setNetworkConnect. The list is cleared before the request, so each
	 * response replaces the rows rather than adding to them.
	 */
	private void getNewFrends() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			newFriendsList.clear();
			// Starts from the map that NetConstant.getmap builds for "userGuid", then sets that
			// key to the logged-in id.
			HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("userGuid");
			params.put("userGuid",MyApplication.mID);
			ShowDialog("数据加载中...");
			NetUtils.request(NetConstant.NewFriendList_URL, params, Bean_Type.class, new ResultFilter() {
				@Override
				public String handle(String json) {
					L.i("新好友数据", json);
					dismissDialog();
					swipe_container.setRefreshing(false);
					JSONObject jsonObject = JSON.parseObject(json);
					String state = jsonObject.getString("state");
					if (state.equals("true")) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						List<Friends> temp = JSON.parseArray(jsonArray.toJSONString(),Friends.class);
						newFriendsList.addAll(temp);
						initNewFriendsList();
					}else{
						swipe_container.setRefreshing(false);
						ToastUtils.showToast(mActivity, "暂无好友");
						if (adapter != null) {
							adapter.setdata(newFriendsList);
							adapter.notifyDataSetChanged();
						}
					}
					return null;
				}
				},
					new ResultListener<Bean_Type>() {
						@Override
						public void onFilterError(String result) {
							swipe_container.setRefreshing(false);
							dismissDialog();
						}
						@Override
						public void onSuccess(List<Bean_Type> temp) {
							swipe_container.setRefreshing(false);
							dismissDialog();
						}
						@Override
						public void onError(VolleyError error) {
							swipe_container.setRefreshing(false);
							dismissDialog();
						}
					});
		}else{
			swipe_container.setRefreshing(false);
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}


	/**
	 * On the first call this creates the adapter and the row listeners. On later calls it only
	 * rebinds and redraws the same list object.
	 */
	protected void initNewFriendsList() {
		if (adapter == null) {
			adapter = new NewFriendsAdapter(mActivity, newFriendsList);
			adapter.setOnClickListener(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// A row tap opens that user's profile, passing friendGuid and "from" = "2".
					// PaySuccessActivity opens the same screen with "from" = "1".
					startActivity(new Intent(mActivity,FriendsInfoActivity.class).putExtra("friendId", newFriendsList.get(position).friendGuid).putExtra("from", "2"));
				}
			});
		}else {
			adapter.setdata(newFriendsList);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		// The clicked button's tag holds its row index in newFriendsList as an Integer.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_agree:
			// Guid identifies the request and goes to the server. The chat id is friendGuid
			// Base64-encoded without line breaks and then lower-cased; for example "ab" becomes
			// "YWI=" and then "ywi=".
			accpetFriend(newFriendsList.get(position).Guid, Base64.encodeToString(newFriendsList.get(position).friendGuid.getBytes(), Base64.NO_WRAP).toLowerCase());
			break;
		case R.id.tv_refuse:
			refuseFriend(newFriendsList.get(position).Guid, Base64.encodeToString(newFriendsList.get(position).friendGuid.getBytes(), Base64.NO_WRAP).toLowerCase());
			break;

		default:
			break;
		}
	}

	//拒绝请求
	private void refuseFriend(String guid,final String chatId) {
		// Without a connection nothing is sent and no message is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The request is marked refused with State "2". The token is AESUtils.encode applied
			// to the literal "Guid".
			params.put("Token",AESUtils.encode("Guid"));
			params.put("State", "2");
			params.put("Guid", guid);
			ShowDialog("拒绝好友...");
			NetUtils.request(NetConstant.RequestState_URL, params, Bean_Type.class, new ResultFilter() {
				@Override
				public String handle(String json) {
					L.i("拒绝好友", json);
					dismissDialog();
					JSONObject obj = JSON.parseObject(json);
					String state = obj.getString("state");
					if (state.equals("true")) {
						// The chat layer is told only after the server accepts the change. The
						// visible list is then emptied and loaded again.
						ChatUtils.getInstance().refuseFriend(chatId, NewFrendsActivity.this);
						newFriendsList.clear();
						initData();
					}else{
						ToastUtils.showToast(mActivity, obj.getString("result"));
					}
					return null;
				}}, new ResultListener<Bean_Type>() {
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
		}
	}
	//同意请求
	private void accpetFriend(String guid, final String chatId) {
		// Same request as refuseFriend but with State "1". The reload clears the list itself
		// inside getNewFrends.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", AESUtils.encode("Guid"));
			params.put("State", "1");
			params.put("Guid", guid);
			ShowDialog("添加好友中...");
			NetUtils.request(NetConstant.RequestState_URL, params, Bean_Type.class, new ResultFilter() {
				@Override
				public String handle(String json) {
					L.i("同意好友",json);
					dismissDialog();
					JSONObject obj = JSON.parseObject(json);
					String state = obj.getString("state");
					if (state.equals("true")) {
						ChatUtils.getInstance().agreeFriend(chatId, NewFrendsActivity.this);
						initData();
					}else{
						ToastUtils.showToast(mActivity, obj.getString("result"));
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
		}
	}

	/**
	 * The chat layer's agree and refuse results are not used; the list reload after the server
	 * reply is what updates the screen.
	 */
	@Override
	public void refuseFriendResult(int code, String result) {
		
	}


	@Override
	public void agreeFriendResult(int code, String result) {
		
	}
	
}
