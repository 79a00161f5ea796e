/*
 * Shows the signed-in user's friends as an alphabetically sorted list, with a letter side bar, a
 * search box and a badge counting new friend requests. Each onResume reads the "type" extra and
 * sends two requests: the friend list and the request count. Both responses are handled inside
 * their ResultFilter. The friend list is turned into Sort items by AtyUtils.initSortList and
 * installed in a fresh SortAdapter, which search and side-bar jumps then act on. A tap returns the
 * friend to the caller or opens the friend's info, and a long press confirms a delete on the
 * server and then in chat.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.StarSingleBaseActivity;
import cn.melvirio.starsingleplay.bean.UserInfo;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.listener.ChatDeleteFriendListener;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;
import cn.melvirio.starsingleplay.weight.sidebar.SideBar;
import cn.melvirio.starsingleplay.weight.sidebar.Sort;
import cn.melvirio.starsingleplay.weight.sidebar.SortAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the listener for the new-friends row, the side bar, the search box, list
 * touches and the adapter's item clicks, so all of these land in the methods below.
 */
public class FriendsActivity extends StarSingleBaseActivity implements
		View.OnClickListener, SideBar.OnPressDownLetterListener, TextWatcher,
		View.OnTouchListener, SortAdapter.OnItemClickListener {

	private LinearLayout ll_newfriends;
	private EditText et_search;
	private SideBar sidebar_friends;
	private TextView tv_oval_count;
	private SwipeRefreshLayout swipe_container;
	private TextView tv_dialog;
	private ListView lv_friends;
	private List<UserInfo> newFriendsList = new ArrayList<UserInfo>();
	private SortAdapter adapter;
	/**
	 * Rebuilt on every friend-list load: cleared before the request and filled from the response,
	 * then converted into the Sort list the adapter shows.
	 */
	private List<UserInfo> friendsList = new ArrayList<UserInfo>();
	/**
	 * Chooses what a tap does in onItemClick: "1" returns the friend to the caller, "2" opens the
	 * friend's info. It is replaced on every onResume by the "type" intent extra.
	 */
	private String type = "1";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_friends);
		((TextView) findViewById(R.id.title)).setText("好友");

	}

	@SuppressLint("InlinedApi")
	@Override
	public void initViews() {
		((TextView) findViewById(R.id.title_right_textopt))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_right_textopt)).setText("加好友");
		ll_newfriends = (LinearLayout) findViewById(R.id.ll_newfriends);
		lv_friends = (ListView) findViewById(R.id.lv_friends);
		// Any touch on the list closes the soft keyboard opened by the search box.
		lv_friends.setOnTouchListener(this);
		ll_newfriends.setOnClickListener(this);
		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		tv_oval_count = (TextView) findViewById(R.id.tv_oval_count);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(FriendsActivity.this);
		sidebar_friends = (SideBar) findViewById(R.id.sidebar_friends);
		sidebar_friends.setDialogView(tv_dialog);
		sidebar_friends.setOnPressDownLetterListener(this);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light);

		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Emptying the current adapter first means stale rows vanish while the reload
				// runs; a successful load installs a new adapter anyway.
				if (adapter != null) {
					adapter.setSortList(new ArrayList<Sort>());
				}
				getFriendsList();
			}
		});

	}

	private View initTopView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.friends_top_view, null);
		this.ll_newfriends = (LinearLayout) view
				.findViewById(R.id.ll_newfriends);
		this.tv_oval_count = (TextView) view.findViewById(R.id.tv_oval_count);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the extra and reloading here, rather than once at creation, refreshes the list
		// and badge each time the screen comes back, for example after adding or accepting a
		// friend.
		type = getIntent().getStringExtra("type");
		getFriendsList();
		getRequestNewFriendsCount();

	}

	@Override
	public void initData() {

	}

	/**
	 * 得到新的朋友的个数
	 */
	private void getRequestNewFriendsCount() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			newFriendsList.clear();
			HashMap<String, String> params = (HashMap<String, String>) NetConstant
					.getmap("userGuid");
			params.put("userGuid", MyApplication.mID);

			NetUtils.request(NetConstant.RequestCount_URL, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							dismissDialog();

							L.i("新朋友", json);
							JSONObject jsonObject = JSON.parseObject(json);
							if (jsonObject.getString("state").equals("true")) {
								String count = jsonObject.getString("result");
								// The badge shows only for a non-empty count other than "0". For
								// example, "3" shows a badge reading 3, while "0" or a missing
								// result hides it.
								if (count != null && count.length() > 0
										&& !count.equals("0")) {
									tv_oval_count.setVisibility(View.VISIBLE);
									tv_oval_count.setText(count);
								} else {
									tv_oval_count.setVisibility(View.GONE);
								}
							}
							return null;
						}

					}, new ResultListener<Bean_Type>() {

						@Override
						public void onFilterError(String result) {
							// The listener callbacks only stop the pull spinner and the loading
							// dialog; the badge was already updated in the filter.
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
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);

		}
	}

	/**
	 * 获取我的好友列表
	 */
	private void getFriendsList() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在加载好友...");
			// Clearing before sending keeps repeated loads (resume, pull, after delete) from
			// appending duplicates.
			friendsList.clear();
			HashMap<String, String> params = (HashMap<String, String>) NetConstant
					.getmap("userGuid");
			params.put("userGuid", MyApplication.mID);

			NetUtils.request(NetConstant.FriendList_URL, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							dismissDialog();
							swipe_container.setRefreshing(false);
							L.i("我的好友列表", json);
							JSONObject jsonObject = JSON.parseObject(json);
							if (jsonObject.getString("state").equals("true")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								List<UserInfo> temp = JSON
										.parseArray(jsonArray.toJSONString(),
												UserInfo.class);
								friendsList.addAll(temp);
								// When the server returns an empty array, no adapter is built, so
								// the ListView keeps whatever it already shows.
								if (friendsList != null
										&& friendsList.size() > 0) {

									List<Sort> sortList = AtyUtils
											.initSortList(friendsList, true);
									initFriendsList(sortList);

								}
							} else {
								// Any state other than "true" is reported as having no friends.
								swipe_container.setRefreshing(false);
								ToastUtils.showToast(mActivity, "暂无好友");
							}
							return null;
						}

					}, new ResultListener<Bean_Type>() {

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
		} else {
			// Without a network the spinner started by a pull is stopped here, since no callback
			// will do it.
			swipe_container.setRefreshing(false);
			ZmNetUtils.setNetworkConnect(mActivity);

		}
	}

	/**
	 * A new SortAdapter is created on every load, so its click listener is set again each time.
	 * The ListView's own item listener is empty; taps reach onItemClick and onItemLongClick
	 * through the adapter.
	 */
	protected void initFriendsList(List<Sort> sortList) {
		adapter = new SortAdapter(mActivity, sortList);
		adapter.setOnItemClickListener(this);
		lv_friends.setAdapter(adapter);
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	/**
	 * Deletes on the server first and, only on success, in chat. When there is no network nothing
	 * is sent and no notice is shown.
	 */
	public void delectFriends(final String Guid) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {

			ShowDialog("正在删除，请稍后..");

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", AESUtils.encode("userGuid"));
			params.put("userGuid", MyApplication.mID);
			params.put("friendGuid", Guid);

			NetUtils.request(NetConstant.DelFriend_URL, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							L.i("删除好友", json);
							dismissDialog();
							final JSONObject obj = JSON.parseObject(json);
							if (obj.getString("state").equals("true")) {

								try {
									// The chat side is told to delete using the friend Guid as
									// UTF-8, Base64 with NO_WRAP, lowercased. For example, Guid "ab"
									// becomes "ywi=".
									ChatUtils.getInstance().deleteFriend(
											new String(Base64.encode(
													Guid.getBytes("utf-8"),
													Base64.NO_WRAP), "utf-8").toLowerCase(),
											new ChatDeleteFriendListener() {

												@Override
												public void deleteFriendResult(
														int code, String result) {
													dismissDialog();
													AtyUtils.showShort(
															mActivity,
															result, false);
													// Only code -1 from the chat side triggers a reload;
													// other codes just show the returned message.
													if (code == -1) {
														if (adapter != null) {
															adapter.setSortList(new ArrayList<Sort>());
														}
														getFriendsList();
													}
												}
											});
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// The contact-changed broadcast follows every server-side success,
								// whatever the chat delete later reports and even if encoding the
								// Guid threw.
								broadcastManager
										.sendBroadcast(new Intent(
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

	public void title_right_textopt(View v) {
		startActivity(new Intent(mActivity, AddFrendsActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_newfriends:// 新朋友
			startActivity(new Intent(mActivity, NewFrendsActivity.class));
			break;
		}
	}

	/**
	 * The letter's first character is looked up in the adapter; -1 means no friend is filed under
	 * it, so the list stays where it is. For example, if "B" friends start at row 5, the list
	 * jumps to row 5.
	 */
	@Override
	public void onPressDownLetter(int index, String letter) {
		int position = -1;
		if (adapter != null) {
			position = adapter.getPositionForSection(letter.charAt(0));
		}
		if (position != -1) {
			lv_friends.setSelection(position);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (adapter != null) {
			adapter.searchData(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		hideSoftKeyboard();
		// Returning false lets the list still receive the touch and scroll.
		return false;
	}

	/**
	 * 隐藏软件盘
	 */
	@Override
	public void hideSoftKeyboard() {
		// Both checks are needed because the window token comes from the focused view, and there
		// may be none.
		if (inputMethodManager != null && mActivity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(mActivity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onItemClick(int position, String title, final Sort sort) {
		if (type.equals("1")) {
			if (sort != null) {
				Intent intent = new Intent();
				UserInfo info = new UserInfo();
				info.Guid = sort.id;
				info.friendGuid = sort.friendGuid;
				info.t_AddDate = sort.t_AddDate;
				info.t_Charm = sort.t_Charm;
				info.t_CityName = sort.t_CityName;
				info.t_FriendGuid = sort.t_FriendGuid;
				info.t_HX = sort.t_HX;
				info.t_IsPass = sort.t_IsPass;
				info.t_Sex = sort.t_Sex;
				info.t_UserGuid = sort.t_UserGuid;
				info.t_UserMobile = sort.t_UserMobile;
				info.t_NickName = sort.t_NickName;
				info.t_UserPic = sort.t_UserPic;
				info.t_Wealth = sort.t_Wealth;
				intent.putExtra("json", JSON.toJSONString(info));
				intent.putExtra("user_id", sort.id);
				intent.putExtra("cardOwnerNickname", sort.t_NickName);
				setResult(102, intent);
				finish();
			}
		} else if (type.equals("2")) {
			startActivityForResult(new Intent(mActivity,
					FriendsInfoActivity.class).putExtra("userId", sort.id).putExtra("friendId", sort.friendGuid)
					.putExtra("from", "1"), 101);
		}
	}

	@Override
	public boolean onItemLongClick(int position, String title, final Sort sort) {
		View v = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_appupdate1, null);
		final Dialog dialog = AtyUtils.showDilaog(mActivity, v,
				R.style.simpledialog, Gravity.CENTER);
		((TextView) v.findViewById(R.id.message)).setText("确定删除该好友吗?");
		((TextView) v.findViewById(R.id.ok)).setText("确定");
		((TextView) v.findViewById(R.id.cancel)).setText("取消");
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog closes on either button before the button is checked.
				dialog.dismiss();
				if (view.getId() == R.id.ok) {

					dialog.dismiss();
					delectFriends(sort.friendGuid);
				} else if (view.getId() == R.id.cancel) {
					dialog.dismiss();
				}
			}
		};
		v.findViewById(R.id.cancel).setOnClickListener(onClickListener);
		v.findViewById(R.id.ok).setOnClickListener(onClickListener);

		dialog.show();
		return true;
	}
}
