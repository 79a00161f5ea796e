/*
 * Shows one service listing's detail screen, built from the "id" and "cate" extras that
 * onCreateThisActivity reads and getdetails sends. A successful detail response sets goodsDetail
 * and fills the views in setData, and only then are getRecommend and getTotalRecom called, since
 * both read goodsDetail. isFriend runs alongside it and decides whether the add-friend button
 * stays. When the listing has an MP3, setData prepares a MediaPlayer. Taps then start it, or post
 * SETVOICEIMG, whose handler case stops it, restores the idle icon and re-prepares the same
 * source. Review pages build up in criList as the user pulls up from the bottom of sv_content.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.ACache;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.adapter.LevelerAdapter;
import cn.melvirio.starsingleplay.adapter.RecommendAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Goods;
import cn.melvirio.starsingleplay.bean.Recommend;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.weight.WRefreshScrollView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class GooodsDetailsActivity extends BaseActivity implements
		OnClickListener, OnCompletionListener, OnErrorListener, OnPreparedListener,
		OnBufferingUpdateListener, OnSeekCompleteListener {

	/**
	 * Pull-to-refresh scroll view whose pull from the end loads the next review page; getRecommend
	 * switches it to Mode.DISABLED once the server stops returning pages.
	 */
	private WRefreshScrollView sv_content;
	/**
	 * Static, so the field is shared by every instance of this activity and the latest
	 * onCreateThisActivity assignment is the one used.
	 */
	private static ImageView iv_rightimg;
	private LinearLayout ll_recommendtop;
	private ImageView iv_bigimg;
	/**
	 * All review pages loaded so far; cleared when a page-1 response arrives and appended to for
	 * later pages.
	 */
	private List<Recommend> criList;
	/**
	 * User guid from the intent, sent as userGuid for the details and as friendGuid for the friend
	 * check and friend request.
	 */
	private String id;
	private String cateid;
	private int width;
	private ListView lv_levelerorderlist;
	private ListView lv_commenditem;
	private RecommendAdapter adapter;
	private TextView tv_allcritical;
	private MediaPlayer player;
	/**
	 * True while the voice intro plays and the animated image shows; onClick uses it to choose
	 * between starting and stopping.
	 */
	private boolean isGiftime;
	private LinearLayout ll_hasvideo;
	private ImageView iv_voiceimg;
	public Handler handler;
	private final int HANDBIGMSG = 0x20;
	private final int SETVOICEIMG = 0X40;
	/**
	 * 1-based review page: pull-up increments it, a failed request decrements it (never below 1),
	 * and onActivityResult resets it to 1.
	 */
	private int pageindex = 1;
	/**
	 * Null until the detail request succeeds, which is why the refresh listener and the click
	 * handlers check it first.
	 */
	public Goods goodsDetail;
	private TextView tv_vtime;
	/**
	 * Base64 (NO_WRAP) of goodsDetail.userid's UTF-8 bytes, set in setData; for userid "ab" it is
	 * "YWI=", used lowercased as "ywi=" in cache keys and the chat extra.
	 */
	private String userId;
	private Boolean isLogin;
	/**
	 * "1" or "0" from the friend check, null until that response is parsed; passed to
	 * ChatActivity.
	 */
	private String isPaas;
	/**
	 * Set to true only in onPrepared and not reset to false here; play taps are refused until
	 * then.
	 */
	private boolean isprepared;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// stop() is only valid while playing, reset() drops the current data source either
			// way, and release() frees the player itself.
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.release();
			// Clearing the field makes the handler's null checks skip the player if a SETVOICEIMG
			// message is handled after destroy.
			player = null;
		}
	}

	/**
	 * Binds the header, playback and chat click targets, reads the "id" and "cate" extras that
	 * getdetails needs, and sets up pull-up paging for the reviews.
	 */
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_gooodsdetils);
		iv_rightimg = (ImageView) findViewById(R.id.iv_rightimg);
		iv_rightimg.setImageResource(R.drawable.addfriend);
		iv_rightimg.setVisibility(View.VISIBLE);
		iv_rightimg.setOnClickListener(this);
		findViewById(R.id.tv_sctorecommend).setOnClickListener(this);
		sv_content = (WRefreshScrollView) findViewById(R.id.sv_content);
		ll_recommendtop = (LinearLayout) findViewById(R.id.ll_recommendtop);
		iv_voiceimg = (ImageView) findViewById(R.id.iv_voiceimg);
		findViewById(R.id.rl_playvoidb).setOnClickListener(this);
		id = getIntent().getStringExtra("id");
		cateid = getIntent().getStringExtra("cate");
		criList = new ArrayList<Recommend>();
		lv_levelerorderlist = (ListView) findViewById(R.id.lv_levelerorderlist);
		// Keeps the list inside the scroll view from taking focus and scrolling the page to
		// itself; the same holds for the review list below.
		lv_levelerorderlist.setFocusable(false);
		lv_commenditem = (ListView) findViewById(R.id.lv_commenditem);
		lv_commenditem.setFocusable(false);
		findViewById(R.id.tv_callgod).setOnClickListener(this);
		// Only a pull at the bottom triggers onRefresh, so the gesture means "next page", not
		// "reload".
		sv_content.setMode(Mode.PULL_FROM_END);
		sv_content
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 加载更多
						if (goodsDetail != null) {
							pageindex++;
							getRecommend();
						}
					}

				});
		tv_allcritical = (TextView) findViewById(R.id.tv_allcritical);
	}

	@Override
	public void initViews() {
		TextView view = (TextView) findViewById(R.id.tv_title);
		iv_bigimg = (ImageView) findViewById(R.id.iv_bigimg);
		ll_hasvideo = (LinearLayout) findViewById(R.id.ll_hasvideo);
		tv_vtime = (TextView) findViewById(R.id.tv_vtime);
		iv_bigimg.setOnClickListener(this);
		// A Handler made with no arguments is bound to the looper of the creating thread, so
		// handleMessage runs on the UI thread and may touch views.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Returns playback to idle: stop, show the idle icon, then reset and prepareAsync
				// the same MP3 so that the next tap starts from the beginning once onPrepared
				// fires again.
				case SETVOICEIMG:
					if (player != null) {
						player.stop();
					}
					iv_voiceimg.setImageResource(R.drawable.voiceless);
					isGiftime = false;
					try {
						if (player != null) {
							player.reset();
							player.setDataSource(goodsDetail.mp3);
							player.prepareAsync();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

			}

		};
	}

	/**
	 * Requires a non-null goodsDetail; copies its fields into the views, caches the friend's
	 * avatar and name, and builds the voice player.
	 */
	protected void setData() {
		setText(R.id.tv_title, goodsDetail.name);
		// This second write to tv_title replaces the first, so the title shows gamename.
		setText(R.id.tv_title, goodsDetail.gamename);
		setImage(R.id.iv_userava, goodsDetail.ava);
		ImageView iv_userava = (ImageView) findViewById(R.id.iv_userava);
		iv_userava.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, FriendsInfoActivity.class)
						.putExtra("friendId", goodsDetail.userid).putExtra(
								"from", "1"));
			}
		});
		setText(R.id.tv_nickname, goodsDetail.name);
		ImageView iv_gendericon = (ImageView) findViewById(R.id.iv_gendericon);
		iv_gendericon
				.setImageResource(goodsDetail.sex ? R.drawable.female
						: R.drawable.male);
		setText(R.id.tv_age, goodsDetail.age + "");
		setText(R.id.tv_amount, goodsDetail.t_Wealth);
		setText(R.id.tv_charm, goodsDetail.t_Charm);
		ImageLoader.getInstance().displayImage(goodsDetail.img_url, iv_bigimg);
		try {
			// Base64 with NO_WRAP gives a single line without a trailing newline, so the value can
			// be used directly as a cache key suffix and an intent extra.
			userId = new String(Base64.encode(
					goodsDetail.userid.getBytes("utf-8"), Base64.NO_WRAP),
					"utf-8");
			L.i("好友id.....", userId + ".....");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Avatar and name are cached under prefix plus lowercased userId, and the raw userid under
		// "friendGuid".
		ACache.get(mActivity).put(SpUtils.FRIEND_AVATAR + userId.toLowerCase(),
				goodsDetail.ava);
		ACache.get(mActivity).put(SpUtils.FRIEND_NAME + userId.toLowerCase(),
				goodsDetail.name);
		ACache.get(mActivity).put("friendGuid", goodsDetail.userid);
		// The voice row stays hidden until onPrepared has a duration to show.
		ll_hasvideo.setVisibility(View.GONE);
		setImage(R.id.iv_gameicon, goodsDetail.gameimg);
		setText(R.id.tv_gamename, goodsDetail.gamename);
		// A non-empty styleremark is wrapped in full-width parentheses, e.g. "(rank)"; an empty
		// one clears the label.
		if (TextUtils.isEmpty(goodsDetail.styleremark)) {
			setText(R.id.tv_stylename, "");
		} else {
			setText(R.id.tv_stylename, "（" + goodsDetail.styleremark + "）");
		}
		setText(R.id.tv_cityname, TextUtils.isEmpty(goodsDetail.cityname) ? "未知"
				: goodsDetail.cityname);
		// Renders as 接单 + count + 次, e.g. 接单12次 for ordernum 12.
		setText(R.id.tv_ornum, "接单" + goodsDetail.ordernum + "次");
		setText(R.id.tv_remark, goodsDetail.mark);
		lv_levelerorderlist.setAdapter(new LevelerAdapter(mActivity,
				goodsDetail.goodsItems));
		// With no MP3 the player stays null and isprepared stays false, so a tap on the voice row
		// only shows the loading toast.
		if (!TextUtils.isEmpty(goodsDetail.mp3)) {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnPreparedListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnSeekCompleteListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				if (player != null) {
					player.reset();
					player.setDataSource(goodsDetail.mp3);
					// prepareAsync returns at once; onPrepared or onError is called later, while
					// exceptions thrown synchronously here hide the voice row.
					player.prepareAsync();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ll_hasvideo.setVisibility(View.GONE);
			} catch (SecurityException e) {
				ll_hasvideo.setVisibility(View.GONE);
				e.printStackTrace();
			} catch (IllegalStateException e) {
				ll_hasvideo.setVisibility(View.GONE);
				e.printStackTrace();
			} catch (IOException e) {
				ll_hasvideo.setVisibility(View.GONE);
				e.printStackTrace();
			} catch (Exception e) {
				ll_hasvideo.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads imgUrl into the ImageView with that id through the shared ImageLoader instance.
	 */
	public void setImage(int id, String imgUrl) {
		ImageView iv = (ImageView) findViewById(id);
		ImageLoader.getInstance().displayImage(imgUrl, iv);
	}

	/**
	 * Sets the text of the TextView with that id.
	 */
	public void setText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
	}

	/**
	 * The two requests are independent: the friend check needs only id, while the review calls are
	 * chained from the detail response.
	 */
	@Override
	public void initData() {
		getdetails();
		isFriend();
	}

	/**
	 * Fetches the review count and average stars for the first goods item's appluid and writes
	 * them into the header; does nothing when the listing has no items.
	 */
	private void getTotalRecom() {
		if (goodsDetail.goodsItems.size() == 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		String associateGuid = goodsDetail.goodsItems.get(0).appluid;
		params.put("associateGuid", associateGuid);
		params.put("type", "1");
		// Token is the encoding of the literal parameter name "associateGuid", not of its value.
		params.put("Token", AESUtils.encode("associateGuid"));
		MyHttpUtils.request(NetConstant.GETTOTALRECOMMEND_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("state").equals("true")) {
								JSONObject itemObj = jsonObject.getJSONArray(
										"result").getJSONObject(0);
								String count = itemObj.getString("count");
								String star = itemObj.getString("star");
								tv_allcritical.setText("全部评论(" + count + ")");
								TextView tv_totalstars = (TextView) findViewById(R.id.tv_totalstars);
								tv_totalstars.setText(star);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					// Failures are ignored, so the header keeps its layout text.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	/**
	 * Loads page pageindex (30 per page) of reviews for the first goods item's appluid and
	 * refreshes the list; returns early when there are no items.
	 */
	private void getRecommend() {
		if (goodsDetail.goodsItems.size() == 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		String associateGuid = goodsDetail.goodsItems.get(0).appluid;
		params.put("associateGuid", associateGuid);
		params.put("page", pageindex + "");
		params.put("pagesize", "30");
		params.put("type", "1");
		params.put("Token", AESUtils.encode("associateGuid"));
		MyHttpUtils.request(NetConstant.RECOMMENDLIST_URL, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("TAG", response);
						// 结束刷新
						dismissDialog();
						// Always ends the pull spinner and closes any dialog, including the one
						// opened by onActivityResult.
						sv_content.onRefreshComplete();
						try {
							// Clearing before parsing makes a page-1 reload replace the list; if
							// that reload then returns state other than "true", the list stays
							// empty and no toast appears.
							if (pageindex == 1) {
								criList.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("state").equals("true")) {
								criList.addAll(MyProtocol.parseRecommend2(jsonObject.getJSONArray("result")));
								initRecomdList();
							} else {
								// A non-"true" state after pages exist means the end was reached:
								// e.g. page 1 returns 30 reviews, page 2 fails the check, the
								// toast shows and pulling is disabled.
								if (criList.size() > 0) {
									MyUtils.showToast(mActivity, "已加载全部评论");
									sv_content.setMode(Mode.DISABLED);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						sv_content.onRefreshComplete();
						dismissDialog();
						// A page that failed is asked for again by the next pull up.
						if (pageindex > 1) {
							pageindex--;
						}
						MyUtils.showToast(mActivity, "获取评论列表失败，请检查网络。");
					}
				});
	}

	/**
	 * Creates the adapter once over criList and later hands it the same list and notifies it.
	 */
	protected void initRecomdList() {
		if (adapter == null) {
			adapter = new RecommendAdapter(mActivity, criList);
			lv_commenditem.setAdapter(adapter);
		} else {
			adapter.setData(criList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the listing by user guid and service style id, then on success fills the screen and
	 * starts the review requests that depend on goodsDetail.
	 */
	private void getdetails() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", id);
		params.put("serviceStyleId", cateid);
		params.put("Token", AESUtils.encode("userGuid"));
		ShowDialog("加载详情中...");
		MyHttpUtils.request(NetConstant.GETSERVICESDETAIL_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("TAG", response);
						dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("state").equals("true")) {
								goodsDetail = MyProtocol
										.parseGoodsDetail(jsonObject
												.getJSONArray("result")
												.getJSONObject(0));
								setData();
								getRecommend();
								getTotalRecom();
							} else {
								// On a non-"true" state, the server's "result" string is shown as
								// the message.
								MyUtils.showToast(mActivity,
										jsonObject.getString("result"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						MyUtils.showToast(mActivity, "网络连接失败，请检查网络");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bigimg:
			if (goodsDetail != null) {
				startActivity(new Intent(mActivity, WatchPhotoActivity1.class)
						.putExtra("url", goodsDetail.img_url));
			}
			break;
		case R.id.rl_playvoidb:
			// The first tap starts playback and the animated icon; the second posts SETVOICEIMG,
			// removing any pending one first so only one stop and re-prepare runs.
			if (isprepared) {
				if (!isGiftime) {
					isGiftime = true;
					Glide.with(this).load(R.drawable.voicgif2)
							.into(iv_voiceimg);
					player.start();
				} else {
					handler.removeMessages(SETVOICEIMG);
					handler.sendEmptyMessage(SETVOICEIMG);
				}
			} else {
				MyUtils.showToast(mActivity, "正在加载音频介绍，请稍后...");
			}
			break;
		case R.id.tv_sctorecommend:
			// Scrolls the inner ScrollView so the review header's top lands at the top of the
			// view.
			sv_content.getRefreshableView().scrollTo(0,
					ll_recommendtop.getTop());
			break;
		case R.id.tv_callgod:
			// Login state from preferences, defaulting to false, so users without a saved flag are
			// sent to the login screen.
			isLogin = (Boolean) SpUtils
					.getData(this, "is_Login", false);
			L.i("liogin", isLogin+"...");
			if(!isLogin){
				startActivity(new Intent(mActivity, LoginActvity1.class));
			}else{
				if (goodsDetail != null) {
					// Chatting with one's own listing is refused by comparing against
					// MyApplication.mID.
					if (goodsDetail.userid.equals(MyApplication.mID)) {
						ToastUtils.showToast(mActivity, "不能和自己聊天哦");
						return;
					}
					L.i("friendId", goodsDetail.userid);
					startActivity(new Intent(mActivity, ChatActivity.class)
							.putExtra("chatType", 1)
							.putExtra("isPaas", isPaas)
							.putExtra("friendid", goodsDetail.userid.trim())
							.putExtra("userId", userId.toLowerCase().trim()));
				}
			}
			break;
		case R.id.iv_rightimg:
			isLogin = (Boolean) SpUtils
			.getData(this, "is_Login", false);
	         if (!isLogin) {
				startActivity(new Intent(mActivity, LoginActvity1.class));
			}else{
			// Sends the intent's id, not goodsDetail.userid, so this works before the details have
			// loaded.
			addFriend(this, id,iv_rightimg);
			}
			break;
		}
	}

	/**
	 * Asks whether the current user (BaseApplication.mID) and id are friends; result "1" sets
	 * isPaas to "1" and hides the add button, any other result sets "0". Errors leave isPaas null.
	 */
	public void isFriend() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", BaseApplication.mID);
		params.put("friendGuid", id);
		params.put("Token", AESUtils.encode("userGuid"));
		MyHttpUtils.request(NetConstant.IISFRIEND_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						L.i("是否是好友", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("result").equals("1")) {
								isPaas = "1";
								iv_rightimg.setVisibility(View.GONE);
							} else {
								isPaas = "0";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	/**
	 * Static so that any BaseActivity can send a request with its own dialog and button. After any
	 * parsable response, the server's "result" text is shown and the button is hidden, whatever
	 * that text says.
	 */
	public static void addFriend(final BaseActivity activity,String friendGuid,final ImageView iv_rightimg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", BaseApplication.mID);
		params.put("friendGuid", friendGuid);
		params.put("Token", AESUtils.encode("userGuid"));
		activity.ShowDialog("发送好友请求");
		MyHttpUtils.request(NetConstant.ADDFRIENDREQUEST_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						activity.dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);

							String result = jsonObject.getString("result");
							MyUtils.showToast(activity, result);
							iv_rightimg.setVisibility(View.GONE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						activity.dismissDialog();
						MyUtils.showToast(activity, "发送失败，请检查网络");
					}
				});
	}

	/**
	 * Seek events need no handling on this screen.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	/**
	 * Buffering progress is not displayed.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Shows the duration as zero-padded minutes:seconds, e.g. 125000 ms gives 125 s and "02:05";
	 * minutes are not capped at 59, so 3700 s gives "61:40".
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		int seconds = mp.getDuration() / 1000;
		isprepared = true;
		tv_vtime.setText(((seconds / 60) < 10 ? ("0" + seconds / 60) : (seconds / 60) + "")
				+ ":" + ((seconds % 60) < 10 ? ("0" + seconds % 60) : (seconds % 60) + ""));
		ll_hasvideo.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps onError's view change to the first error report.
	 */
	private boolean errorHandled;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!errorHandled) {
			ll_hasvideo.setVisibility(View.GONE);
			errorHandled = true;
		}

		// Returning true keeps MediaPlayer from also calling onCompletion, whose stop, reset and
		// re-prepare would fail on the same source again and again.
		return true;
	}

	/**
	 * Routes the end of playback through the same SETVOICEIMG path as a stop tap, so the icon and
	 * player are reset the same way.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.sendEmptyMessage(SETVOICEIMG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result code pair reloads the reviews from page 1, with a dialog
		// that getRecommend's callbacks close.
		if (requestCode == 9 && resultCode == 112) {
			pageindex = 1;
			ShowDialog("");
			getRecommend();
		}
	}
}
