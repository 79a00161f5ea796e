/*
 * Shows one leaderboard page, either charm or wealth depending on index. Records are fetched ten
 * per page into ratingList. The first three go into dedicated podium views, and the whole list is
 * handed to a RatingAdapter. Pulling down resets to page 1 and pulling up asks for the next page;
 * both call getRating. Its callback clears the list on page 1, appends the parsed results, then
 * calls initListAndData to refresh the podium and the list. isTotal is kept between calls so that
 * refreshes reuse the last chosen board.
 */
package cn.melvirio.starsingleplay.fragment.rating;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.RatingActivity;
import cn.melvirio.starsingleplay.adapter.RatingAdapter;
import cn.melvirio.starsingleplay.bean.Goods;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.protocol.MyProtocol;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.weight.WRefreshScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharmFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Position of this fragment inside RatingActivity. It is sent to the server as index+1,
	 * selects charm (0) or wealth (other) display, and is compared with the activity's current
	 * position before showing or dismissing the dialog.
	 */
	public int index;
	public boolean isTotal;//true 總榜
	/**
	 * 1-based page number. It is reset to 1 on pull-down and incremented on pull-up before the
	 * request is sent.
	 */
	public int pageIndex = 1;
	private WRefreshScrollView scv_content;
	private ListView lv_rating;
	RatingActivity ctx;
	private ImageView iv_level1;
	private ImageView iv_sex1;
	private TextView tv_nickname1;
	private ImageView iv_icon1;
	private ImageView iv_level2;
	private ImageView iv_icon2;
	private ImageView iv_sex2;
	private TextView tv_ton2;
	private TextView tv_nickname2;
	private ImageView iv_level3;
	private ImageView iv_icon3;
	private ImageView iv_sex3;
	private TextView tv_ton3;
	private TextView tv_nickname3;
	RatingAdapter ratingAdapter;
	private TextView tv_con1;
	/**
	 * Shared by the response callback, the podium views, the adapter and onClick, which reads
	 * entries 0 to 2 by position.
	 */
	private List<Goods> ratingList = new ArrayList<Goods>();
	private RelativeLayout rl_level2;
	private RelativeLayout rl_level3;
	private RelativeLayout iv_rllevel1;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		ctx = (RatingActivity) context;
		return View.inflate(context, R.layout.fragment_cate, null);
	}
	@Override
	public void initViews(View view) {
		scv_content = (WRefreshScrollView) view.findViewById(R.id.scv_content);
		// BOTH enables pull-down (refresh) and pull-up (next page) on the same scroll view.
		scv_content.setMode(PullToRefreshBase.Mode.BOTH);
		scv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A visible header means the user pulled down, so the list restarts from page 1.
				if (scv_content.isHeaderShown()) {
					pageIndex = 1;
				} else {
					pageIndex++;
				}
				getRating(isTotal);
			}
		});
		lv_rating = (ListView) view.findViewById(R.id.lv_rating);
		lv_rating.setFocusable(false);
		//第一名信息相关
		iv_level1 = (ImageView) view.findViewById(R.id.iv_level1);
		iv_sex1 = (ImageView) view.findViewById(R.id.iv_sex1);
		tv_nickname1 = (TextView) view.findViewById(R.id.tv_nickname1);
		iv_icon1 = (ImageView) view.findViewById(R.id.iv_icon1);
		tv_con1 =  (TextView) view.findViewById(R.id.tv_con1);//魅力值或是財富值
		//第二名
		iv_level2 = (ImageView) view.findViewById(R.id.iv_level2);
		iv_icon2 = (ImageView) view.findViewById(R.id.iv_icon2);
		iv_sex2 = (ImageView) view.findViewById(R.id.iv_sex2);
		tv_ton2 = (TextView) view.findViewById(R.id.tv_ton2);
		tv_nickname2 = (TextView) view.findViewById(R.id.tv_nickname2);
		//第三名
		iv_level3 = (ImageView) view.findViewById(R.id.iv_level3);
		iv_icon3 = (ImageView) view.findViewById(R.id.iv_icon3);
		iv_sex3 = (ImageView) view.findViewById(R.id.iv_sex3);
		tv_ton3 = (TextView) view.findViewById(R.id.tv_ton3);
		tv_nickname3 = (TextView) view.findViewById(R.id.tv_nickname3);
		iv_rllevel1 = (RelativeLayout) view.findViewById(R.id.iv_rllevel1);
		rl_level2 = (RelativeLayout) view.findViewById(R.id.rl_level2);
		rl_level3 = (RelativeLayout) view.findViewById(R.id.rl_level3);
	}

	@Override
	public void initData() {
		getRating(isTotal);
	}
	/**
	 * @param total true 總榜
	 */
	public void getRating(boolean total) {
		// Stored so later pull refreshes, which call getRating(isTotal), request the same board.
		isTotal = total;
		Map<String, String> params = new HashMap<String, String>();
		// Both type fields get the same value, so one flag drives either ranking kind.
		params.put("charmType", isTotal?"1":"2");//1总榜
		params.put("wealthType", isTotal?"1":"2");//1总榜
		// For example, index 0 sends type "1" and index 1 sends type "2".
		params.put("type", (index+1)+"");
		params.put("Page", pageIndex+"");
		params.put("pageSize", "10");
		params.put("Token", AESUtils.encode("charmType"));
		final RatingActivity ract = (RatingActivity) context;
		// Fragments that are not the activity's current page load without a progress dialog; the
		// same check guards dismissal in both callbacks.
		if(ract.getCurrentInde() == index) {
			ShowDialog("加载排行榜信息...");
		}
		MyHttpUtils.request(NetConstant.RATINGLIST_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Called on success and on error so the pull indicator always stops.
				scv_content.onRefreshComplete();
				if(ract.getCurrentInde() == index) {
					dismissDialog();
				}
				// Only a first-page response replaces the list; for example, page 2 appends its
				// ten entries after the first ten, giving twenty.
				if (pageIndex == 1) {
					ratingList.clear();
				}
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.getString("state").equals("true")) {
						JSONArray results = jsonObj.getJSONArray("result");
						ratingList.addAll(MyProtocol.parseRatingList(results,isTotal));
					} else {
						// A non-"true" state on a later page is treated as the end of data; on
						// page 1 the server's result text is shown instead.
						if (pageIndex != 1) {
							MyUtils.showToast(ctx, "已加载全部");
						} else {
							MyUtils.showToast(context, jsonObj.getString("result"));
						}
					}
					// Runs even when the state is not "true", so an empty first page still hides
					// the podium and clears the list.
					initListAndData();
				} catch (JSONException e) {
					// On a JSON parse failure the views are not refreshed, although a page-1 list
					// may already have been cleared.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				scv_content.onRefreshComplete();
				if(ract.getCurrentInde() == index) {
					dismissDialog();
				}
				// Network failure leaves ratingList and pageIndex as they are.
				MyUtils.showToast(context, "加载失败，网络超时或服务器连接失败");
			}
		});
	}
	/**
	 * 数据中有前3名的内容，则直接设置前3名内容
	 */
	protected void initListAndData() {
		//无数据
		if(ratingList.size() == 0){
			//设置不可见
			iv_rllevel1.setVisibility(View.INVISIBLE);
			rl_level2.setVisibility(View.INVISIBLE);
			rl_level3.setVisibility(View.INVISIBLE);
			//清除点击监听
			iv_rllevel1.setOnClickListener(null);
			rl_level2.setOnClickListener(null);
			rl_level3.setOnClickListener(null);
			initAdapter();
		}else if (pageIndex == 1) {
			setData(iv_level1, iv_sex1, iv_icon1, tv_nickname1, tv_con1, ratingList.get(0));
			//设置第一名点击监听
			iv_rllevel1.setOnClickListener(this);
			iv_rllevel1.setVisibility(View.VISIBLE);
			//有第2名
			if(ratingList.size()>1){
				//第2名设置点击事件，并设置数据
				rl_level2.setOnClickListener(this);
				rl_level2.setVisibility(View.VISIBLE);
				setData(iv_level2, iv_sex2, iv_icon2, tv_nickname2, tv_ton2, ratingList.get(1));
				// A third entry is checked only inside the second-entry branch, because podium
				// slots fill in rank order.
				if(ratingList.size()>2){
					//第3名设置点击事件，并设置数据
					rl_level3.setOnClickListener(this);
					rl_level3.setVisibility(View.VISIBLE);
					setData(iv_level3,iv_sex3,iv_icon3, tv_nickname3, tv_ton3,ratingList.get(2));
					initAdapter();
				}else{
					//没有第3名，隐藏并清除点击监听
					rl_level3.setOnClickListener(null);
					initAdapter();
					rl_level3.setVisibility(View.INVISIBLE);
				}
			}else{
				//没有第2、3名，隐藏并清除点击监听
				rl_level2.setOnClickListener(null);
				rl_level3.setOnClickListener(null);
				rl_level2.setVisibility(View.INVISIBLE);
				rl_level3.setVisibility(View.INVISIBLE);
				initAdapter();
			}
		}else{
			//加载更多则直接初始化adapter
			initAdapter();
		}
	}
	private void initAdapter() {
		// The first call binds an adapter to ratingList; later calls pass the list again and
		// notify so the ListView redraws.
		if (ratingAdapter == null) {
			ratingAdapter = new RatingAdapter(ctx, ratingList, index);
			lv_rating.setAdapter(ratingAdapter);
		} else {
			ratingAdapter.setData(ratingList);
			ratingAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 设置前3名中一名的头像、性别、昵称和魅力值或財富值
	 */
	private void setData(ImageView iv_ava,ImageView iv_sex,ImageView iv_icon,TextView nickname,TextView c_w,Goods goods) {
		ImageLoader.getInstance().displayImage(goods.img_url, iv_ava);
		// A true sex flag shows the female icon, false the male icon.
		iv_sex.setImageResource(goods.sex ? R.drawable.female:R.drawable.male);
		nickname.setText(goods.name);
		// Tab 0 shows the charm total with a heart icon; any other index shows the wealth total
		// with the other icon.
		if(index == 0){
			c_w.setText(goods.t_Charm);
			iv_icon.setImageResource(R.drawable.heart_c);
		}else{
			c_w.setText(goods.t_Wealth);
			iv_icon.setImageResource(R.drawable.champin);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Each podium layout gets this listener only when its entry exists, so get(1) and get(2)
		// run only when the list holds that many items.
		switch (v.getId()) {
		case R.id.iv_rllevel1:
			ctx.startActivity(new Intent(ctx,FriendsInfoActivity.class).putExtra("friendId", ratingList.get(0).id).putExtra("from", "1"));
			break;
		case R.id.rl_level2:
			ctx.startActivity(new Intent(ctx,FriendsInfoActivity.class).putExtra("friendId", ratingList.get(1).id).putExtra("from", "1"));
			break;
		case R.id.rl_level3:
			ctx.startActivity(new Intent(ctx,FriendsInfoActivity.class).putExtra("friendId", ratingList.get(2).id).putExtra("from", "1"));
			break;

		default:
			break;
		}
		
	}

}
