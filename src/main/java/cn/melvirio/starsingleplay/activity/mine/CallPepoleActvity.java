/*
 * Lists the maids fetched from the server and opens a chat with one of them. initData calls
 * getMaid, which clears friendsList and requests the maid list. On a "true" state it appends the
 * parsed FriendsInfo entries, then initMaidList attaches a new MaidAdapter over that same list,
 * with this activity as its click listener. Tapping a row's talk icon caches the maid's nickname
 * and Guid, then starts ChatActivity for result with a lowercased Base64 form of the Guid as the
 * user id.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.ACache;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.MaidAdapter;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.FriendsInfo;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallPepoleActvity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_list_call;
	/**
	 * Shared with the adapter, so a row position indexes straight into this list.
	 */
	private List<FriendsInfo> friendsList = new ArrayList<FriendsInfo>();
	private ListView listView;
	private String userId;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_callpepole);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "呼叫星女仆", "保存", false, null);

		listView = (ListView) findViewById(R.id.listView);

	}

	@Override
	public void initData() {
		getMaid();
	}

	private void getMaid() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {

			// The list is cleared before the request, so a reload never shows an older response's
			// entries.
			friendsList.clear();
			ShowDialog("数据加载中...");
			HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("Token");

			NetUtils.request(NetConstant.GetMaid_URL, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String result) {

							dismissDialog();

							L.i("呼叫女仆", result);
							// The body is parsed without a null or empty check, unlike the other
							// screens' filters.
							JSONObject jsonObject = JSON.parseObject(result);
							if (jsonObject.getString("state").equals("true")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								List<FriendsInfo> maids = JSON.parseArray(
										jsonArray.toJSONString(),
										FriendsInfo.class);
								// The parsed maids are appended, and only then is the adapter
								// built. An adapter therefore always exists once data is shown.
								friendsList.addAll(maids);
								initMaidList();

							} else {
								ToastUtils.showToast(mActivity, "暂无数据");
							}
							return null;
						}
					}, new ResultListener<Bean_Type>() {

						@Override
						public void onFilterError(String errorCode) {

							dismissDialog();
						}

						@Override
						public void onError(VolleyError error) {

							dismissDialog();
						}

						@Override
						public void onSuccess(List<Bean_Type> beans) {

							dismissDialog();
						}
					});

		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	protected void initMaidList() {

		MaidAdapter adapter = new MaidAdapter(mActivity, friendsList);
		// The adapter forwards its click events to onClick here, which handles only iv_talk.
		adapter.setOnClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_talk:

			// The tag holds the row position as an Integer.
			int position = (Integer) v.getTag();

			try {
				// The id is the Base64 form of the Guid's UTF-8 bytes. NO_WRAP keeps a newline out
				// of the value. For example, Guid "ab" gives bytes 0x61 0x62, which encode to
				// "YWI=" and are lowercased to "ywi=" wherever used below.
				userId = new String(Base64.encode(friendsList.get(position).Guid.getBytes("utf-8"),Base64.NO_WRAP),"utf-8");
				
				// Both cache keys are the constant prefix plus the lowercased id, and both store
				// the nickname. The raw Guid is stored under friendGuid.
				ACache.get(mActivity).put(SpUtils.FRIEND_AVATAR + userId.toLowerCase(),
						friendsList.get(position).t_NickName);
				ACache.get(mActivity).put(SpUtils.FRIEND_NAME + userId.toLowerCase(),
						friendsList.get(position).t_NickName);
				ACache.get(mActivity).put("friendGuid",
						friendsList.get(position).Guid);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The chat is opened for result with request code 1. It gets the raw Guid as friendid
			// and the lowercased encoded id as userId.
			startActivityForResult(new Intent(mActivity, ChatActivity.class)
					.putExtra("chatType", 1)
					.putExtra("friendid", friendsList.get(position).Guid)
					.putExtra("isPaas", "1")
					.putExtra("userId", userId.toLowerCase())
					, 1);

			break;

		default:
			break;
		}

	}

}
