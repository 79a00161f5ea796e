/*
 * Shows one post's detail screen: the post is loaded by the intent's "id", then its header, like
 * grid, gift grid and a paged comment list are filled into a pull-up scroll view. initData starts
 * the detail and first-page comment requests together. The detail response stores the post in
 * `active` and calls setViewDate, which binds the views and attaches the click listeners that read
 * `active`. The fields pageindex (comment page), criUrId (reply target) and lasttime (when the
 * keyboard was last opened on purpose) are shared across the callbacks. The gift flow runs
 * getAccount, then the gift popup with the balance; xingpay charges the balance and only on
 * success calls pay to record the gift.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.adapter.ActionRecomdAdapter;
import cn.melvirio.starsingleplay.adapter.ImageGridAdapter2;
import cn.melvirio.starsingleplay.adapter.ImageGridAdapter3;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.bean.Gift;
import cn.melvirio.starsingleplay.bean.Recommend;
import cn.melvirio.starsingleplay.bean.Zan;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.SendGiftPopWin;
import cn.melvirio.starsingleplay.pop.SharedPopwin;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.weight.KeyboardListenerLinearLayout;
import cn.melvirio.starsingleplay.weight.WRefreshScrollView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves every tappable view. The cases that read `active` belong to views that
 * get this listener only in setViewDate, so they cannot fire before the detail has loaded.
 */
