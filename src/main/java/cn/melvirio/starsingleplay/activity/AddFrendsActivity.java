/*
 * Lets the user search for users by keyword and send them a friend request. Pressing the
 * keyboard's search action runs getData, which fills the shared userList and rebuilds the list.
 * Tapping a row opens FriendsInfoActivity for that user, and tapping a row's add button calls
 * onClick, which looks up the user in userList by position. addFriend first posts the request to
 * the server; on success it forwards it to the chat layer, whose reply arrives in addFriendResult.
 * Responses are parsed inside each ResultFilter.handle, while the ResultListener callbacks only
 * close the dialog.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.AddFriendsAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.Friends;
import cn.melvirio.starsingleplay.bean.StarSingleBaseActivity;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.listener.ChatAddFriendListener;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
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
import java.util.Map;

public class AddFrendsActivity extends StarSingleBaseActivity implements
		View.OnClickListener,TextWatcher,ChatAddFriendListener {

	private ListView listView;
	private EditText et_search;
	private String str_content;
	private LinearLayout ll_search;
	private List<Friends> userList = new ArrayList<Friends>();
	private AddFriendsAdapter adapter;
	private Boolean isSearch;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_add_friends);
		((TextView) findViewById(R.id.title)).setText("加好友");
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		et_search = (EditText) findViewById(R.id.et_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean b = false;
				// Only the search action is consumed. Returning false for other actions leaves
				// them to the default editor handling, and the search hint area is hidden once a
				// search starts.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					isSearch = true;
					str_content = et_search.getText().toString();
					ll_search.setVisibility(View.GONE);
					L.i("str_content", str_content + "...");
					getData();
					b = true;
				}
				return b;
			}
		});
		et_search.addTextChangedListener(this);
	}
	protected void getData() {
		// When offline, setNetworkConnect is called instead and no request is sent.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// Clearing first makes each search replace the previous results instead of adding to
			// them.
			userList.clear();
			ShowDialog("正在搜索，请稍后...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("Token", AESUtils.encode("userGuid"));
			params.put("userGuid", MyApplication.mID);
			params.put("key", str_content);
			// A single page of up to 1000 results is requested, so results are never paged.
			params.put("Page", "1");
			params.put("pageSize", "1000");
			NetUtils.request(NetConstant.GetNOFriendList_URL, params,
					Bean_Type.class, new ResultFilter() {
						@Override
						public String handle(String json) {
							L.i("搜索好友返回结果", json);
							dismissDialog();
							JSONObject obj = JSON.parseObject(json);
							if (obj.getString("state").equals("true")) {
								JSONArray jsonArray = obj
										.getJSONArray("result");
								List<Friends> temp = JSON.parseArray(
										jsonArray.toString(), Friends.class);
								userList.addAll(temp);
								initFriendsList();
							} else {
								ToastUtils.showToast(mActivity,
										obj.getString("message"));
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
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	protected void initFriendsList() {
		// A new adapter is made for each search. Row taps and the add button both index into
		// userList, so its order must match what the adapter shows.
		adapter = new AddFriendsAdapter(mActivity, userList);
		adapter.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped user's Guid is passed as "friendId" together with "from" set to "1".
				startActivity(new Intent(mActivity, FriendsInfoActivity.class)
						.putExtra("friendId", userList.get(position).Guid).putExtra(
								"from", "1"));
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_addfriends:
			// The clicked view's tag must be an Integer position into userList; any other tag
			// makes this cast fail.
			int position = (Integer) v.getTag();
			addFriend(userList.get(position).Guid);
			break;
		}
	}

	private void addFriend(String Guid) {
		// When offline, the request is skipped without any prompt, unlike getData.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在提交申请，请稍后..");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", AESUtils.encode("userGuid"));
			params.put("userGuid", MyApplication.mID);
			params.put("friendGuid", Guid);
			NetUtils.request(NetConstant.AddRequest_URL, params,
					Bean_Type.class, new ResultFilter() {
						@Override
						public String handle(String json) {
							L.i("添加好友", json);
							dismissDialog();
							JSONObject obj = JSON.parseObject(json);
							if (obj.getString("state").equals("true")) {
								ToastUtils.showToast(mActivity, "发送成功");
								// The chat id is the Guid's bytes in Base64 without line breaks,
								// then lower-cased; for example "ab" becomes "YWI=" and then
								// "ywi=". Passing this activity routes the chat layer's reply to
								// addFriendResult.
								ChatUtils.getInstance().addFriend(Base64.encodeToString(Guid.getBytes(), Base64.NO_WRAP).toLowerCase(), "", AddFrendsActivity.this);
								// Receivers listening for "action_contact_changed" are told that
								// the contact list changed.
								broadcastManager.sendBroadcast(new Intent(
										"action_contact_changed"));
							} else {
								ToastUtils.showToast(mActivity,
										obj.getString("result"));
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

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void addFriendResult(int code, String result) {
		dismissDialog();
		AtyUtils.showShort(mActivity, result, false);
	}

}
