/*
 * Shows one tab of the user's orders in a pull-to-refresh list and acts on each row's buttons.
 * Every load fetches the server time into the static date, then one page of orders: page 1
 * replaces the list, and later pages append to it. The total count goes into a label owned by
 * FragmentThird. Each live page registers in the static pages list, and the one click listener the
 * adapter shares finds the owning page by walking up from the clicked view. A state change posts
 * the new state and reloads page 1.
 */
package cn.melvirio.starsingleplay.fragment;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.GetOrderActivity;
import cn.melvirio.starsingleplay.activity.mine.HuifuPingjia;
import cn.melvirio.starsingleplay.activity.mine.Pingjia;
import cn.melvirio.starsingleplay.activity.mine.ShengsuActivity1;
import cn.melvirio.starsingleplay.activity.mine.ShensuNews;
import cn.melvirio.starsingleplay.adapter.OrderlistAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.OrderListBean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.weight.WRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One page of the order list. Argument "type": "0" in progress (states 0-3), "1" finished (4), "2" under appeal (7).
 */
public class DingDAnfragment extends BaseFragment implements View.OnClickListener {
	/** Server time "yyyy-MM-dd HH:mm:ss", read by OrderlistAdapter; the device time until the server answers. */
	public static String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	/** OrderlistAdapter keeps one static listener for all pages; a click goes to the page whose list holds the view. */
	private static List<DingDAnfragment> pages = new ArrayList<DingDAnfragment>();
	/**
	 * Taken from the "type" argument in initViews and sent as the list filter; it also picks the
	 * count label in showCount.
	 */
	private String type;
	/**
	 * Number of the last page that loaded successfully; pulling up asks for page + 1, so after a
	 * failed page it stays put and the same next page is asked for again.
	 */
	private int page = 1;
	private List<OrderListBean> orders = new ArrayList<OrderListBean>();
	private OrderlistAdapter adapter;
	private WRefreshListView lv_order;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_dingdan, null);
	}

	@Override
	public void initViews(View view) {
		type = getArguments().getString("type");
		// Added here and removed in onDestroyView, so onClick only searches pages whose views
		// exist.
		pages.add(this);
		lv_order = (WRefreshListView) view.findViewById(R.id.lv_order);
		lv_order.setMode(PullToRefreshBase.Mode.BOTH);
		lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down from the header reloads from page 1, and pulling up from the footer
				// asks for the next page; for example, with page 2 loaded it calls load(3).
				load(lv_order.isHeaderShown() ? 1 : page + 1);
			}
		});
		adapter = new OrderlistAdapter(orders, context);
		adapter.setOnClickListener(this);
		lv_order.setAdapter(adapter);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// While logged in, each resume reloads from page 1; when logged out, the list and its
		// count label are emptied without any request.
		if (MyUtils.isLogin()) {
			load(1);
		} else {
			orders.clear();
			showCount(0);
		}
	}

	@Override
	public void onDestroyView() {
		pages.remove(this);
		super.onDestroyView();
	}

	private void load(final int p) {
		// The server time is fetched alongside the list, and the two answers come in no fixed
		// order; when the time arrives, the adapter redraws with the new date.
		NetUtils.request(NetConstant.GETGERVICETIME, NetConstant.getmap("Token"), Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				JSONObject obj = JSON.parseObject(json);
				if (obj.getString("state").equals("true")) {
					date = obj.getString("result");
					adapter.notifyDataSetChanged();
				}
				return null;
			}
		}, null);
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("type", type);
		params.put("Page", p + "");
		params.put("pageSize", MyApplication.pageSize);
		NetUtils.request(NetConstant.OrderList, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				// Stops the refresh spinner before parsing, so it ends whatever the answer is.
				lv_order.onRefreshComplete();
				JSONObject obj = JSON.parseObject(json);
				// Page 1 clears the list before the state is checked, so a failed first page
				// leaves it empty.
				if (p == 1) {
					orders.clear();
				}
				if (obj.getString("state").equals("true")) {
					orders.addAll(JSON.parseArray(obj.getString("result"), OrderListBean.class));
					// page moves to p only on success; a failed later page shows the toast and
					// keeps page, so load(3) failing leaves page at 2.
					page = p;
				} else if (p > 1) {
					MyUtils.showToast(context, "已加载全部");
				}
				showCount(obj.getIntValue("count"));
				return null;
			}
		}, null);
	}

	/** FragmentThird's count labels belong to the pages; count = the page's total ("count" of OrderList). */
	private void showCount(int count) {
		adapter.notifyDataSetChanged();
		// Types "0" and "1" pick their own labels; any other type writes to the third one.
		TextView label = type.equals("0") ? FragmentThird.tv_size_ing
				: type.equals("1") ? FragmentThird.tv_size_over1 : FragmentThird.tv_size_size_overed;
		label.setText(count == 0 ? "" : "(" + count + ")");
	}

	@Override
	public void onClick(View v) {
		for (DingDAnfragment p : pages) {
			// Ancestors of the clicked button reach the ListView of the page that drew its row;
			// that page then uses the view's tag as the index into its own orders.
			for (ViewParent parent = v.getParent(); parent != null; parent = parent.getParent()) {
				if (parent == p.lv_order.getRefreshableView()) {
					p.rowClick(v, p.orders.get((Integer) v.getTag()));
					return;
				}
			}
		}
	}

	/** Only the buttons the adapter shows for the row's state and side can be clicked. */
	private void rowClick(View v, final OrderListBean order) {
		// For a buyer, the other party is assoctiate.get(0).userguid; for a provider, it is
		// t_UserGuid.
		boolean buyer = order.t_UserGuid.equals(MyApplication.mID);
		switch (v.getId()) {
		case R.id.tv_ok:
			if (order.t_OrderState.equals("4")) {
				// The buyer reviews the provider; the provider replies to the buyer's review.
				startActivity(new Intent(context, buyer ? Pingjia.class : HuifuPingjia.class)
						.putExtra("id", buyer ? order.assoctiate.get(0).userguid : order.t_UserGuid).putExtra("Guid", order.Guid));
			} else if (buyer) {
				// "0"/"1" cancel, "3" confirm the finished service.
				editState(order, order.t_OrderState.equals("3") ? "4" : "5");
			} else {
				// "1" accept, "2" service finished.
				editState(order, order.t_OrderState.equals("1") ? "2" : "3");
			}
			break;
		case R.id.tv_casel:
			if (buyer) {
				// The buyer's second button pays; after success, the list reloads from page 1 to
				// show the new state.
				GetOrderActivity.pay((BaseActivity) context, order.t_OrderNo, order.t_OrderMoney, new Runnable() {
					@Override
					public void run() {
						MyUtils.showToast(context, "支付成功");
						load(1);
					}
				});
			} else {
				editState(order, "6");
			}
			break;
		case R.id.tv_shensu:
			// The appeal screen gets type 1 for the buyer and 0 for the provider, plus the whole
			// order.
			startActivity(new Intent(context, ShengsuActivity1.class).putExtra("type", buyer ? 1 : 0).putExtra("OrderListBean", order));
			break;
		case R.id.tv_title:
			// The title only opens the appeal news for an order in state "7"; in other states the
			// click does nothing.
			if (order.t_OrderState.equals("7")) {
				startActivity(new Intent(context, ShensuNews.class).putExtra("OrderListBean", order));
			}
			break;
		case R.id.imageView1:
			startActivity(new Intent(context, FriendsInfoActivity.class).putExtra("friendId",
					buyer ? order.assoctiate.get(0).userguid : order.t_UserGuid).putExtra("from", "1"));
			break;
		}
	}

	/** New states: "2" accepted, "3" served, "4" confirmed, "5" cancelled by the buyer, "6" refused by the provider. */
	private void editState(OrderListBean order, String state) {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("orderGuid", order.Guid);
		params.put("state", state);
		((BaseActivity) context).ShowDialog("");
		NetUtils.request(NetConstant.EditOrderState, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				((BaseActivity) context).dismissDialog();
				JSONObject obj = JSON.parseObject(json);
				// The server's result text is shown whatever the state, and page 1 reloads either
				// way, so the row shows the state the server now holds.
				MyUtils.showToast(context, obj.getString("result"));
				load(1);
				return null;
			}
		}, GetOrderActivity.closer((BaseActivity) context));
	}
}
