/*
 * Shows job categories (Workbean), each with a nested list of sub-categories. Tapping a
 * sub-category saves the parent name in StyleName and asks the server for that sub-category's
 * style data (GetStyleByfID). When state is "true" it then runs getboolean with the returned
 * array, and otherwise getboolean1. Both check GetIsReceive for the signed-in user. When the
 * result is "0", the child's state string picks the screen to open; any other result shows a
 * toast. ctx must be a BaseActivity, whose loading dialog spans the first request.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.AddWork;
import cn.melvirio.starsingleplay.activity.mine.Nowork1actvity;
import cn.melvirio.starsingleplay.activity.mine.Noworkactvity;
import cn.melvirio.starsingleplay.activity.mine.Okworkactvity;
import cn.melvirio.starsingleplay.activity.mine.OtherWork;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.SevceBean;
import cn.melvirio.starsingleplay.bean.Workbean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Workadpter extends MyBaseAdapter<Workbean> {
/**
 * Field initializers run after super(ctx, datas) returns, so these color reads use ctx only after
 * the base constructor has run.
 */
int blackColor=ctx.getResources().getColor(R.color.black);
int darkGrayColor=ctx.getResources().getColor(R.color.darkGray);
/**
 * Written on each child click and read later in getboolean's async callback, so a second click
 * before the reply arrives replaces the name sent.
 */
