/*
 * Shows the home tab: a pull-to-refresh scroll view holding shortcut menus and a list of
 * recommended items fetched from the server. initData and every pull, up or down, call
 * getRecommend, which sends the request, stops the refresh indicator, parses a successful reply
 * into mList through MyProtocol and then calls initList. initList creates the list adapter on
 * first use and afterwards only swaps its data. The sign-in and activity-list entries first check
 * the login state and open the login screen instead when no user is signed in.
 */
package cn.melvirio.starsingleplay.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.ActiveListActivity;
import cn.melvirio.starsingleplay.activity.AllCateActivity;
import cn.melvirio.starsingleplay.activity.RatingActivity;
import cn.melvirio.starsingleplay.activity.SignInActivity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.adapter.FirstListAdapter;
import cn.melvirio.starsingleplay.bean.FirstFList;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.weight.WRefreshScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFirst extends BaseFragment implements View.OnClickListener {
	/**
	 * Set to Mode.BOTH in initViews; both pull directions trigger the same full reload.
	 */
	private WRefreshScrollView sv_all;
	private FirstListAdapter firstListAdapter;
	private ListView lv_datlist;
	/**
	 * Replaced as a whole by each reply whose state is "true"; other replies keep the previous
	 * list.
	 */
	private List<FirstFList> mList;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_ratingact:
				startActivity(new Intent(context, RatingActivity.class));
				break;

			case R.id.iv_signin:
				// Signed-out users see a toast and land on the login screen; signed-in users go
				// straight to the target screen.
				if (!MyUtils.isLogin()) {
					MyUtils.showToast(context, "请先进行登录");
					startActivity(new Intent(context, LoginActvity.class));
				} else {
					startActivity(new Intent(context, SignInActivity.class));
				}
				break;
			case R.id.iv_activelist:
				if (!MyUtils.isLogin()) {
					MyUtils.showToast(context, "请先进行登录");
					startActivity(new Intent(context, LoginActvity.class));
				} else {
					startActivity(new Intent(context, ActiveListActivity.class));
				}
				break;
			case R.id.ll_menu1:
				// The category screen gets its type as a String; menu 4 and the "all categories"
				// entry both send "1".
				startActivity(new Intent(context, AllCateActivity.class).putExtra("type", "1"));
				break;
			case R.id.ll_menu2:
				startActivity(new Intent(context, AllCateActivity.class).putExtra("type", "2"));
				break;
			case R.id.ll_menu3:
				startActivity(new Intent(context, AllCateActivity.class).putExtra("type", "3"));
				break;
			case R.id.ll_menu4:
			case R.id.ll_allcate:
				startActivity(new Intent(context, AllCateActivity.class).putExtra("type", "1"));
				break;

			default:
				break;
		}
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return View.inflate(context, R.layout.fragment_1, null);
	}

	@Override
	public void initViews(View view) {
		view.findViewById(R.id.iv_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText("星易游");
		sv_all = (WRefreshScrollView) view.findViewById(R.id.sv_all);
		sv_all.setMode(PullToRefreshBase.Mode.BOTH);
		sv_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Both branches call getRecommend, so pulling up reloads the first results rather
				// than loading more.
				if (sv_all.isHeaderShown()) {
					getRecommend();
				} else {
					getRecommend();
				}
			}
		});
		lv_datlist = (ListView) view.findViewById(R.id.lv_datalist);
		lv_datlist.setFocusable(false);
		view.findViewById(R.id.iv_ratingact).setOnClickListener(this);
		view.findViewById(R.id.iv_activelist).setOnClickListener(this);
		view.findViewById(R.id.ll_menu1).setOnClickListener(this);
		view.findViewById(R.id.ll_menu2).setOnClickListener(this);
		view.findViewById(R.id.ll_menu3).setOnClickListener(this);
		view.findViewById(R.id.ll_menu4).setOnClickListener(this);
		view.findViewById(R.id.iv_signin).setOnClickListener(this);
		view.findViewById(R.id.ll_allcate).setOnClickListener(this);

	}

	@Override
	public void initData() {
		getRecommend();

	}

	private void getRecommend() {
		final Map<String, String> params = new HashMap<String, String>();
		// The only request parameter, a Token value produced by AESUtils.encode.
		params.put("Token", AESUtils.encode("Token"));
		MyHttpUtils.request(NetConstant.MAINRECOMMEND_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The refresh indicator is stopped before parsing, and again in the error
				// listener, so it ends whatever the outcome.
				sv_all.onRefreshComplete();
				Log.e("TAG", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// On a state other than "true", the "result" field is shown as the failure
					// text, and initList then redraws the unchanged list.
					if (jsonObject.getString("state").equals("true")) {
						mList = MyProtocol.parseFirstFragmentData(jsonObject.getJSONArray("result"));
					} else {
						MyUtils.showToast(context, "获取热门推荐失败：" + jsonObject.getString("result"));
					}
					initList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sv_all.onRefreshComplete();
				MyUtils.showToast(context, "获取最新热门推荐失败，请检查网络");
			}
		});
	}

	/**
	 * The first call builds the adapter from mList as it stands, whatever value that is; later
	 * calls pass the new list to setData and notify the adapter, keeping the same instance
	 * attached to lv_datlist.
	 */
	public void initList() {
		if (firstListAdapter == null) {
			firstListAdapter = new FirstListAdapter(context, mList);
			lv_datlist.setAdapter(firstListAdapter);
		} else {
			firstListAdapter.setData(mList);
			firstListAdapter.notifyDataSetChanged();
		}
	}

	public void notifyAllList() {

	}

}
