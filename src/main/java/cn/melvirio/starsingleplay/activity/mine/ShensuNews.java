/*
 * Shows the appeal conversation for one order, passed in as the OrderListBean extra, in a
 * pull-to-refresh list. getlist posts the order's Guid to the appeal endpoint and replaces
 * ShenSubeans with the parsed result. When an entry carries solution text, getlist also appends
 * one synthetic customer-service entry built from it. Mydapter reads ShenSubeans directly, so
 * every reload is followed by setAdapter or notifyDataSetChanged, and each row's pictures are
 * shown through a nested GridAdapter. The bottom button opens ShengsuActivity with request code
 * 111, and the list reloads when that activity returns.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.WatchPhotoActivity1;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.OrderListBean;
import cn.melvirio.starsingleplay.bean.ShenSubean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.img.Bimp;
import cn.melvirio.starsingleplay.weight.MyShadowImageView;
import cn.melvirio.starsingleplay.weight.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShensuNews extends BaseActivity {
	/**
	 * Order being appealed, read from the intent in initViews; getlist dereferences its Guid, so
	 * it must be set before the first load.
	 */
	OrderListBean orderListBean;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 111 is the request code used when opening ShengsuActivity; any result with that code
		// triggers a reload, whatever resultCode is.
		switch (requestCode) {
		case 111:
			getlist();
			break;
		}
	}

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_shesunews);

	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "订单申诉", "保存", false, null);
		orderListBean = (OrderListBean) getIntent().getSerializableExtra(
				"OrderListBean");

	}

	@Override
	public void initData() {
		// The adapter is created before the first getlist because getlist calls
		// notifyDataSetChanged on it straight away.
		mydapter = new Mydapter();
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				ShenSubeans.clear();
				getlist();
			}
		});
		findViewById(R.id.tv_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The guids of the first entry are passed on, so the button does nothing
						// until at least one appeal message has loaded.
						if (ShenSubeans.size() > 0) {
							startActivityForResult(
									new Intent(mActivity, ShengsuActivity.class)
											.putExtra("OrderListBean",
													orderListBean).putExtra(
													"t_ToUserGuid",
													ShenSubeans.get(0).t_ToUserGuid).putExtra(
													"t_FromUserGuid",
													ShenSubeans.get(0).t_FromUserGuid),
									111);
						}
					}
				});
		getlist();

	}

	Mydapter mydapter; // 适配器
	PullToRefreshListView listview;// 评论列表
	/**
	 * Backing list that Mydapter reads through this field on every call; getlist clears it and
	 * later replaces the reference with the parsed list.
	 */
	List<ShenSubean> ShenSubeans = new ArrayList<ShenSubean>();

	/**
	 * Empties the list first so stale rows vanish while loading; with no connection it only stops
	 * the refresh spinner and calls HaveNet.setNetworkMethod.
	 */
	public void getlist() {
		ShenSubeans.clear();
		mydapter.notifyDataSetChanged();
		if (HaveNet.isConn(mActivity)) {
			Map<String, String> params = NetConstant.getmap("orderGuid");
			params.put("orderGuid", orderListBean.Guid);
			// Page 1 with a page size of 10000 asks for all appeal messages in a single response,
			// so there is no paging.
			params.put("pageSize", "10000");
			params.put("Page", "1");
			System.out.println(params.toString());
			NetUtils.request(NetConstant.GetAppeal, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							// An empty body shows a toast and stops the refresh, leaving the list
							// empty because it was cleared before the request.
							if (TextUtils.isEmpty(json)) {
								ToastUtils
										.showToast(mActivity, "网络不给力");
								listview.onRefreshComplete();
								return null;
							}
							System.out.println(json);
							dismissDialog();
							listview.onRefreshComplete();
							JSONObject object = JSON.parseObject(json);
							if (object.getString("state").equals("true")) {
								JSONArray array = object.getJSONArray("result");
								 // The field now points at a new list, so the adapter is bound
								 // again on the next line before rows are added to it.
								 ShenSubeans = JSON.parseArray(
										array.toJSONString(),
										ShenSubean.class);
								listview.setAdapter(mydapter);
								if (ShenSubeans.size() > 0) {
									// Only the first entry with a non-empty t_SolutionName
									// produces a reply. The synthetic entry copies that entry's
									// toUserPic, solution text and date, and gets an empty Pic
									// list so getView skips the picture grid. It is appended last,
									// the adapter is refreshed, and the method returns. For
									// example, three messages with a solution on the second give
									// four rows, the fourth being the reply.
									for (int i = 0; i < ShenSubeans.size(); i++) {
										if (!TextUtils
												.isEmpty(ShenSubeans.get(i).t_SolutionName)) {
											ShenSubean shenSubean = new ShenSubean();
											shenSubean.t_NickName = "官方客服";
											shenSubean.t_UserPic = ShenSubeans
													.get(i).toUserPic;
											shenSubean.t_Contents = ShenSubeans
													.get(i).t_SolutionName;
											shenSubean.t_Date = ShenSubeans
													.get(i).t_Date;
											shenSubean.Pic = new ArrayList<>();
											ShenSubeans.add(shenSubean);
											mydapter.notifyDataSetChanged();
											dismissDialog();
											return null;
										}
									}
								}
								dismissDialog();
							} else {
								// A state other than "true" shows a no-reply toast and leaves the
								// list empty.
								ToastUtils.showToast(mActivity, "暂无回复");
							}
							return null;
						}
					}, new ResultListener<Bean_Type>() {

						@Override
						public void onFilterError(String result) {
							dismissDialog();
						}

						@Override
						public void onSuccess(List<Bean_Type> temp) {
							dismissDialog();
						}

						@Override
						public void onError(VolleyError error) {
							// Network failure stops the spinner too; otherwise the pull-to-refresh
							// header would stay visible.
							dismissDialog();
							listview.onRefreshComplete();
						}
					});
		} else {
			listview.onRefreshComplete();
			HaveNet.setNetworkMethod(mActivity);
		}
	}

	/**
	 * getItem and getItemId return placeholders; getView builds every row from ShenSubeans by
	 * position.
	 */
	class Mydapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ShenSubeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_shensunews, null);
				holder = new ViewHolder();
				holder.tv_nikename = (TextView) convertView
						.findViewById(R.id.tv_nikename);
				holder.tv_Wealth = (TextView) convertView.findViewById(R.id.tv_Wealth);
				holder.tv_Charm = (TextView) convertView.findViewById(R.id.tv_Charm);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.iv_touxiang = (MyShadowImageView) convertView
						.findViewById(R.id.iv_touxiang);
				holder.gv_picture = (NoScrollGridView) convertView
						.findViewById(R.id.gv_picture);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Customer-service styling applies only to the last row, and only when its nickname is
			// the customer-service string, which is where getlist appends the synthetic reply.
			// That row hides wealth and charm, shows the launcher icon and turns name and content
			// red. Other rows make wealth and charm visible again and reset the name colour, since
			// a recycled view may still carry that styling.
			if (position == ShenSubeans.size() - 1) {
				if (ShenSubeans.get(position).t_NickName.equals("官方客服")) {
					holder.tv_Wealth.setVisibility(View.GONE);
					holder.tv_Charm.setVisibility(View.GONE);
					holder.iv_touxiang.setImageResource(R.drawable.ic_launcher);
					holder.tv_nikename.setTextColor(mActivity.getResources()
							.getColor(R.color.red));
					holder.tv_count.setTextColor(mActivity.getResources()
							.getColor(R.color.red));
				} else {
					holder.tv_Wealth.setVisibility(View.VISIBLE);
					holder.tv_Charm.setVisibility(View.VISIBLE);
					// The avatar is loaded only when a picture path exists, with
					// NetConstant.Images prepended to form the URL.
					if (!TextUtils.isEmpty(ShenSubeans.get(position).t_UserPic)) {
						ImageLoader.getInstance().displayImage(
								NetConstant.Images
										+ ShenSubeans.get(position).t_UserPic,
								holder.iv_touxiang);
					}
					holder.tv_count.setTextColor(mActivity.getResources()
							.getColor(R.color.black1));
					holder.tv_nikename.setTextColor(mActivity.getResources()
							.getColor(R.color.black1));
				}
			} else {
				holder.tv_Wealth.setVisibility(View.VISIBLE);
				holder.tv_Charm.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(ShenSubeans.get(position).t_UserPic)) {
					ImageLoader.getInstance().displayImage(
							NetConstant.Images
									+ ShenSubeans.get(position).t_UserPic,
							holder.iv_touxiang);
				}
				holder.tv_nikename.setTextColor(mActivity.getResources()
						.getColor(R.color.black1));
			}
			holder.tv_nikename.setText(ShenSubeans.get(position).t_NickName);
			holder.tv_Wealth.setText(ShenSubeans.get(position).t_Wealth);
			holder.tv_Charm.setText(ShenSubeans.get(position).t_Charm);
			holder.tv_time.setText(ShenSubeans.get(position).t_Date);
			holder.tv_count.setText(ShenSubeans.get(position).t_Contents);
			// Rows with pictures get a fresh GridAdapter on every bind; tapping a thumbnail opens
			// WatchPhotoActivity1 with the full image URL.
			if (ShenSubeans.get(position).Pic.size() > 0) {
				// Captured as a final local so the click listener uses this row's pictures rather
				// than whatever list the field holds at click time.
				final List<ShenSubean.Pic>  Pic = ShenSubeans
						.get(position).Pic;
				holder.gv_picture.setVisibility(View.VISIBLE);
				GridAdapter adapter = new GridAdapter(mActivity,
						ShenSubeans.get(position).Pic);
				holder.gv_picture.setAdapter(adapter);
				holder.gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						startActivity(new Intent(mActivity,
								WatchPhotoActivity1.class).putExtra("url",
								NetConstant.Images + Pic.get(position).t_PicUrl));

					}
				});
			} else {
				holder.gv_picture.setVisibility(View.GONE);
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView tv_nikename;
			public TextView tv_Wealth;
			public TextView tv_Charm;
			public TextView tv_time;
			public TextView tv_count;
			public MyShadowImageView iv_touxiang;
			public NoScrollGridView gv_picture;
		}

	}

	/**
	 * 九宫格
	 * 
	 */
	public class GridAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Picture list of one row, held by reference from that row's ShenSubean.
		 */
		List<ShenSubean.Pic> Pic;

		public GridAdapter(Context context, List<ShenSubean.Pic> Pic) {
			this.context = context;
			this.Pic = Pic;
		}

		@Override
		public int getCount() {
			return Pic.size();

		}

		@Override
		public Object getItem(int position) {

			return Bimp.bmp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.item_image_bucket, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each cell loads NetConstant.Images followed by the picture's t_PicUrl.
			ImageLoader.getInstance().displayImage(NetConstant.Images  + Pic.get(position).t_PicUrl, holder.image);
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

}
