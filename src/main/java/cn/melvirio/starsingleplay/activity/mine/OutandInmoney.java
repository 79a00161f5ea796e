/*
 * Shows the user's account entries page by page in a pull-to-refresh list, ten rows per request.
 * Pulling down clears the shared list and asks for page 1, pulling up advances the page counter,
 * and the first load comes from initData; each path ends in getAccountList. Its response filter
 * parses the reply, appends rows to outandinbeans and redraws through the inner adapter, which
 * reads that same list for its count and rows. Failures end the pull indicator and move the page
 * counter back through pageFailed.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.Outandinbean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OutandInmoney extends BaseActivity {

	private PullToRefreshListView listview;
	private Myadpter myadpter;
	/**
	 * Rows for the adapter; emptied on pull-down and again when page 1 arrives, and extended by
	 * each later page.
	 */
	List<Outandinbean> outandinbeans = new ArrayList<Outandinbean>();
	/**
	 * This is the 1-based page number sent as "Page". Pull-down resets it to 1 and pull-up
	 * increments it; a load that fails steps it back, so the same page is asked for again.
	 */
	private int pager=1;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_outanin);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "账单明细", "", false, null);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		myadpter = new Myadpter();
		listview.setAdapter(myadpter);
		// BOTH turns on both the pull-down and pull-up gestures, which go to the two callbacks
		// below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
	    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshdata();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lorderMore();
			}
		});
	}
	protected void refreshdata() {
		if (outandinbeans!=null) {
			outandinbeans.clear();
		}
		pager=1;
		// Redraws the emptied list at once, so the old rows are gone while page 1 is still
		// loading.
		myadpter.notifyDataSetChanged();
		getAccountList();
		
	}
	
	public void lorderMore() {
		pager++;
		getAccountList();
	}

	/** A page that failed to load: the pull ends, and the next pull up asks for the same page again. */
	private void pageFailed() {
		listview.onRefreshComplete();
		if (pager > 1) {
			pager--;
		}
	}

	private void getAccountList() {
		// Offline, no request is made: the network settings prompt is shown, and the pull is ended
		// with the page stepped back.
		if (HaveNet.isConn(mActivity)) {
			ShowDialog("加载中...");
			// The parameter map comes from NetConstant.getmap and is then filled with the user id,
			// a page size of ten and the current page.
			Map<String, String> map = NetConstant.getmap("userGuid");
			map.put("userGuid", MyApplication.mID);
			map.put("pageSize", "10");
			map.put("Page", pager+"");
			NetUtils.request(NetConstant.AccountList, map, Bean_Type.class, new ResultFilter() {

				@Override
				public String handle(String result) {
					if (TextUtils.isEmpty(result)) {
						ToastUtils.showToast(mActivity, "网络不给力");
						dismissDialog();
						pageFailed();
						return null;
					}
					System.out.println(result);
					dismissDialog();
					// Any non-empty reply ends the pull indicator, whatever its state says.
					listview.onRefreshComplete();
					JSONObject jsonObject = JSON.parseObject(result);
					// A state of "true" means result holds an array of rows. Any other state is
					// taken as no more rows, with a different toast depending on whether the list
					// already has rows.
					if (jsonObject.getString("state").equals("true")) {
						JSONArray entries = jsonObject.getJSONArray("result");
						List<Outandinbean> temp = new ArrayList<Outandinbean>();
						temp = JSON.parseArray(entries.toJSONString(), Outandinbean.class);
						// The first load from initData does not pass through refreshdata, so here
						// page 1 replaces the list instead of being appended to it.
						if (pager == 1) {
							outandinbeans.clear();
						}
						outandinbeans.addAll(temp);
						myadpter.notifyDataSetChanged();
						dismissDialog();
					} else {
						if (outandinbeans.size() == 0) {
							ToastUtils.showToast(mActivity, "暂无明细");
						}else {
							ToastUtils.showToast(mActivity, "加载完成");
						}
						dismissDialog();
						myadpter.notifyDataSetChanged();
						
					}
					return null;
				}

			}, new ResultListener<Bean_Type>() {

				@Override
				public void onFilterError(String error) {
					dismissDialog();
				}

				@Override
				public void onSuccess(List<Bean_Type> datas) {
					dismissDialog();
				}

				@Override
				public void onError(VolleyError arg0) {
					dismissDialog();
					pageFailed();
				}
			});

		} else {
			HaveNet.setNetworkMethod(mActivity);
			pageFailed();
		}

	}

	@Override
	public void initData() {
		getAccountList();
	}

	class Myadpter extends BaseAdapter {


		@Override
		public int getCount() {
			return outandinbeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// A new row view and holder are made only when there is no view to reuse; a reused
				// view carries its holder in its tag.
				convertView = View.inflate(mActivity,
						R.layout.item_menu_product_list1, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_bankname.setText(outandinbeans.get(position).t_Remark);
			// An added value of zero marks a deduction, shown as the reduce field with a minus
			// sign; otherwise the added value is shown with a plus sign. With no added value the
			// amount text is not set.
			if (!TextUtils.isEmpty(outandinbeans.get(position).t_AddReward)) {
				if (Float.parseFloat(outandinbeans.get(position).t_AddReward)==0) {
					holder.iv_arrow1.setText("-"+outandinbeans.get(position).t_ReduceReward);
				}else {
					holder.iv_arrow1.setText("+"+outandinbeans.get(position).t_AddReward);
				}
			}
			
			holder.tv_time.setText(outandinbeans.get(position).t_AddDate);
			String mask="****";
			// mask the middle of the mobile number
			if (!TextUtils.isEmpty(outandinbeans.get(position).t_UserMobile)
					&& outandinbeans.get(position).t_UserMobile.length()>9) {
				// Keeps the first four and last four characters, so "12345678901" shows as
				// "1234****8901". Numbers of nine characters or fewer are shown whole.
				String head=outandinbeans.get(position).t_UserMobile.substring(0, 4);
				String tail=outandinbeans.get(position).t_UserMobile.substring(outandinbeans.get(position).t_UserMobile.length()-4, outandinbeans.get(position).t_UserMobile.length() );
				holder.tv_banknumber.setText(head+mask+tail);
			}else {
				holder.tv_banknumber.setText(outandinbeans.get(position).t_UserMobile);
			}
			
			return convertView;
		}
		public class ViewHolder {
			public TextView tv_bankname;
			public TextView tv_banknumber;
			public TextView iv_arrow1;
			public TextView tv_time;

			public ViewHolder(View conView) {
				tv_bankname = (TextView) conView.findViewById(R.id.tv_bankname);
				tv_banknumber = (TextView) conView.findViewById(R.id.tv_banknumber);
				iv_arrow1 = (TextView) conView.findViewById(R.id.iv_arrow1);
				tv_time = (TextView) conView.findViewById(R.id.tv_time);
			}
		}

	}

}
