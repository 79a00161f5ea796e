/*
 * Shows one user's profile page. The target id comes from the launching intent, and three requests
 * then go out: one for the profile record, one for the friendship state and one for the first page
 * of that user's posts. Each reply fills its own part of the layout. The profile reply sets
 * friendsInfo and userId, a Base64 form of the id, which the avatar, chat and add-friend taps
 * need, so those taps do nothing until it arrives. Taps lead to login, chat, the posts page, a
 * gift popup fed by an account request, or a friend request whose outcome returns through
 * addFriendResult.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.ACache;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.adapter.ServiceAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.FriendsInfo;
import cn.melvirio.starsingleplay.bean.Lovebean;
import cn.melvirio.starsingleplay.bean.StarSingleBaseActivity;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.listener.ChatAddFriendListener;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.SendGiftPopWin3;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;
import cn.melvirio.starsingleplay.weight.MyImageViewHW;
import cn.melvirio.starsingleplay.weight.NoScrollGridView;
import cn.melvirio.starsingleplay.weight.NoScrollListView;
import cn.melvirio.starsingleplay.weight.RoundImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ChatAddFriendListener so it can pass itself to ChatUtils.addFriend and receive the
 * outcome in addFriendResult.
 */
public class FriendsInfoActivity extends StarSingleBaseActivity implements View.OnClickListener, ChatAddFriendListener {

	private TextView tv_wealth;

	private TextView tv_charm;

	private TextView tv_desc;

	private TextView tv_internt;

	private TextView tv_city;

	private TextView tv_xingzuo;

	private RoundImageView avatar;

	private TextView tv_chat;

	private ScrollView scrollview;

	private TextView tv_add_friend;

	private TextView tv_chat_friend;

	private FriendsInfo friendsInfo;

	private NoScrollListView listview;

	/**
	 * Base64 of friendId with no line breaks, filled in by initFriendsInfo. It is lower-cased
	 * wherever it is used as a cache key, as a chat extra or for addFriend, and stays null until
	 * the profile reply has been rendered.
	 */
	private String userId;

	private Drawable nvDrawable;

	private Drawable nanDrawble;

	private TextView tv_name;

	private LinearLayout ll_dynamic;

	private LinearLayout ll_next;

	private NoScrollGridView noScrollGridView;

	private LinearLayout ll_add_friends;

	private LinearLayout ll_chat_friends;

	/**
	 * Set to "1" when the friendship reply reports a friend and to "0" otherwise. It stays null
	 * until that reply is handled and is passed as is to ChatActivity.
	 */
	private String isPaas;

	private boolean isFriend;

	private List<String> usernames;

	private List<Action> datas = new ArrayList<Action>();

