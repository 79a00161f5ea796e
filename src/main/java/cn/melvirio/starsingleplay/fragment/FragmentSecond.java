/*
 * Runs the "动态" tab, which holds a two-page ViewPager of DongTaiFragment feeds, a header with two
 * tabs that follows the pager, a banner with the new-notice count, and a camera button for posting
 * a photo. initViews wires the views and the adapter, and onResume then calls getNewMessageCount.
 * That request stores topicGuids and calls setCount to show or hide the banner. Tapping the banner
 * opens AboutMeNoticeActivity with the stored topicGuids. The camera button opens a dialog that
 * hands off to PotoCast with one of two request codes, and onActivityResult matches that code to
 * open SendActionActivity with the image path.
 */
package cn.melvirio.starsingleplay.fragment;

import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.AboutMeNoticeActivity;
import cn.melvirio.starsingleplay.activity.SendActionActivity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.ding.DongTaiFragment;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.PotoCast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 * 
 */
public class FragmentSecond extends BaseFragment implements View.OnClickListener {
	/**
	 * Holds exactly two pages (see DViewPagerAdapter), so its current item is 0 or 1. It is only
	 * set in initViews, and getcurrent and select need it set first.
	 */
	private ViewPager vp_content;
	private ImageView iv_noticeava;
	private TextView tv_msgcount, tv_nicedongtai, tv_friendsdongtai;
	private LinearLayout ll_hadnewmsg;
	private View v_line1, v_line2;
	/**
	 * These two codes link each PotoCast launch to its branch in onActivityResult, so they must
	 * stay distinct.
	 */
	private static final int IMAGE_REQUEST_CODE1 = 0x10;
	private static final int CAPTURE_REQUEST_CODE1 = 0x20;
	/**
	 * Returns the pager index (0 or 1) of the page on screen. Each page fragment is handed this
	 * fragment as secound.
	 */
	public  int getcurrent() {
		return vp_content.getCurrentItem();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_leftl:
			select(0);
			break;
		case R.id.rl_rightr:
			select(1);
			break;
		// The banner hides at once on tap. Navigation happens only if an earlier successful
		// response stored a non-empty topicGuids, so a tap before any response just hides it.
		case R.id.ll_hash:
			ll_hadnewmsg.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(topicGuids)) {
				startActivity(new Intent(context,
						AboutMeNoticeActivity.class).putExtra("topicGuids",
						topicGuids));
			}
			break;
		case R.id.iv_rightimg:
			// Logged-out users get a toast and the login screen, and the break skips the picture
			// dialog.
			if (!MyUtils.isLogin()) {
				MyUtils.showToast(context, "请先进行登录");
				startActivity(new Intent(context, LoginActvity.class));
				break;
			}
			// Bottom-anchored dialog with three choices, and each choice dismisses it.
			View view = View.inflate(context, R.layout.dialog_select_picture,
					null);
			final Dialog dilaog = AppUtils.showDilaog(context, view,
					R.style.time_dialog, Gravity.BOTTOM);
			TextView tv_picture = (TextView) view
					.findViewById(R.id.tv_picture);
			TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The picked image comes back through onActivityResult under
					// IMAGE_REQUEST_CODE1.
					PotoCast.getNativeImage(context,
							IMAGE_REQUEST_CODE1);
					dilaog.dismiss();
				}
			});
			tv_carame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The captured photo is read back from PotoCast.tempFile in onActivityResult
					// under CAPTURE_REQUEST_CODE1.
					PotoCast.getCaptrueImage(context,
							CAPTURE_REQUEST_CODE1);
					dilaog.dismiss();
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dilaog.dismiss();
				}
			});
			dilaog.show();
			break;
		}
	}

	/**
	 * For position 0 the left label turns black, the right turns gray (#999999) and only v_line1
	 * shows; position 1 is the mirror. A tab click moves the pager, which calls back here through
	 * onPageSelected with the same position, and that second call leaves the state unchanged.
	 */
	private void select(int position) {
		tv_nicedongtai.setTextColor(position == 0 ? Color.BLACK
				: Color.parseColor("#999999"));
		tv_friendsdongtai.setTextColor(position == 1 ? Color.BLACK
				: Color.parseColor("#999999"));
		v_line1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		v_line2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		vp_content.setCurrentItem(position);
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater,
			ViewGroup container) {
		return View.inflate(context, R.layout.fragment_second, null);
	}

	@Override
	public void initViews(View view) {
		((TextView) view.findViewById(R.id.tv_title)).setText("动态");
		ImageView iv_rightim = (ImageView) view.findViewById(R.id.iv_rightimg);
		iv_rightim.setVisibility(View.VISIBLE);
		iv_rightim.setOnClickListener(this);
		iv_rightim.setImageResource(R.drawable.capture);
		ll_hadnewmsg = (LinearLayout) view.findViewById(R.id.ll_hadnewmsg);
		view.findViewById(R.id.iv_back).setVisibility(View.GONE);
		view.findViewById(R.id.ll_hash).setOnClickListener(this);

		view.findViewById(R.id.rl_leftl).setOnClickListener(this);
		view.findViewById(R.id.rl_rightr).setOnClickListener(this);
		tv_nicedongtai = (TextView) view.findViewById(R.id.tv_nicedongtai);
		tv_friendsdongtai = (TextView) view
				.findViewById(R.id.tv_friendsdongtai);
		v_line1 = view.findViewById(R.id.v_line1);
		v_line2 = view.findViewById(R.id.v_line2);
		vp_content = (ViewPager) view.findViewById(R.id.vp_content);

		// Swipes run through select so the header always matches the visible page.
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		vp_content.setAdapter(new DViewPagerAdapter(getChildFragmentManager()));
		// 最新消息人头像
		iv_noticeava = (ImageView) view.findViewById(R.id.iv_noticeava);
		tv_msgcount = (TextView) view.findViewById(R.id.tv_msgcount);

	}

	class DViewPagerAdapter extends FragmentPagerAdapter {

		public DViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a fresh DongTaiFragment whose type is the page index (0 left, 1
			// right) and a back-reference to this fragment.
			DongTaiFragment dongTaiFragment = new DongTaiFragment();
			dongTaiFragment.type = position;
			dongTaiFragment.secound = FragmentSecond.this;
			return dongTaiFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is refetched on every resume, so the banner reflects notices read on other
		// screens.
		getNewMessageCount();
	}

	/**
	 * Written by a successful count response and read by the banner tap. It stays null until the
	 * first such response.
	 */
	private String topicGuids;

	/**
	 * 获取最新消息条数
	 */
	public void getNewMessageCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", BaseApplication.mID);
		params.put("Token", AESUtils.encode("userGuid"));
		MyHttpUtils.log("最新消息条数：：：" + params.toString());
		MyHttpUtils.request(NetConstant.NEWABOUTME_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyHttpUtils.log("最新消息条数：：：" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only a state of exactly "true" counts as success. Data comes from
							// the first element of the result array: Counts, userPic (prefixed
							// with NetConstant.Images) and topicGuids. A JSON error is only
							// printed, and the banner keeps its previous state.
							if (jsonObject.getString("state").equals("true")) {
								JSONObject dataObj = jsonObject
										.getJSONArray("result")
										.getJSONObject(0);
								String counts = dataObj.getString("Counts");
								String imagUrl = NetConstant.Images
										+ dataObj.getString("userPic");
								FragmentSecond.this.topicGuids = dataObj
										.getString("topicGuids");
								setCount(counts, imagUrl);
							} else {
								// Any other state hides the banner through the empty-count path of
								// setCount.
								setCount("", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged, and any exception while reading the error body
						// is swallowed, so the banner keeps its previous state.
						try {
							MyHttpUtils
									.log("最新消息条数错误：：："
											+ new String(
													error.networkResponse.data,
													"UTF-8"));
						} catch (Exception e) {
						}
					}
				});
	}

	private void setCount(String count, String avaimg) {
		// An empty count or the exact string "0" hides the banner. For example, "3" shows it with
		// the avatar and the text "3条新消息".
		if (TextUtils.isEmpty(count) || count.equals("0")) {
			ll_hadnewmsg.setVisibility(View.GONE);
		} else {
			ll_hadnewmsg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(avaimg, iv_noticeava);
			tv_msgcount.setText(count + "条新消息");
		}
	}

	public void notifyAllList() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The branch is chosen only by requestCode. A gallery pick needs a non-null intent whose
		// Uri PotoCast.getPath turns into a path. A capture counts as done when PotoCast.tempFile
		// exists.
		if (requestCode == IMAGE_REQUEST_CODE1) {
			 if (intent != null) {
	                Uri uri = intent.getData();
	                String path = PotoCast.getPath(context, uri);
					Intent intent2 = new Intent(context, SendActionActivity.class);
					intent2.putExtra("path", path);
					startActivity(intent2);
			 }
		} else if (requestCode == CAPTURE_REQUEST_CODE1) {
			if (PotoCast.tempFile.exists()) {
				Intent intent2 = new Intent(context, SendActionActivity.class);
				intent2.putExtra("path", PotoCast.tempFile.getAbsolutePath());
				startActivity(intent2);
			}
		}
	}

}
