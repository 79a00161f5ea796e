/*
 * Shows a paged list of goods for one category or search text. getGooding posts the keyword,
 * category id, a type code and the page to the services list URL, and its response listener adds
 * the parsed goods to goodsList before initDataList redraws. Pull-down resets pageIndex to 1 and
 * pull-up advances it; both resend the last query using the remembered istotal flag and index. On
 * page 1 the first three goods also fill the top cards rl_l1 to rl_l3, whose clicks open the
 * details screen for goodsList items 0 to 2.
 */
package cn.melvirio.starsingleplay.fragment.cate;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.AllCateActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.adapter.AllCateAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CateFragment extends BaseFragment implements View.OnClickListener {

	private ListView lv_rating;
	private RelativeLayout rl_l1;
	private ImageView iv_level1, iv_gender1;
	private TextView tv_nickname1, tv_price1, tv_ordernum1, tv_cityname1;
	private RelativeLayout rl_l2;
	private ImageView iv_level2, iv_gender2;
	private TextView tv_nickname2, tv_price2, tv_ordernum2, tv_cityname2;
	private RelativeLayout rl_l3;
	private ImageView iv_level3, iv_gender3;
	private TextView tv_nickname3, tv_price3, tv_ordernum3, tv_cityname3;
	private WRefreshScrollView scv_content;
	/**
	 * 1-based page number sent as "Page"; the response and error listeners step it back when a
	 * later page fails.
	 */
	public int pageIndex = 1;

	/**
	 * getGooding compares this with its pageitem argument to decide whether to show the dialog and
	 * the error toast; 0 also selects type "1" or "2" instead of "3".
	 */
	public int index;
	/**
	 * Sent as serviceStyleId, handed to the adapter, and passed as "cate" to the details screen.
	 */
	public String cateId = "";
	public String searchtext = "";
	AllCateAdapter cateAdapter;
	AllCateActivity ctx;
	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// The cast throws ClassCastException unless the host context is an AllCateActivity.
		ctx=(AllCateActivity) context;
		View view = View.inflate(context, R.layout.fragment_charm, null);
		return view;
	}

	@Override
	public void initViews(View view) {
		lv_rating = (ListView) view.findViewById(R.id.lv_rating);
		rl_l1 = (RelativeLayout) view.findViewById(R.id.rl_l1);
		iv_level1 = (ImageView) view.findViewById(R.id.iv_level1);
		iv_gender1 = (ImageView) view.findViewById(R.id.iv_gender1);
		tv_nickname1 = (TextView) view.findViewById(R.id.tv_nickname1);
		tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
		tv_ordernum1 = (TextView) view.findViewById(R.id.tv_ordernum1);
		tv_cityname1 = (TextView) view.findViewById(R.id.tv_cityname1);
		rl_l2 = (RelativeLayout) view.findViewById(R.id.rl_l2);
		iv_level2 = (ImageView) view.findViewById(R.id.iv_level2);
		iv_gender2 = (ImageView) view.findViewById(R.id.iv_gender2);
		tv_nickname2 = (TextView) view.findViewById(R.id.tv_nickname2);
		tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
		tv_ordernum2 = (TextView) view.findViewById(R.id.tv_ordernum2);
		tv_cityname2 = (TextView) view.findViewById(R.id.tv_cityname2);
		rl_l3 = (RelativeLayout) view.findViewById(R.id.rl_l3);
		iv_level3 = (ImageView) view.findViewById(R.id.iv_level3);
		iv_gender3 = (ImageView) view.findViewById(R.id.iv_gender3);
		tv_nickname3 = (TextView) view.findViewById(R.id.tv_nickname3);
		tv_price3 = (TextView) view.findViewById(R.id.tv_price3);
		tv_ordernum3 = (TextView) view.findViewById(R.id.tv_ordernum3);
		tv_cityname3 = (TextView) view.findViewById(R.id.tv_cityname3);

		scv_content = (WRefreshScrollView) view.findViewById(R.id.scv_content);
		// BOTH enables pull-down and pull-up, which the listener below tells apart by whether the
		// header is shown.
		scv_content.setMode(PullToRefreshBase.Mode.BOTH);
		scv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (scv_content.isHeaderShown()) {
					pageIndex = 1;
				} else {
					pageIndex++;
				}
				// Reuses istotal and index from the last call, so a refresh repeats the same query
				// with only the page changed.
				getGooding(istotal, index);
			}
		});
		
	}

	@Override
	public void initData() {
	}
	/**
	 * Saved by getGooding so that the refresh listener can send the same total flag again.
	 */
	private boolean istotal;
	public void getGooding(boolean total, final int pageitem) {
		if (pageitem == index)
			ShowDialog("加载数据...");
		this.istotal = total;
		String type = "";
		// Example: index 0 with total true sends type "2", index 0 with total false sends "1", and
		// any other index sends "3".
		if (index == 0) {
			if (total)
				type = "2";
			else
				type = "1";
		} else {
			type = "3";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyName",searchtext);
		params.put("serviceStyleId", cateId);
		params.put("type", type);
		params.put("Page", pageIndex + "");
		// With 10 per page, page 3 asks for items 21 to 30.
		params.put("pageSize", "10");
		params.put("Token", AESUtils.encode("keyName"));
		MyHttpUtils.request(NetConstant.GETSERVICESLIST_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stops the pull indicator before any parsing, so it ends even when the
						// JSON can't be read.
						scv_content.onRefreshComplete();
						Log.e("TAG", response);
						Log.e("TAG", pageIndex+"");
						if (pageitem == index)
							dismissDialog();
						// Only page 1 replaces the list; any later page is appended to what is
						// already loaded.
						if (pageIndex == 1)
							goodsList.clear();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The state field is compared as the string "true", so a missing key
							// throws JSONException and takes the catch path.
							if (jsonObject.getString("state").equals("true")) {
								goodsList.addAll(MyProtocol
										.parseGoodsList(jsonObject
												.getJSONArray("result")));
							} else {
								// A failed state on page 1 shows no toast and leaves the list
								// empty. On a later page the page steps back, so the next pull
								// up asks for it again.
								if (pageIndex != 1) {
									MyUtils.showToast(context, "已加载全部");
									pageIndex--;
								}
							}
							Log.e("TAG", goodsList.size()+"");
							initDataList();
						} catch (JSONException e) {
							e.printStackTrace();
							// An answer that can't be read leaves page 1 as empty as a failed state
							// does, so the adapter and the top cards follow the list here too.
							initDataList();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						scv_content.onRefreshComplete();
						// A page that failed is asked for again by the next pull up.
						if (pageIndex > 1)
							pageIndex--;
						if (pageitem == index) {
							dismissDialog();
							MyUtils.showToast(context, "获取列表失败，请检查网络");
						}

					}
				});

	}

	/**
	 * Holds every page loaded so far, in order; the adapter and the three top cards both read from
	 * it.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();

	/**
	 * Page 1 rebuilds the adapter and the top cards and scrolls to the top; later pages only push
	 * the longer list to the adapter.
	 */
	protected void initDataList() {
		if (pageIndex == 1) {
			// The adapter is created once, on the first page-1 result; after that it is reused
			// with setData and setId.
			if (cateAdapter == null) {
				cateAdapter = new AllCateAdapter(context, goodsList, cateId);
				lv_rating.setAdapter(cateAdapter);
			} else {
				cateAdapter.setData(goodsList);
				cateAdapter.setId(cateId);
				cateAdapter.notifyDataSetChanged();
			}
			if (goodsList.size() > 0) {
				rl_l1.setVisibility(View.VISIBLE);
				rl_l1.setOnClickListener(this);
				Goods goods = goodsList.get(0);
				// The image URL is stored as the view's tag, so a refresh that returns the same
				// first item does not reload its picture.
				if (iv_level1.getTag() == null
						|| !((String) iv_level1.getTag())
								.equals(goods.img_url)) {
					iv_level1.setTag(goods.img_url);
					ImageLoader.getInstance().displayImage(goods.img_url,
							iv_level1);
				}
				// sex true shows the female icon and false shows the male icon; the same rule
				// applies to cards 2 and 3.
				if (goods.sex) {
					iv_gender1.setImageResource(R.drawable.female);
				} else {
					iv_gender1.setImageResource(R.drawable.male);
				}

				tv_nickname1.setText(goods.name);
				tv_price1.setText(goods.price);
				tv_ordernum1.setText("接单" + goods.ordernum + "次");
				tv_cityname1.setText(goods.cityname);
				if (goodsList.size() > 1) {
					rl_l2.setVisibility(View.VISIBLE);
					rl_l2.setOnClickListener(this);
					Goods goods2 = goodsList.get(1);
					if (iv_level2.getTag() == null
							|| !((String) iv_level2.getTag())
									.equals(goods2.img_url)) {
						iv_level2.setTag(goods2.img_url);
						ImageLoader.getInstance().displayImage(goods2.img_url,
								iv_level2);
					}
					if (goods2.sex) {
						iv_gender2.setImageResource(R.drawable.female);
					} else {
						iv_gender2.setImageResource(R.drawable.male);
					}
					tv_nickname2.setText(goods2.name);
					tv_price2.setText(goods2.price);
					tv_ordernum2.setText("接单" + goods2.ordernum + "次");
					tv_cityname2.setText(goods2.cityname);
				} else {
					// With exactly one item, cards 2 and 3 are hidden and lose their click
					// listeners, and the method returns here.
					rl_l2.setOnClickListener(null);
					rl_l3.setOnClickListener(null);
					rl_l2.setVisibility(View.INVISIBLE);
					rl_l3.setVisibility(View.INVISIBLE);
					return;
				}
				if (goodsList.size() > 2) {
					rl_l3.setOnClickListener(this);
					rl_l3.setVisibility(View.VISIBLE);
					Goods goods3 = goodsList.get(2);
					if (iv_level3.getTag() == null
							|| !((String) iv_level3.getTag())
									.equals(goods3.img_url)) {
						iv_level3.setTag(goods3.img_url);
						ImageLoader.getInstance().displayImage(goods3.img_url,
								iv_level3);
					}
					if (goods3.sex) {
						iv_gender3.setImageResource(R.drawable.female);
					} else {
						iv_gender3.setImageResource(R.drawable.male);
					}
					tv_nickname3.setText(goods3.name);
					tv_price3.setText(goods3.price);
					tv_ordernum3.setText("接单" + goods3.ordernum + "次");
					tv_cityname3.setText(goods3.cityname);
				} else {
					// With exactly two items, only card 3 is hidden before returning.
					rl_l3.setOnClickListener(null);
					rl_l3.setVisibility(View.INVISIBLE);
					return;
				}
			} else {
				rl_l1.setVisibility(View.INVISIBLE);
				rl_l1.setOnClickListener(null);
				rl_l2.setOnClickListener(null);
				rl_l3.setOnClickListener(null);
				rl_l2.setVisibility(View.INVISIBLE);
				rl_l3.setVisibility(View.INVISIBLE);
			}
			// Reached only when the list is empty or has three or more items, because the one- and
			// two-item branches return earlier.
			scv_content.getRefreshableView().scrollTo(0, 0);
		} else {
			// A null adapter means no page-1 result has arrived yet, so there is nothing to
			// update.
			if (cateAdapter != null) {
				cateAdapter.setData(goodsList);
				cateAdapter.setId(cateId);
				cateAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each card has a listener only while it is visible, and it is visible only when goodsList
		// held that many items at the last page-1 draw.
		switch (v.getId()) {
		case R.id.rl_l1:
			startActivity(new Intent(context, GooodsDetailsActivity.class)
					.putExtra("id", goodsList.get(0).id)
					.putExtra("cate", cateId));
			break;
		case R.id.rl_l2:
			startActivity(new Intent(context, GooodsDetailsActivity.class)
					.putExtra("id", goodsList.get(1).id)
					.putExtra("cate", cateId));
			break;
		case R.id.rl_l3:
			startActivity(new Intent(context, GooodsDetailsActivity.class)
					.putExtra("id", goodsList.get(2).id)
					.putExtra("cate", cateId));
			break;

		default:
			break;
		}
	}

}
