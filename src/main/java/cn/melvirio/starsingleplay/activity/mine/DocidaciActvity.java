/*
 * Shows the signed-in user's own posts in a list that loads ten per page, with pull down to reload
 * from page one and pull up to fetch the next page, and lets the user pick posts and delete them
 * in one request. The list `love` is shared with DongtaiAdapter; getalljuan fills it from the page
 * held in `pager`, and each item's Checked flag records whether it is selected. A deletion runs
 * from tv_delete through the confirm dialog to deletecheck and then delelateitem, which on success
 * replaces `love` with the unselected items.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.DongtaiAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.Lovebean;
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

@SuppressLint("ResourceAsColor")
public class DocidaciActvity extends BaseActivity implements View.OnClickListener{

	/**
	 * The pull-to-refresh list; initViews enables both pull directions on it.
	 */
	private PullToRefreshListView listview;
	
	private TextView tv_chose;//选择
	private TextView tv_delete;//删除键
	private TextView tv_choseall;//全选按钮
	/**
	 * True while selection mode is on, which is when the delete and select-all buttons are
	 * visible.
	 */
	public boolean chose=false;
	/**
	 * True after select all has checked every item; the next press of the select-all button clears
	 * it.
	 */
	public boolean chose1=false;
	private PullToRefreshListView ll_list;
	DongtaiAdapter dongtaiAdapter;
	
	/**
	 * Items currently shown; the adapter is built on this list in initData and receives it again
	 * through setData after each load or deletion.
	 */
	List<Lovebean> love=new ArrayList<Lovebean>();
	
	/**
	 * One-based page number sent as "Page"; lorderMore advances it, refreshdata resets it to 1 and
	 * pageFailed steps it back.
	 */
	private int pager=1;
	
	List<Lovebean> love2=new ArrayList<Lovebean>();//要删除的字段
	List<Lovebean> love1=new ArrayList<Lovebean>();//剩下的字段
	/**
	 * Reused buffer for the comma-joined Guid list; delelateitem empties it before each request.
	 */
	StringBuffer sv = new StringBuffer();
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_dotai);
	}
	
	
	@Override
	public void initViews() {
		love.clear();
		AtyUtils.initTitleBar(mActivity, true, "我的动态", "", false, null);
		tv_chose = (TextView) findViewById(R.id.tv_chose);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_choseall = (TextView) findViewById(R.id.tv_choseall);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		setonclick();

		// 刷新的方法
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {

				refreshdata();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {

				lorderMore();

			}


		});


	}

	protected void refreshdata() {
		if (love != null) {   // 为了避免下拉刷新时重复添加
			love.clear();
		}
		pager = 1; // 把pager还原到默认状态, 因为是刷新数据
		// Notifying right after the clear empties the visible list at once, before the reload
		// arrives.
		dongtaiAdapter.notifyDataSetChanged();// 刷新
		getalljuan();// 重新加载数据
	}

	/**
	 * The page number is advanced before the request. It is stepped back when the page fails to
	 * load, but not when the server returns nothing more.
	 */
	public void lorderMore() {
		pager++;//展示下一页数据
		getalljuan();
	}

	/** A page that failed to load: the pull ends, and the next pull up asks for the same page again. */
	private void pageFailed() {
		// Ending the refresh animation here lets the user pull again even though no page arrived.
		listview.onRefreshComplete();
		// The page is never stepped below 1; for example a failed load of page 3 sets pager to 2,
		// so the next pull up asks for page 3 again.
		if (pager > 1) {
			pager--;
		}
	}

	private void setonclick() {
		tv_chose.setOnClickListener(this);
		tv_choseall.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		// The adapter is built on the `love` list itself, so items added to `love` show once
		// notifyDataSetChanged is called.
		dongtaiAdapter=new DongtaiAdapter(this, mActivity, love);
		dongtaiAdapter.setOnClickListener(this);//在adpter中传递
		listview.setAdapter(dongtaiAdapter);
		getalljuan();
	}

	private void getalljuan() {
		// Without a connection no request is sent; pageFailed undoes any page step taken by
		// lorderMore and the network settings prompt is shown.
		if (HaveNet.isConn(mActivity)) {
			ShowDialog("加载中...");
			// Both "userGuid" and "friendUserGuid" carry the current user's id from
			// MyApplication.mID.
			Map<String, String> params=NetConstant.getmap("userGuid");
			params.put("userGuid", MyApplication.mID);
			params.put("pageSize","10");
			params.put("friendUserGuid", MyApplication.mID);//好友id
			params.put("Page", pager+"");
			NetUtils.request(NetConstant.MyTopicList, params, Bean_Type.class, new ResultFilter() {
				@Override
				public String handle(String json) {
					// An empty body counts as a failed load, so the page number is stepped back.
					if (TextUtils.isEmpty(json)) {
						ToastUtils.showToast(mActivity, "网络不给力");
						pageFailed();
						return null;
					}
					System.out.println(json);
					dismissDialog();
					listview.onRefreshComplete();
					// The body is read as a JSON object whose "state" string is "true" on success
					// and whose "result" array holds the posts.
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
					if (object.getString("state").equals("true")) {
						final com.alibaba.fastjson.JSONArray array = object.getJSONArray("result");
						List<Lovebean> pageItems=new ArrayList<Lovebean>();
						pageItems= com.alibaba.fastjson.JSONArray.parseArray(array.toJSONString(), Lovebean.class);
						/**
						 * 防止刷新数据重复
						 */
						if(pager==1){
							love.clear();
						}
						// Later pages are appended after the items already shown; with pager at 1
						// the clear above leaves only the fresh first page.
						love.addAll(pageItems);
						dongtaiAdapter.setData(love);
						dongtaiAdapter.notifyDataSetChanged();// 刷新
						dismissDialog();
					} else {
						// A state other than "true" is reported as no more data: an empty list
						// means the user has no posts, otherwise everything has been loaded.
						if (love.size()==0) {
							ToastUtils.showToast(mActivity, "暂无动态");	
						}else {
							ToastUtils.showToast(mActivity, "加载完成");	
						}
						dismissDialog();
						dongtaiAdapter.notifyDataSetChanged();
					}
					return null;
				}
			}, new ResultListener<Bean_Type>() {
				@Override
				public void onSuccess(List<Bean_Type> temp) {
					dismissDialog();
				}

				@Override
				public void onFilterError(String result) {
					dismissDialog();
				}

				@Override
				public void onError(VolleyError error) {
					// Only onError also steps the page back; onSuccess and onFilterError just
					// close the loading dialog.
					dismissDialog();
					pageFailed();
				}
			});
		}else {
			pageFailed();
			HaveNet.setNetworkMethod(mActivity);
		}
	}

	// 为了防止设配器数据变化后，没有刷新listview的引用，故在此再添加一个方法
		public void DataSetChanged(List<Lovebean> datas) {
			dongtaiAdapter.setData(datas);
			dongtaiAdapter.notifyDataSetChanged();

		}
		
		/**
		 * Clears every item's Checked flag; used when selection mode is toggled and when select
		 * all is undone.
		 */
		private void huifu() {
			for (int i = 0; i < love.size(); i++) {
				love.get(i).Checked=false;
			}
		}
		/**
		 * Marks every item checked, the counterpart of huifu for select all.
		 */
		private void huifu1() {
			for (int i = 0; i < love.size(); i++) {
				love.get(i).Checked=true;
			}
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Each press toggles selection mode; in either direction all checks are cleared, so
			// the mode always starts and ends with nothing selected.
			case R.id.tv_chose:
				if (!chose) {
					tv_delete.setVisibility(View.VISIBLE);
					tv_choseall.setVisibility(View.VISIBLE);
					tv_chose.setTextColor(getResources().getColor(R.color.themeColor));
					chose=!chose;
				} else {
					tv_delete.setVisibility(View.INVISIBLE);
					tv_choseall.setVisibility(View.INVISIBLE);
					tv_chose.setTextColor(getResources().getColor(R.color.darkGray));
					chose=!chose;
				}
				DataSetChanged(love);
				huifu();
				break;
			case R.id.tv_delete:
				// Deletion happens only after the user confirms in the dialog.
				showupdate1(mActivity,"确定要删除所选动态吗？");
				break;
			case R.id.tv_choseall:
				// slecteall and fzslecteall set chose1 themselves, so it is not set again here.
				if (!chose1) {
					slecteall();
					huifu1();
				} else {
					fzslecteall();
					huifu();
				}
				DataSetChanged(love);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Shows the selected-state icon on the select-all button and records that everything is
		 * selected.
		 */
		public void slecteall() {
			tv_choseall.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nan1), null, null, null);	
			chose1=true;
		}
		
		public void fzslecteall() {
			tv_choseall.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nv1), null, null, null);
			chose1=false;
		}
		/**
		 * Splits `love` into checked items (love2, to delete) and unchecked ones (love1, to keep);
		 * both lists are rebuilt from scratch on each call.
		 */
		private void deletecheck(){
			love2.clear();
			love1.clear();
			for (int i = 0; i < love.size(); i++) {
				if (love.get(i).Checked) {
					love2.add(love.get(i));
				}else {
					love1.add(love.get(i));
				}
			}
			// With nothing checked the user is asked to select posts and no request is sent.
			if (love2.size()==0) {
				MyUtils.showToast(mActivity, "请选择删除的动态");
			}else {
			
				delelateitem();
			} 
		}
		
		

		private void delelateitem() {
			if (HaveNet.isConn(mActivity)) {
				ShowDialog("正在删除...");
				// Joins the Guids with commas and no trailing separator; for example Guids "a" and
				// "b" give "a,b".
				sv.setLength(0);
				for (int i = 0; i < love2.size(); i++) {
					if (sv.length() != 0) {
						sv.append(",");
					}
					sv.append(love2.get(i).Guid);			
				}
				Map<String, String> params=NetConstant.getmap("Guids");
				params.put("Guids", sv.toString());
				NetUtils.request(NetConstant.DelTopic, params, Bean_Type.class, new ResultFilter() {
					@Override
					public String handle(String json) {
						if (TextUtils.isEmpty(json)) {
							ToastUtils.showToast(mActivity, "网络不给力");
							return null;
						}
						System.out.println(json);
						dismissDialog();
						listview.onRefreshComplete();
						JSONObject object = JSON.parseObject(json);
						if (object.getString("state").equals("true")) {
							ToastUtils.showToast(mActivity, "删除成功");
							// `love` becomes a new list copied from love1, and the adapter is
							// given that list through setData so it shows only the kept items.
							love=new ArrayList<Lovebean>(love1);
							dongtaiAdapter.setData(love);
							dongtaiAdapter.notifyDataSetChanged();
						} else {
							ToastUtils.showToast(mActivity, "删除失败");
						}
						return null;
					}

	
				}, new ResultListener<Bean_Type>() {
					@Override
					public void onSuccess(List<Bean_Type> temp) {
						dismissDialog();
					}

					@Override
					public void onFilterError(String result) {
						dismissDialog();
					}

					@Override
					public void onError(VolleyError error) {
						dismissDialog();
					}
				});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}
		}
		/**
		 * 提示弹窗
		 */
		public void showupdate1(Context cxt, String msg) {
			final Dialog dialog;
			View v = LayoutInflater.from(cxt).inflate(
					R.layout.dialog_appupdate, null);
			// The inflated dialog layout supplies the message text and the ok and cancel buttons.
			dialog = AtyUtils.showDilaog(cxt, v, R.style.simpledialog, Gravity.CENTER);
			((TextView) v.findViewById(R.id.message)).setText(msg);
			// One listener serves both buttons; it dismisses the dialog first, and only ok goes on
			// to deletecheck.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					dialog.dismiss();
					if (clicked.getId() == R.id.ok) {
						deletecheck();
						dialog.dismiss();
					} else if (clicked.getId() == R.id.cancel) {
						dialog.dismiss();
					}
				}
			};
			v.findViewById(R.id.cancel).setOnClickListener(onClickListener);
			v.findViewById(R.id.ok).setOnClickListener(onClickListener);
			dialog.show();
		}
}