public class ActionDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Null until the detail response is parsed. It is replaced on every detail load.
	 */
	public Action active;
	private ImageView iv_zan;
	private ImageView iv_gift;
	private WRefreshScrollView rfsc_content;
	/**
	 * Post id from the intent. It is sent as "guid" for the detail and as "associateGuid" for
	 * comments.
	 */
	private String id;
	private TextView tv_zancount;
	private TextView tv_giftcount;
	private ImageView iv_zhankai1;
	private ImageView iv_zhankai2;
	/**
	 * True while the like grid is expanded; the adapter receives limit(!zhankai1).
	 */
	private boolean zhankai1;
	private boolean zhankai2;
	private GridView gv_zan;
	private ImageGridAdapter2 zanAdapter;
	private ImageGridAdapter3 giftAdapter;
	private GridView gv_sgiftlist;
	private List<Recommend> recommendList;
	private ListView lv_commenditem;
	/**
	 * One-based comment page cursor. It is raised by a pull-up, lowered again on a failed load,
	 * and reset to 1 after a send, a gift or a refresh. A page-1 response replaces the list
	 * instead of appending to it.
	 */
	private int pageindex=1;
	public EditText et_critical;
	/**
	 * Time in milliseconds at which the keyboard was last opened or seen. Zero means it has not
	 * been seen yet.
	 */
	long lasttime;
	/**
	 * User id of the comment being replied to, sent as toUserGuid. An empty string means a plain
	 * comment.
	 */
	public String criUrId="";

	/**
	 * Input bar holding the comment box; hideSoftInput reads its on-screen position.
	 */
	private LinearLayout ll_hehe;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_actiondetil);
		ImageView iv_rightimg = (ImageView) findViewById(R.id.iv_rightimg);
		iv_rightimg.setImageResource(R.drawable.shareicon);
		iv_rightimg.setVisibility(View.VISIBLE);
		iv_rightimg.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("动态详情");
	}

	@Override
	public void initViews() {
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_gift = (ImageView) findViewById(R.id.iv_gift);
		iv_zhankai1 = (ImageView) findViewById(R.id.iv_zhankai1);
		iv_zhankai2 = (ImageView) findViewById(R.id.iv_zhankai2);
		gv_zan = (GridView) findViewById(R.id.gv_zan);
		gv_sgiftlist = (GridView) findViewById(R.id.gv_sgiftlist);

		recommendList = new ArrayList<Recommend>();
		lv_commenditem = (ListView) findViewById(R.id.lv_commenditem);
		id = getIntent().getStringExtra("id");
		rfsc_content = (WRefreshScrollView) findViewById(R.id.rfsc_content);
		// Only pulling from the bottom is enabled, so a refresh always means "load the next page".
		rfsc_content.setMode(Mode.PULL_FROM_END);
		rfsc_content.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page number is raised before the request so that the response is appended
				// rather than replacing page 1.
				if (!rfsc_content.isHeaderShown()) {
					pageindex++;
					getRecommend();
				}
			}
		});
		et_critical = (EditText) findViewById(R.id.et_critical);
		findViewById(R.id.tv_sendcritical).setOnClickListener(this);
		ll_hehe = (LinearLayout) findViewById(R.id.ll_hehe);
		// When the scroll view reports the keyboard, it asks hideSoftInput and passes that
		// method's result back to the view.
		rfsc_content.setOnSoftKeyboardListener(new WRefreshScrollView.OnSoftKeyboardListener() {
			
			@Override
			public boolean onShown() {
				return hideSoftInput();
				
			}
		});
		
		et_critical.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stamps the time so the bar's keyboard listener treats the keyboard as just
				// opened by the user and leaves it up.
				lasttime=System.currentTimeMillis();
			}
		});
		et_critical.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					lasttime=System.currentTimeMillis();
				}
			}
		});
	
		// Looks up the same view id as the field, cast to the keyboard-aware layout type. That
		// cast requires the layout to use that class for this id.
		KeyboardListenerLinearLayout ll_hehe = (KeyboardListenerLinearLayout) findViewById(R.id.ll_hehe);
		ll_hehe.setOnSoftKeyboardListener(new KeyboardListenerLinearLayout.OnSoftKeyboardListener() {
			
			
			@Override
			public void onShown() {
				// Only hide the keyboard if it was not opened by the input field within the last 2 seconds
				if(lasttime==0) lasttime=System.currentTimeMillis();
				else {
					// Example: focus at 10000 ms and onShown at 10800 gives 800 < 2000, so the
					// keyboard stays. With no stamp since 10000 and onShown at 13000, it is
					// hidden. The very first call only records the time.
					if(System.currentTimeMillis()-lasttime>=2000){
						hideSoftInput();
					}
					lasttime=System.currentTimeMillis();
				}
			}
			
			@Override
			public void onHidden() {
				
				
			}
		});
		
	}
	
	
	// Hides the keyboard when the input bar has been pushed up; returns false only when it was hidden
	public boolean hideSoftInput(){
		boolean key_pad_shown=false;
		int[] location = new int[2];
		// The bar counts as pushed up when its top lies above windowHeight minus its own height.
		// With a 1920 window and a 120 bar, topY 1800 returns true with no hiding, while topY 1100
		// hides the keyboard and returns false.
		ll_hehe.getLocationOnScreen(location);
		int leftX = location[0];
		int topY = location[1];
		// Runs before the check, so dismissing the keyboard over an empty box also drops any
		// pending reply target.
		initEditText();
		if (topY < MyUtils.getWindowHeight(mActivity)
				- ll_hehe.getHeight()) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null) {
				im.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				key_pad_shown = true;
			}
		}
		else{
			key_pad_shown = true;	
		}
		return key_pad_shown;
	}

	
	
	
	protected void initEditText() {
		
		// Only an empty or blank box is reset, so a typed draft and its reply target survive.
		if(TextUtils.isEmpty(et_critical.getText().toString().trim())){
			et_critical.setHintTextColor(Color.parseColor("#999999"));
			et_critical.setHint("评论一下..");
			criUrId="";
		}
	}

	ActionRecomdAdapter recomAdapter;
	/**
	 * Creates the adapter once. Later pages hand the same growing list to it and ask it to redraw.
	 */
	protected void initRecomdList() {
		if(recomAdapter==null){
			recomAdapter = new ActionRecomdAdapter(mActivity, recommendList );
			lv_commenditem.setAdapter(recomAdapter);
		}else {
			recomAdapter.setData(recommendList);
			recomAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	
	/**
	 * Binds every field of `active` to the views and attaches the listeners for the post's
	 * controls. Both grid adapters are created anew on each detail load, so a refresh replaces
	 * them.
	 */
	protected void setViewDate() {
		ImageView iv_avater = (ImageView) findViewById(R.id.iv_avater);
		ImageLoader.getInstance().displayImage(active.avater, iv_avater);
		iv_avater.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,FriendsInfoActivity.class).putExtra("friendId", active.userid).putExtra("from", "1"));	
			}
		});
		
		
		TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nickname.setText(active.nickname);
		TextView tv_cityanddate = (TextView) findViewById(R.id.tv_cityanddate);
		tv_cityanddate.setText(active.cityname + " " + active.date);
		ImageView iv_addfriend = (ImageView) findViewById(R.id.iv_addfriend);
		iv_addfriend.setOnClickListener(this);
		// The add-friend button is shown only for posts by non-friends that the current user did
		// not write.
		if(active.isFriend){
			iv_addfriend.setVisibility(View.GONE);
		}else  if(active.userid.equals(BaseApplication.mID)){
			iv_addfriend.setVisibility(View.GONE);
		}else {
			iv_addfriend.setVisibility(View.VISIBLE);	
		}
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amount.setText(active.amount);
		TextView tv_charm = (TextView) findViewById(R.id.tv_charm);
		tv_charm.setText(active.charm);
		ImageView iv_iage = (ImageView) findViewById(R.id.iv_iage);
		ImageLoader.getInstance().displayImage(active.image, iv_iage);
		iv_iage.setOnClickListener(this);

		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(active.content);

		tv_zancount = (TextView) findViewById(R.id.tv_zancount);
		tv_giftcount = (TextView) findViewById(R.id.tv_giftcount);
		tv_zancount.setText(active.zan);
		tv_giftcount.setText(active.gift);

		zanAdapter = new ImageGridAdapter2(mActivity, active.zanList);
		gv_zan.setAdapter(zanAdapter);

		giftAdapter = new ImageGridAdapter3(mActivity, active.gifList);
		gv_sgiftlist.setAdapter(giftAdapter);

		iv_zhankai1.setOnClickListener(this);
		iv_zhankai2.setOnClickListener(this);
		iv_gift.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		
		// Shows the expand arrows according to the list sizes just bound.
		checkVisibile();
		if(active.iszan){
			iv_zan.setImageResource(R.drawable.redh);
		}else {
			iv_zan.setImageResource(R.drawable.nozan);
		}
		// After 500 ms, a launch with directCritical "1" focuses the comment box and opens the
		// keyboard. Setting lasttime stops the 2-second guard from closing it. This runs after
		// every detail load, so a refresh with that extra reopens the keyboard.
		MyApplication.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if("1".equals(getIntent().getStringExtra("directCritical"))){
					lasttime=System.currentTimeMillis();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm!=null) {
						et_critical.setFocusable(true);
						et_critical.setFocusableInTouchMode(true);
						et_critical.requestFocus();
						 imm.showSoftInput(et_critical, 0); 
					}
					
				}
				
			}
		}, 500);
		
	}

	/**
	 * An arrow appears only when its list holds 7 or more entries. With 6 likes the like arrow is
	 * INVISIBLE, so it still keeps its layout space.
	 */
	private void checkVisibile() {
		if(active.zanList.size()<7){
			iv_zhankai1.setVisibility(View.INVISIBLE);
		}else {
			iv_zhankai1.setVisibility(View.VISIBLE);
		}
		
		if(active.gifList.size()<7){
			iv_zhankai2.setVisibility(View.INVISIBLE);
		}else {
			iv_zhankai2.setVisibility(View.VISIBLE);
		}
		
		
	}

	/**
	 * The two requests run in parallel and may answer in any order. The comment list does not
	 * depend on `active`.
	 */
	@Override
	public void initData() {
		getDetails();
		getRecommend();

	}

	/**
	 * Requests 30 comments of type "2" for page pageindex. Any non-"true" state is read as the end
	 * of the list, but only when something is already shown; further pulls are then disabled.
	 */
	private void getRecommend() {
		Map<String, String> params = new HashMap<>();
		params.put("associateGuid", id);
		params.put("page", pageindex + "");
		params.put("pagesize", "30");
		params.put("type", "2");
		params.put("Token", AESUtils.encode("associateGuid"));
		Log.e("TAG", params.toString());
		MyHttpUtils.request(NetConstant.RECOMMENDLIST_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						rfsc_content.onRefreshComplete();
						// The list is cleared only when page 1 arrives, so the old comments stay
						// visible while it loads.
						if (pageindex == 1) {
							recommendList.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("state").equals("true")) {
								List<Recommend> recommends = MyProtocol
										.parseRecommend(jsonObject
												.getJSONArray("result"));
								recommendList.addAll(recommends);
								initRecomdList();
							} else {
								// An empty first page with a non-"true" state shows nothing and
								// leaves pulling enabled.
								if(recommendList.size()>0){
									MyUtils.showToast(mActivity, "已加载全部评论");
									rfsc_content.setMode(Mode.DISABLED);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						rfsc_content.onRefreshComplete();
						// A page that failed is asked for again by the next pull up.
						if (pageindex > 1) {
							pageindex--;
						}
						MyUtils.showToast(mActivity, "获取评论列表失败，请检查网络。");
					}
				});
	}

	/**
	 * Switches the box into reply mode for the given user. It focuses the box, opens the keyboard,
	 * stores the target, sets a highlighted hint and clears the text. Nothing happens if text is
	 * present and the same user is already the target, so a draft reply to that user is kept.
	 */
	public void sendToAnyBody(String nickname, String criUserid) {
		if(TextUtils.isEmpty(et_critical.getText().toString().trim())||!criUrId.equals(criUserid)){
			lasttime=System.currentTimeMillis();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm!=null) {
				et_critical.setFocusable(true);
				et_critical.setFocusableInTouchMode(true);
				et_critical.requestFocus();
				 imm.showSoftInput(et_critical, 0); 
			}
			criUrId = criUserid;
			et_critical.setHintTextColor(Color.parseColor("#F7b94e"));
			et_critical.setHint("回复  "+nickname+"：");
			et_critical.setText("");
			
		}
	}




	/**
	 * Loads the post behind a progress dialog. On a non-"true" state the server's "result" text is
	 * shown as a toast.
	 */
	private void getDetails() {
		Map<String, String> params = new HashMap<>();
		params.put("guid", id);
		params.put("Token", AESUtils.encode("guid"));
		params.put("userGuid", BaseApplication.mID);

		L.e("TAG", params.toString());
		ShowDialog("加载动态详情...");
		MyHttpUtils.request(NetConstant.ACTIVEDETIAL_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("state").equals("true")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								// Only the first element of the result array is used.
								active = MyProtocol
										.parseAction(jsonArray.getJSONObject(0));
								setViewDate();
							} else {
								MyUtils.showToast(mActivity, jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						MyUtils.showToast(mActivity, "详情加载失败，请检查网络");
						
					}
				});
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rightimg:
			SharedPopwin sharedPopwin=new SharedPopwin(ActionDetailActivity.this);
			sharedPopwin.show(v);
			break;
		case R.id.tv_sendcritical:
			// A send needs a logged-in user and non-blank trimmed text. Otherwise it shows a
			// toast, opening the login screen when logged out.
			if(!MyUtils.isLogin()) {
				MyUtils.showToast(mActivity, "请先进行登录");
				startActivity(new Intent(mActivity, LoginActvity.class));
				return;
			}
			String criti = et_critical.getText().toString().trim();
			if(TextUtils.isEmpty(criti)){
				MyUtils.showToast(mActivity, "请输入评论内容");
				return;
			}
			
			sendCritical(criti);
			break;
			
		case R.id.iv_zhankai1:
			if (zanAdapter != null) {
				// The flag flips first. true shows the up arrow and removes the adapter's limit;
				// false restores the down arrow and the limit.
				zhankai1 = !zhankai1;
				iv_zhankai1
						.setImageResource(zhankai1 ? R.drawable.shangjg : R.drawable.xiajg);
				zanAdapter.limit(!zhankai1);
			}
			break;
		case R.id.iv_zhankai2:
			if (giftAdapter != null) {
				zhankai2 = !zhankai2;
				// The ternary is written inverted, but it gives the same mapping as the like
				// toggle.
				iv_zhankai2
						.setImageResource(!zhankai2 ? R.drawable.xiajg : R.drawable.shangjg);
				giftAdapter.limit(!zhankai2);
			}
			
			break;
		case R.id.iv_gift:
			if (!MyUtils.isLogin()) {
				startActivity(new Intent(mActivity, LoginActvity.class));
				MyUtils.showToast(mActivity, "请先进行登录");
			}else {
				// Gifts to one's own post are refused before the balance is queried.
				if(active.userid.equals(MyApplication.mID)){
					MyUtils.showToast(mActivity, "不能给自己送礼物。");
					return;
				}
				getAccount();	
			}
			break;
		case R.id.iv_zan:
			if (!MyUtils.isLogin()) {
				startActivity(new Intent(mActivity, LoginActvity.class));
				MyUtils.showToast(mActivity, "请先进行登录");
			}else {
				zan();
			}
			break;
		case R.id.iv_iage:
			startActivity(new Intent(mActivity, WatchPhotoActivity1.class)
					.putExtra("url", active.image));
			break;
		case R.id.iv_addfriend:
			if (!MyUtils.isLogin()) {
				startActivity(new Intent(mActivity, LoginActvity.class));
				MyUtils.showToast(mActivity, "请先进行登录");
			}else {
				// Delegates to the shared add-friend helper, passing the tapped button.
				GooodsDetailsActivity.addFriend(ActionDetailActivity.this, active.userid,(ImageView)v  );
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * Posts the comment with criUrId as the target, which is empty for a plain comment. On success
	 * the box returns to plain-comment mode and comments reload from page 1. The keyboard is
	 * hidden right after the request is queued, not when it answers.
	 */
	private void sendCritical(String content) {
		Map<String, String> params = new HashMap<>();
		params.put("fromUserGuid", BaseApplication.mID);
		params.put("fromContent", content);
		params.put("toUserGuid", criUrId);
		params.put("associateGuid", id);
		params.put("associatePic", "");
		params.put("Stars", "");
		params.put("type","1");
		params.put("Token", AESUtils.encode("fromUserGuid"));
		ShowDialog("正在发表评论..");
		MyHttpUtils.request(NetConstant.CRITICAL_URL, params,  new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					JSONObject object = new JSONObject(response);
					if(object.getString("state").equals("true")){
						et_critical.setHintTextColor(Color.parseColor("#999999"));
						et_critical.setText("");
						et_critical.setHint("评论一下..");
						criUrId="";
						MyUtils.showToast(mActivity, "评论成功");
						pageindex=1;
						getRecommend();
					}else {
						MyUtils.showToast(mActivity, object.getString("result"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		},new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				if (error.networkResponse != null) {
					System.out.println(new String(error.networkResponse.data));
				}
				MyUtils.showToast(mActivity, "评论失败，请检查网络");
				
			}
		} );
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null) {
			 imm.hideSoftInputFromWindow(getWindow().getDecorView()  
                     .getWindowToken(), 0);
		}
	}

	/**
	 * Toggles the like on the server. The count, the local like list and the icon are updated only
	 * after a "true" state, based on the iszan value before the toggle.
	 */
	private void zan() {
		Map<String, String> params = NetConstant.getmap("userGuid");

		params.put("userGuid", MyApplication.mID);
		params.put("topicGuid", active.id);
		params.put("Token", AESUtils.encode("userGuid"));
		ShowDialog("");
		MyHttpUtils.request(NetConstant.ZANORCANCEL_URL, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						// The count is read back from the label, so the label must hold an
						// integer. A non-numeric value throws NumberFormatException, which the
						// JSONException handler does not catch.
						int count = Integer.parseInt(tv_zancount.getText()
								.toString().trim());

						if (active.iszan) {
							removezan(BaseApplication.mID);
							MyUtils.showToast(mActivity, "取消赞");
							tv_zancount.setText(count-1+"");
							
						} else {
							tv_zancount.setText(count + 1 + "");
							MyUtils.showToast(mActivity, "已赞");
							addzan(BaseApplication.mID);
						}
						
						// Flipped after the list update, because the add or remove branch was
						// chosen by the old value.
						active.iszan = !active.iszan;
						if(active.iszan){
							iv_zan.setImageResource(R.drawable.redh);
						}else {
							iv_zan.setImageResource(R.drawable.nozan);
						}

					} else {
						MyUtils.showToast(mActivity, object.getString("result"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				MyUtils.showToast(mActivity, "联网失败，请检查网络。");
			}
		});
	}

	/**
	 * Builds the current user's entry from the stored picture path prefixed with the image base
	 * URL. It is inserted at index 0, so the newest like shows first.
	 */
	protected void addzan(String mID) {
		Zan zan=new Zan();
		String photo = (String) SpUtils.getData(mActivity, "t_UserPic", "");
		zan.avater=(NetConstant.Images+photo);
		zan.userid=BaseApplication.mID;
		active.zanList.add(0, zan);
		zanAdapter.setData(active.zanList);
		zanAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the first entry with a matching user id. If none matches, the list and the grid are
	 * left unchanged.
	 */
	protected void removezan(String mID) {
		int n = -1;
		for(int i = 0;i<active.zanList.size();i++){
			if (active.zanList.get(i).userid.equals(mID)) {
				n = i;
				break; 
			}
		}
		if(n!=-1){
			active.zanList.remove(n);
			zanAdapter.setData(active.zanList);
			zanAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the account; a "true" state's "result" is passed as the balance to the gift popup,
	 * which is anchored to the gift icon.
	 */
	private void getAccount() {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		ShowDialog("查询账户信息");
		MyHttpUtils.request(NetConstant.GetAccount, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						String yuE = object.getString("result");
						new SendGiftPopWin(mActivity, yuE).show(iv_gift);
					} else {
						MyUtils.showToast(mActivity, object.getString("result"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				MyUtils.showToast(mActivity, "联网失败，请检查网络。");
				
			}
		});
	}

	
	
	/**
	 * Records the sent gift for this post. On success it puts the user's avatar at the front of
	 * the gift grid, adds one to the gift count label, reloads comments from page 1 and rechecks
	 * the expand arrows.
	 */
	private void pay(final String string, final int intnum, final String price) {
	
		Map<String, String> params = new HashMap<>();
		params.put("userGuid", BaseApplication.mID);
		params.put("topicGuid", active.id);
		params.put("giftCount", String.valueOf(intnum));
		params.put("giftName", string);
		params.put("touserGuid", active.userid);
		params.put("giftPrice", price);
		params.put("Token", AESUtils.encode("userGuid"));
		ShowDialog("提交请求...");
		MyHttpUtils.request(NetConstant.SENGAGIFT_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						L.e("TAG", response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("state").equals("true")) {
								MyUtils.showToast(mActivity, "赠送成功");
								Gift gid = new Gift();
								String photo = (String) SpUtils
										.getData(mActivity, "t_UserPic", "");
								gid.avater=(NetConstant.Images+photo);
								gid.userid=BaseApplication.mID;
								int n =-1;
								if(n==-1){
									active.gifList.add(0, gid);
									giftAdapter.setData(active.gifList);
									giftAdapter.notifyDataSetChanged();
									
								}
								pageindex=1;
								getRecommend();
								// Like the like count, this depends on the label holding an
								// integer.
								tv_giftcount.setText(Integer.parseInt(tv_giftcount.getText().toString().trim())+1+"");
								checkVisibile();
							} else {
								MyUtils.showToast(mActivity, object.getString("result"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						MyUtils.showToast(mActivity, "赠送失败，请检查网络");
						
					}
				});
	}

	/**
	 * Deducts paymoney from the balance, with the amount and remark encoded. Only when that
	 * succeeds does it call pay with name, num and danjia as gift name, count and price. A failed
	 * charge never records a gift.
	 */
	public void xingpay(final String paymoney, final String name, final int num
			, final String danjia) {
		Map<String, String> params = new HashMap<>();
		params.put("accountNo", "");
		params.put("userGuid", BaseApplication.mID);
		params.put("reduceReward", AESUtils.encode(paymoney));
		params.put("remark", AESUtils.encode("礼物消费"));
		params.put("Token",AESUtils.encode("accountNo"));
		ShowDialog("余额支付中...");
		MyHttpUtils.request(NetConstant.AMOUNTPAY_URL, params, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					JSONObject jsonObj = new JSONObject(response);
					if(jsonObj.getString("state").equals("true")){
						pay(name, num, danjia);
						
					}else {
						dismissDialog();
						MyUtils.showToast(mActivity, jsonObj.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				MyUtils.showToast(mActivity, "联网失败，请检查网络后重新提交。");
				
			}
		});

	}

	/**
	 * Resets the comment page and reloads both the detail and the comments, which rebinds all
	 * views through setViewDate.
	 */
	public void refresh() {
		pageindex=1;
		initData();
	}

}