String StyleName="";
List<SevceBean> list = new ArrayList<>();
BaseActivity baseActivity;
	public Workadpter(Context ctx, List<Workbean> datas) {
		super(ctx, datas);
		// Throws ClassCastException unless ctx is a BaseActivity; the cast is needed for
		// ShowDialog and dismissDialog.
		baseActivity=(BaseActivity) ctx;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CateViewHolder();
	}
	@Override
	public void initItemView(BaseViewHolder v, View convertView) {
		CateViewHolder vh = (CateViewHolder) v;
		vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		vh.ll_list = (NoScrollListView) convertView.findViewById(R.id.ll_list);
	}

	@Override
	public void initItemData(BaseViewHolder v, final int position) {
		CateViewHolder vh = (CateViewHolder) v;
		final Workbean workbean=datas.get(position);
		vh.tv_title.setText(workbean.t_StyleName);
		// A new child adapter is made on each bind. The listener captures this row's workbean, so
		// childPosition indexes that row's children.
		vh.ll_list.setAdapter(new Orderlist_nextAdapter(workbean.children,ctx));
		vh.ll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
				// Saves the parent category name for the AddWork and Noworkactvity intents built
				// once the replies arrive.
				StyleName=workbean.t_StyleName;
				getsevce(workbean.children.get(childPosition).Id,workbean.children.get(childPosition).t_Notice,workbean.children.get(childPosition).t_Tips,workbean.children.get(childPosition).t_StyleName,workbean.children.get(childPosition).state);
			}
		});
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.item_work, null);
	}

	class CateViewHolder extends BaseViewHolder {
		public TextView tv_title;
		public NoScrollListView ll_list;
		public int position;
	}
	/**
	 * Without a connection no request is sent and HaveNet.setNetworkMethod(ctx) is called instead;
	 * with one, a loading dialog opens and GetStyleByfID is queried with fid set to the child's
	 * id.
	 */
	private void getsevce(final String id, final String t_Notice, final String t_Tips, final String t_StyleName, final String state) {
		if (HaveNet.isConn(ctx)) {
			baseActivity.ShowDialog("");
			Map<String, String> params = NetConstant.getmap("fid");
			params.put("fid", id);
			NetUtils.request(NetConstant.GetStyleByfID, params, Bean_Type.class, new ResultFilter() {

				@Override
				public String handle(String json) {
					// An empty body stops here; onFilterError then closes the dialog.
					if (TextUtils.isEmpty(json)) {
						ToastUtils.showToast(ctx, "网络不给力");
						return null;
					}
					// The dialog is closed before parsing, because the next step starts a second
					// request that has no dialog of its own.
					baseActivity.dismissDialog();
					JSONObject jsonob = JSON.parseObject(json);
					// A "true" state sends the result array on, as a JSON string, to screens that
					// take a "json" extra; any other state uses getboolean1, whose screens take no
					// array.
					if (jsonob.getString("state").equals("true")) {
						JSONArray jsonArray = jsonob.getJSONArray("result");
						getboolean(id, t_Notice, t_Tips, t_StyleName, state, jsonArray.toString());
					}else{
						getboolean1(id, t_Notice, t_Tips, t_StyleName, state);
					}
					// The raw body is fully handled here, and returning null passes no typed data
					// on to the listener.
					return null;
				}
			}, new ResultListener<Bean_Type>() {

				@Override
				public void onFilterError(String result) {
					baseActivity.dismissDialog();
				}

				@Override
				public void onSuccess(List<Bean_Type> temp) {
					baseActivity.dismissDialog();
				}

				@Override
				public void onError(VolleyError error) {
					baseActivity.dismissDialog();
				}
			});
		} else {
			HaveNet.setNetworkMethod(ctx);
		}
	}

	/**
	 * Asks GetIsReceive whether the user can change this sub-category (userGuid = mID, secStyleId
	 * = id) before opening an editing screen; the style array is passed on as the "json" extra.
	 */
	private void getboolean(final String id, final String t_Notice, final String t_Tips, final String t_StyleName, final String state, final String array) {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("secStyleId", id);
		MyHttpUtils.request(NetConstant.GetIsReceive, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(response);
					// When state isn't "true" nothing happens, and a JSONException from bad or
					// missing fields is only printed.
					if (jsonObject.getString("state").equals("true")) {
						String result = jsonObject.getString("result");
						// Only result "0" allows navigation; any other result shows a toast
						// instead.
						if (result.equals("0")) {
							// The child's state picks the screen: "" opens AddWork in mode 0, "1"
							// AddWork in mode 1, "0" Okworkactvity, "2" Noworkactvity; any other
							// value opens nothing.
							switch (state) {
								case "":
									ctx.startActivity(new Intent(ctx, AddWork.class).putExtra("mode", 0).putExtra("t_Tips", t_Tips).putExtra("t_StyleName", t_StyleName).putExtra("t_Notice", t_Notice).putExtra("styleId", id).putExtra("StyleName", StyleName).putExtra("json", array));
									break;
								case "0":
									ctx.startActivity(new Intent(ctx, Okworkactvity.class));
									break;
								case "1":
									ctx.startActivity(new Intent(ctx, AddWork.class).putExtra("mode", 1).putExtra("t_Tips", t_Tips).putExtra("t_StyleName", t_StyleName).putExtra("t_Notice", t_Notice).putExtra("styleId", id).putExtra("StyleName", StyleName).putExtra("json", array));
									break;
								case "2":
									ctx.startActivity(new Intent(ctx, Noworkactvity.class).putExtra("t_Tips", t_Tips).putExtra("t_StyleName", t_StyleName).putExtra("StyleName", StyleName).putExtra("t_Notice", t_Notice).putExtra("styleId", id).putExtra("json", array));
									break;
								default:
									break;
							}
						} else {
							MyUtils.showToast(ctx, "请在接单设置为关闭状态下进行操作");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			// Network errors from this second request are ignored, so the user sees nothing.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	/**
	 * Same GetIsReceive check and state switch as getboolean, for sub-categories with no style
	 * array: "" and "1" open OtherWork in mode 0 or 1, "2" opens Nowork1actvity, and no intent
	 * carries "json" or StyleName.
	 */
	private void getboolean1(final String id, final String t_Notice, final String t_Tips, final String t_StyleName, final String state) {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("secStyleId", id);
		MyHttpUtils.request(NetConstant.GetIsReceive, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(response);
					if (jsonObject.getString("state").equals("true")) {
						String result = jsonObject.getString("result");
						// As in getboolean, any result other than "0" shows the toast, and a state
						// other than "true" does nothing.
						if (result.equals("0")) {
							switch (state) {
								case "":
									ctx.startActivity(new Intent(ctx, OtherWork.class).putExtra("mode", 0).putExtra("styleId",id).putExtra("t_Tips", t_Tips).putExtra("t_StyleName", t_StyleName).putExtra("t_Notice", t_Notice));
									break;
								case "0":
									ctx.startActivity(new Intent(ctx, Okworkactvity.class));
									break;
								case "1":
									ctx.startActivity(new Intent(ctx, OtherWork.class).putExtra("mode", 1).putExtra("styleId",id).putExtra("t_Tips", t_Tips).putExtra("t_StyleName", t_StyleName).putExtra("t_Notice", t_Notice));
									break;
								case "2":
									 ctx.startActivity(new Intent(ctx, Nowork1actvity.class).putExtra("styleId",id).putExtra("t_Tips", t_Tips).putExtra("t_StyleName", t_StyleName).putExtra("t_Notice", t_Notice));

									break;
								default:
									break;
							}
						} else {
							MyUtils.showToast(ctx, "请在接单设置为关闭状态下进行操作");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