	private int pageindex = 1;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_friends_info);
	}

	@Override
	public void initViews() {

		tv_name = (TextView) findViewById(R.id.tv_name);

		tv_wealth = (TextView) findViewById(R.id.tv_value1);

		tv_charm = (TextView) findViewById(R.id.tv_value2);

		tv_desc = (TextView) findViewById(R.id.tv_desc);

		tv_internt = (TextView) findViewById(R.id.tv_internt);

		tv_city = (TextView) findViewById(R.id.tv_city);

		tv_xingzuo = (TextView) findViewById(R.id.tv_xingzuo);

		avatar = (RoundImageView) findViewById(R.id.avatar);

		tv_chat = (TextView) findViewById(R.id.tv_chat);

		scrollview = (ScrollView) findViewById(R.id.scrollview);

		tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);

		tv_chat_friend = (TextView) findViewById(R.id.tv_chat_friend);

		listview = (NoScrollListView) findViewById(R.id.listview);

		ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);

		ll_next = (LinearLayout) findViewById(R.id.ll_next);

		ll_add_friends = (LinearLayout) findViewById(R.id.ll_add_friends);

		ll_chat_friends = (LinearLayout) findViewById(R.id.ll_chat_friends);

		ll_gicegift = (LinearLayout) findViewById(R.id.ll_gicegift);

		noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView);

		ll_dynamic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The dynamics page needs only the friend's id, so it opens whether or not the
				// profile reply has been handled.
				startActivity(new Intent(mActivity,
						FriendsDynamicActiivity.class).putExtra("friendId",
						friendId));

			}
		});

		ll_next.setOnClickListener(this);
		tv_chat.setOnClickListener(this);
		tv_add_friend.setOnClickListener(this);
		tv_chat_friend.setOnClickListener(this);
		ll_gicegift.setOnClickListener(this);
		avatar.setOnClickListener(this);

		// setCompoundDrawables draws a drawable within its own bounds, so the bounds are set once
		// here to the minimum size; without them the sex icon beside the name would not appear.
		nvDrawable = getResources().getDrawable(R.drawable.icon_nv);
		nvDrawable.setBounds(0, 0, nvDrawable.getMinimumWidth(),
				nvDrawable.getMinimumHeight());

		nanDrawble = getResources().getDrawable(R.drawable.icon_nan);
		nanDrawble.setBounds(0, 0, nanDrawble.getMinimumWidth(),
				nanDrawble.getMinimumHeight());

	}

	/**
	 * Picture paths of the user's latest posts. The grid's Myadapter holds this same list by
	 * reference, so clearing it here also empties the adapter's data.
	 */
	private List<String> urlList = new ArrayList<String>();

	private void getFriendsAction() {

		// Emptied first so that entries from an earlier call do not count toward the four-picture
		// limit.
		urlList.clear();

		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("pageSize", "10");
		params.put("friendUserGuid", friendId);
		// Only the first page of ten posts is requested, which is enough to fill the previews.
		params.put("Page", "1");

		NetUtils.request(NetConstant.MyTopicList, params, Bean_Type.class,
				new ResultFilter() {
					@Override
					public String handle(String json) {

						// An empty reply is treated as a network failure. The dialog is dismissed
						// on every path of this filter as well as in each listener callback.
						if (TextUtils.isEmpty(json)) {
							ToastUtils.showToast(mActivity, "网络不给力");
							dismissDialog();
							return null;
						}
						dismissDialog();
						JSONObject object = JSON.parseObject(json);
						// When state is not "true" nothing changes, and ll_dynamic keeps the
						// visibility the layout gave it.
						if (object.getString("state").equals("true")) {
							JSONArray array = object.getJSONArray("result");

							List<Lovebean> topics = JSON.parseArray(array.toJSONString(),
									Lovebean.class);

							if (topics != null && topics.size() > 0) {

								ll_dynamic.setVisibility(View.VISIBLE);

								// at most four preview pictures
								for (int i = 0; i < topics.size(); i++) {

									// Example: with six posts, the t_Pic values of posts one to
									// four are kept and posts five and six are skipped.
									if (urlList.size() < 4) {
										urlList.add(topics.get(i).t_Pic);
									}

								}
								noScrollGridView.setAdapter(new Myadapter(
										urlList));

							} else {

								ll_dynamic.setVisibility(View.GONE);

							}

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

	/**
	 * Grid adapter for the post previews. Each cell loads NetConstant.Images plus the stored path
	 * and, when tapped, opens the same posts page as ll_dynamic. getItem returns the position, not
	 * the path.
	 */
	class Myadapter extends BaseAdapter {

		private List<String> urlList;

		public Myadapter(List<String> urlList) {
			this.urlList = urlList;
		}

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A cell is inflated only when no view is recycled and is then found again through its
			// ViewHolder tag. The click listener and image are set on every bind because a reused
			// cell may now stand for another position.
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.item_image_bucket, null);

				holder = new ViewHolder();

				holder.image = (MyImageViewHW) convertView
						.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					startActivity(new Intent(mActivity,
							FriendsDynamicActiivity.class).putExtra("friendId",
							friendId));

				}
			});

			L.i("dongtaitupiannn", NetConstant.Images + urlList.get(position));

			ImageLoader.getInstance().displayImage(
					NetConstant.Images + urlList.get(position), holder.image);

			return convertView;
		}

		public class ViewHolder {
			public MyImageViewHW image;
		}
	}

	@Override
	public void initData() {

		// Read first because the title choice and all three requests below use it.
		friendId = getIntent().getStringExtra("friendId");

		// Viewing one's own id gives the personal-profile title; any other id gives the
		// friend-profile title.
		if (friendId.equals(MyApplication.mID)) {
			((TextView) findViewById(R.id.title)).setText("个人资料");
		} else {
			((TextView) findViewById(R.id.title)).setText("好友资料");
		}

		// Later used by isFriends, where "2" hides both the add bar and the chat bar.
		from = getIntent().getStringExtra("from");

		// The three requests are sent one after another, and each reply only updates its own
		// views.
		getFriendsInfo();

		isFriends();

		getFriendsAction();

	}

	private String friendId = "";

	/**
	 * Asks whether the signed-in user and friendId are friends; a result of "1" means yes. The
	 * bars then follow these rules: from "2" hides both, otherwise a friend sees the chat bar and
	 * a non-friend sees the add bar.
	 */
	private void isFriends() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", MyApplication.mID);
		params.put("friendGuid", friendId);

		NetUtils.request(NetConstant.GetIsFriend_URL, params, Bean_Type.class,
				new ResultFilter() {

					@Override
					public String handle(String json) {
						L.i("是否为好友", json);
						dismissDialog();
						JSONObject obj = JSON.parseObject(json);
						L.i("dfsfds", "dfsdfsf");
						if (obj.getString("result").equals("1")) {
							isPaas = "1";
							if (from.equals("2")) {
								ll_chat_friends.setVisibility(View.GONE);
								ll_add_friends.setVisibility(View.GONE);
							} else {
								ll_add_friends.setVisibility(View.GONE);
								ll_chat_friends.setVisibility(View.VISIBLE);
							}

						} else {
							isPaas = "0";
							if (from.equals("2")) {
								ll_chat_friends.setVisibility(View.GONE);
								ll_add_friends.setVisibility(View.GONE);
							} else {
								ll_add_friends.setVisibility(View.VISIBLE);
								ll_chat_friends.setVisibility(View.GONE);
							}

							// Checked after the from-based choice so that it overrides it. With
							// any from other than "2" and one's own id, the add bar that was just
							// shown is hidden again.
							if (friendId.equals(MyApplication.mID)) {
								L.i("sdfdsfs", "xxxxxx");
								ll_add_friends.setVisibility(View.GONE);
								ll_chat_friends.setVisibility(View.GONE);
							}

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

	/**
	 * The profile is requested only when a network is connected. Without one, no dialog or request
	 * happens, list stays empty, and friendsInfo and userId stay null.
	 */
	private void getFriendsInfo() {

		if (ZmNetUtils.isNetworkConnect(mActivity)) {

			ShowDialog("数据加载中...");
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("Token", AESUtils.encode("userGuid"));

			// Here userGuid carries the viewed user's id, not the signed-in user's id as in the
			// other requests.
			params.put("userGuid", friendId);

			NetUtils.request(NetConstant.GetUserByGuid, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							L.i("好友资料", json);
							dismissDialog();
							if (json != null && !json.equals("")) {
								JSONObject obj = JSON.parseObject(json);
								if (obj.getString("state").equals("true")) {
									List<FriendsInfo> temp = JSON.parseArray(
											obj.getJSONArray("result")
													.toJSONString(),
											FriendsInfo.class);
									// The records are appended to list, and initFriendsInfo
									// renders only the first one, list.get(0).
									if (temp != null && temp.size() > 0) {
										list.addAll(temp);

										initFriendsInfo();
									}

								} else {
									ToastUtils.showToast(mActivity,
											obj.getString("result"));
								}
							} else {
								ToastUtils.showToast(mActivity, "网络可能有问题！");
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

	private List<FriendsInfo> list = new ArrayList<FriendsInfo>();

	/**
	 * Renders the first profile record into the header, caches the avatar and nickname, and builds
	 * the service list with its tap handling.
	 */
	protected void initFriendsInfo() {

		if (list != null && list.size() > 0) {

			friendsInfo = list.get(0);

			try {
				// Example: friendId "abc" encodes to "YWJj", and the cache keys below use "ywjj".
				// NO_WRAP already leaves out line breaks, and replaceAll and trim remove any that
				// remain.
				userId = new String(
						Base64.encode(friendId.getBytes("utf-8"), Base64.NO_WRAP),
						"utf-8").replaceAll("\n", "").trim();
				L.i("好友id.....", userId + ".....");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The avatar path and nickname are stored under keys built from the lower-cased
			// userId, so they can be read back with that same lower-cased form.
			ACache.get(mActivity).put(SpUtils.FRIEND_AVATAR + userId.toLowerCase(),
					friendsInfo.t_UserPic);
			ACache.get(mActivity).put(SpUtils.FRIEND_NAME + userId.toLowerCase(),
					friendsInfo.t_NickName);

			ImageLoader.getInstance().displayImage(
					NetConstant.Images + friendsInfo.t_UserPic, avatar,
					AtyUtils.getDisplayImageOptions(R.drawable.ic_launcher));

			tv_name.setText(friendsInfo.t_NickName);
			// Only "女" gets the female icon; any other t_Sex value, an empty one included, gets
			// the male icon.
			if (friendsInfo.t_Sex.equals("女")) {
				tv_name.setCompoundDrawables(nvDrawable, null, null, null);
			} else {
				tv_name.setCompoundDrawables(nanDrawble, null, null, null);
			}

			tv_wealth.setText(friendsInfo.t_Wealth);
			tv_charm.setText(friendsInfo.t_Charm);
			tv_desc.setText(friendsInfo.t_OneWord);
			tv_city.setText(friendsInfo.CityName);
			tv_xingzuo.setText(friendsInfo.t_Constellation);
			tv_internt.setText(friendsInfo.t_Interests);

			final List<FriendsInfo.UserService> userServices = friendsInfo.userService;

			// The service list is shown only when the profile has at least one service; otherwise
			// it is hidden.
			if (userServices != null && userServices.size() > 0) {

				listview.setVisibility(View.VISIBLE);

				ServiceAdapter adapter = new ServiceAdapter(mActivity,
						userServices);
				listview.setAdapter(adapter);

				scrollview.smoothScrollTo(0, 20);

				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Opens the goods page with the tapped service's style id as "cate" and
						// the viewed user's id as "id". userServices is final so that this
						// listener can read it.
						startActivity(new Intent(mActivity,
								GooodsDetailsActivity.class).putExtra("cate",
								userServices.get(position).t_ServiceStyleId).putExtra(
								"id", friendId));
					}
				});

			} else {

				listview.setVisibility(View.GONE);

			}
		}
	}

	private String from;

	private LinearLayout ll_gicegift;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			// There is no picture to show before the profile reply has been handled.
			if (friendsInfo != null) {
				startActivity(new Intent(mActivity,
						ShowImageActivity.class).putExtra("imageurl",
						NetConstant.Images + friendsInfo.t_UserPic));
			}
			break;

		case R.id.ll_gicegift:

			// Gifting needs a logged-in user and someone else's id. It then requests the signed-in
			// user's account and hands the returned result string, as the balance, to
			// SendGiftPopWin3, which is anchored on the tapped view.
			if (!isLogin()) {
				startActivity(new Intent(mActivity, LoginActvity1.class));
			} else {

				if (friendId.equals(MyApplication.mID)) {
					ToastUtils.showToast(mActivity, "亲，不能给自己送礼物哦");
				} else {
					Map<String, String> params = NetConstant
							.getmap("userGuid");
					params.put("userGuid", MyApplication.mID);
					ShowDialog("查询账户信息");
					MyHttpUtils.request(NetConstant.GetAccount,
							params, new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									dismissDialog();
									if (TextUtils.isEmpty(response)) {
										ToastUtils.showToast(mActivity, "网络不给力");
										return;
									}
									JSONObject object = JSON
											.parseObject(response);
									// When state is not "true", the server's result text is shown
									// instead of the popup.
									if (object.getString("state").equals(
											"true")) {

										String yuE = object
												.getString("result");
										new SendGiftPopWin3(mActivity,
												yuE, friendId).show(v);

									} else {
										MyUtils.showToast(mActivity,
												object.getString("result"));
									}

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissDialog();
									MyUtils.showToast(mActivity, "联网失败，请检查网络。");
								}
							});
				}

			}

			break;
		case R.id.ll_next:

			startActivity(new Intent(mActivity,
					FriendsDynamicActiivity.class).putExtra("friendId",
					friendId));

			break;
		case R.id.tv_chat:
			if (!isLogin()) {
				startActivity(new Intent(mActivity, LoginActvity1.class));
			} else {
				// Chat actions only act once isConnChat is true and the profile reply has given
				// userId; otherwise the tap does nothing.
				if (isConnChat && userId != null) {
					startActivityForResult(
							new Intent(mActivity, ChatActivity.class)
									.putExtra("chatType", 1)
									.putExtra("friendid", friendId)
									.putExtra("isPaas", isPaas)
									.putExtra("userId", userId.toLowerCase()),
							1);
					// The profile screen closes once chat starts, so going back from chat does not
					// return here.
					finish();
				}
			}
			break;

		case R.id.tv_add_friend:

			if (!isLogin()) {
				startActivity(new Intent(mActivity, LoginActvity1.class));
			} else {
				// The tap does nothing while isConnChat is false.
				if (isConnChat) {
					// As in ChatActivity.onClickMenu: the server's request (the other user's new friends
					// list) first, then the chat invitation, reported through addFriendResult.
					Map<String, String> params = NetConstant.getmap("userGuid");
					params.put("userGuid", MyApplication.mID);
					params.put("friendGuid", friendId);
					NetUtils.request(NetConstant.AddRequest_URL, params, Bean_Type.class, new ResultFilter() {
						@Override
						public String handle(String json) {
							JSONObject obj = JSON.parseObject(json);
							if (obj.getString("state").equals("true")) {
								// Sent only after the server reports state "true"; when the
								// request fails, its result text is shown and no invitation goes
								// out.
								ChatUtils.getInstance().addFriend(userId.toLowerCase(), "", FriendsInfoActivity.this);
							} else {
								ToastUtils.showToast(mActivity, obj.getString("result"));
							}
							return null;
						}
					}, null);
				}
			}

			break;

		case R.id.tv_chat_friend:

			if (!isLogin()) {
				startActivity(new Intent(mActivity, LoginActvity1.class));
			} else {
				// Same launch as tv_chat, but from the chat bar that isFriends shows to existing
				// friends.
				if (isConnChat && userId != null) {
					startActivityForResult(
							new Intent(mActivity, ChatActivity.class)
									.putExtra("chatType", 1)
									.putExtra("friendid", friendId)
									.putExtra("isPaas", isPaas)
									.putExtra("userId",
											userId.toLowerCase()),
							1);
					finish();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Called back by ChatUtils.addFriend, with this activity as the listener. The result text is
	 * always shown. Only code -1 sets RESULT_OK and closes the screen; any other code leaves the
	 * screen open.
	 */
	@Override
	public void addFriendResult(int code, String result) {
		dismissDialog();
		AtyUtils.showShort(mActivity, result, false);
		if (code == -1) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

}
