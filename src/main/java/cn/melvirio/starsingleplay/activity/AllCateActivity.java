/*
 * Shows one screen with a category list beside a two-page ViewPager of CateFragment pages: the
 * left page is a ranking that can switch between total and monthly, and the right is a second
 * listing. initData fetches all categories and reorders them by the intent's "type" extra. It then
 * marks the first sub-category and passes its id to both pages. Category changes, search and
 * clearing the search all follow one pattern: write the shared fields (cateId, searchtext,
 * pageIndex) on both fragments, then call getGooding with isTotal and the current page index.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.CateAdapter;
import cn.melvirio.starsingleplay.bean.FirstFList;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.cate.CateFragment;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有分类活动页面
 * 
 */
public class AllCateActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_left;
	private RelativeLayout rl_right;
	private TextView tv_lefttext;
	private ImageView iv_leftdown;
	private TextView tv_righttextname;
	private LinearLayout ll_changetype;
	private LinearLayout ll_search;
	private ViewPager vp_content;
	CateFragment leftFragment;
	CateFragment rightFragment;
	private ListView lv_catelist;
	private List<FirstFList> lists;

	private EditText et_searchtext;
	private ImageView iv_delete;
	private TextView tv_lefttext2;
	/**
	 * Starts false (monthly). Only the tv_lefttext2 click flips it, and every getGooding call
	 * passes it along.
	 */
	private boolean isTotal;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_allcate);
	}

	@Override
	public void onClick(View v) {
		// Tab clicks go through select, so tapping a tab and swiping the pager leave the same
		// styling.
		switch (v.getId()) {
		case R.id.rl_left:
			select(0);
			break;
		case R.id.rl_right:
			select(1);
			break;
		case R.id.iv_delete:
			// Both fragments drop the filter and restart at page 1, so each page reloads
			// unfiltered from the top.
			et_searchtext.setText("");
			iv_delete.setVisibility(View.GONE);
			leftFragment.searchtext = "";
			rightFragment.searchtext = "";
			leftFragment.pageIndex = 1;
			rightFragment.pageIndex = 1;
			leftFragment.getGooding(isTotal, vp_content.getCurrentItem());
			rightFragment.getGooding(isTotal, vp_content.getCurrentItem());
			break;
		case R.id.tv_lefttext2:
			isTotal = !isTotal;
			// tv_lefttext shows the mode now in force and tv_lefttext2 offers the other one. For
			// example, going from false to true shows 总榜 with 月榜 as the option.
			if (isTotal) {
				tv_lefttext.setText("总榜");
				tv_lefttext2.setText("月榜");
			} else {
				tv_lefttext.setText("月榜");
				tv_lefttext2.setText("总榜");
			}
			// Only the left page uses the total/monthly switch, so only it reloads from page 1,
			// always with index 0.
			leftFragment.pageIndex = 1;
			leftFragment.getGooding(isTotal, 0);
			break;
		default:
			break;
		}

	}

	@Override
	public void initViews() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("星易游");
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_left.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		tv_lefttext = (TextView) findViewById(R.id.tv_lefttext);
		iv_leftdown = (ImageView) findViewById(R.id.iv_leftdown);
		tv_righttextname = (TextView) findViewById(R.id.tv_righttextname);
		ll_changetype = (LinearLayout) findViewById(R.id.ll_changetype);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_lefttext2 = (TextView) findViewById(R.id.tv_lefttext2);
		tv_lefttext2.setOnClickListener(this);
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		vp_content.setAdapter(new CatePagerAdapter(getSupportFragmentManager()));
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe reaches select here too, so the tab colours and the switch row follow
				// the page the user lands on.
				select(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		lv_catelist = (ListView) findViewById(R.id.lv_catelist);
		// An empty placeholder until a successful response replaces it, so a failed request leaves
		// nothing to build.
		lists = new ArrayList<FirstFList>();
		et_searchtext = (EditText) findViewById(R.id.et_searchtext);
		et_searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// This handles the keyboard's search action, or an Enter key event when one is
				// delivered (event can be null for IME actions). Returning true consumes the
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The trimmed text goes to both fragments, and both restart at page 1 with the
					// same current page index, so switching tabs afterwards shows results for the
					// same query.
					String searchtext = et_searchtext.getText().toString()
							.trim();
					leftFragment.searchtext = searchtext;
					rightFragment.searchtext = searchtext;
					leftFragment.pageIndex = 1;
					rightFragment.pageIndex = 1;
					leftFragment.getGooding(isTotal, vp_content
							.getCurrentItem());
					rightFragment.getGooding(isTotal, vp_content
							.getCurrentItem());
					return true;
				}
				return false;
			}
		});
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		et_searchtext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete icon is visible only while the box holds text, including after
				// programmatic setText calls.
				if (!TextUtils.isEmpty(s.toString())) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	protected void select(int position) {
		// Position 0 shows the total/monthly row, darkens the arrow and the left label, and greys
		// the right label; position 1 does the reverse and hides the row. The last step moves the
		// pager so that tab clicks change pages.
		ll_changetype.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		iv_leftdown
				.setImageResource(position == 0 ? R.drawable.black_down
						: R.drawable.grey_down);
		tv_lefttext.setTextColor(position == 0 ? Color.BLACK : Color
				.parseColor("#999999"));
		tv_righttextname.setTextColor(position == 1 ? Color.BLACK : Color
				.parseColor("#999999"));
		vp_content.setCurrentItem(position);
	}

	@Override
	public void initData() {
		getAllCates();
	}

	private void getAllCates() {
		Map<String, String> params = new HashMap<String, String>();
		// The token is sent encoded with AESUtils, not as plain text.
		params.put("Token", AESUtils.encode("Token"));
		MyHttpUtils.request(NetConstant.GETALLCATEGORY_URL, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// "state" is compared as a string. On failure the server's "result"
							// text is shown in a toast and lists keeps its earlier value.
							if (jsonObject.getString("state").equals("true")) {
								lists = MyProtocol.parseAllCategory(jsonObject
										.getJSONArray("result"));
							} else {
								MyUtils.showToast(
										mActivity,
										"获取热门推荐失败："
												+ jsonObject.getString("result"));
							}
							if (lists != null && !lists.isEmpty()) {
								String type = getIntent().getStringExtra("type");
								// The "type" extra picks which category comes first: "2" moves the
								// second entry to the front and "3" the third; any other value
								// keeps server order. For example, [A,B,C] with "3" becomes
								// [C,A,B].
								if (type.equals("2")) {
									FirstFList remove = lists.remove(1);
									lists.add(0, remove);
								} else if (type.equals("3")) {
									FirstFList remove = lists.remove(2);
									lists.add(0, remove);
								}
								initCateList();
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the user sees no message.
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Runs on transport failures, so its toast text differs from the
						// server-reported one above.
						MyUtils.showToast(mActivity, "获取热门推荐失败，请检查网络");
					}
				});
	}

	protected void initCateList() {
		// The first child is flagged before the adapter is built so that it is drawn as selected,
		// and its id then drives the first load.
		lists.get(0).goodslist.get(0).select = true;
		ListView lv_catelist = (ListView) findViewById(R.id.lv_catelist);
		lv_catelist.setAdapter(new CateAdapter(mActivity, lists));
		setCateAndGetData(lists.get(0).goodslist.get(0).id);
	}

	public void setCateAndGetData(String cateid) {
		// An empty id is ignored. An id equal to the left page's current cateId skips the reload,
		// so selecting the same category again does not refetch. Only the left page is checked
		// because both pages always get the same value here.
		if (!TextUtils.isEmpty(cateid)) {
			if (!leftFragment.cateId.equals(cateid)) {
				leftFragment.cateId = cateid;
				rightFragment.cateId = cateid;
				leftFragment.pageIndex = 1;
				rightFragment.pageIndex = 1;
				leftFragment.getGooding(isTotal, vp_content.getCurrentItem());
				rightFragment.getGooding(isTotal, vp_content.getCurrentItem());
			}
		}
	}

	/**
	 * Sole place leftFragment and rightFragment are set (instantiateItem, for pages that getItem
	 * makes and for those a pager made again restores): position 0 becomes the left page, 1 the
	 * right. They stay null until the pager has shown each page, and every handler that
	 * dereferences them relies on that.
	 */
	class CatePagerAdapter extends FragmentPagerAdapter {
		public CatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment carries no position; its index is assigned in instantiateItem.
			return new CateFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Both a page made by getItem and one that a pager made again restores (without calling
			// getItem) come through here, so they are numbered and kept here.
			CateFragment fragment = (CateFragment) super.instantiateItem(container, position);
			fragment.index = position;
			if (position == 0) {
				leftFragment = fragment;
			} else {
				rightFragment = fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the 0/1 branches in select and instantiateItem.
			return 2;
		}
	}

}
