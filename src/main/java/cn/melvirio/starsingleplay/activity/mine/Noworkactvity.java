/*
 * Shows the reason an application was refused and sends the user back to AddWork. initViews takes
 * json, styleId, t_StyleName, StyleName, t_Tips and t_Notice from the Intent. initData asks
 * GetReason for the reason tied to styleId and puts it in tv_result. The button passes all six
 * values back to AddWork with mode 1, then finishes, so AddWork opens again with the values it had
 * before.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Noworkactvity extends BaseActivity {
	TextView tv_result;
	String t_StyleName;
	String StyleName;
	String t_Notice;
	String t_Tips;
	/**
	 * The raw json string is carried untouched from the launching Intent to AddWork; this class
	 * never parses it.
	 */
	private String json;
	private String styleId;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_nowork);

	}

	@Override
	public void initViews() {
		tv_result = (TextView) findViewById(R.id.tv_result);
		json = getIntent().getStringExtra("json");
		styleId = getIntent().getStringExtra("styleId");
		t_StyleName = getIntent().getStringExtra("t_StyleName");
		StyleName = getIntent().getStringExtra("StyleName");
		t_Tips = getIntent().getStringExtra("t_Tips");
		t_Notice = getIntent().getStringExtra("t_Notice");
		AtyUtils.initTitleBar(mActivity, true, "申请未通过", "", false, null);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, AddWork.class)
						.putExtra("t_Tips", t_Tips)
						.putExtra("t_StyleName", t_StyleName)
						.putExtra("StyleName", StyleName)
						.putExtra("t_Notice", t_Notice)
						.putExtra("styleId", styleId).putExtra("mode", 1)
						.putExtra("json", json));
				// Finishing here keeps this rejection screen out of the back stack behind AddWork.
				Noworkactvity.this.finish();
			}
		});
	}

	@Override
	public void initData() {
		if (HaveNet.isConn(mActivity)) {
			// serviceId comes from the styleId extra read in initViews, so initData depends on
			// initViews having run first.
			Map<String, String> params = NetConstant.getmap("serviceId");
			params.put("userGuid", MyApplication.mID);
			params.put("serviceId", styleId);
			System.out.println(params.toString());
			MyHttpUtils.request(NetConstant.GetReason, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							System.out.println(response);

							try {
								JSONObject object = new JSONObject(response);
								// Only a "true" state updates the text. Other states leave
								// tv_result as the layout set it, and so does a reply lacking
								// "state" or "result", whose JSONException is only printed.
								if (object.getString("state").equals("true")) {
									String result = object.getString("result");
									tv_result.setText(result);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (error.networkResponse != null) {
								System.out.println(new String(
										error.networkResponse.data));
							}
							MyUtils.showToast(mActivity, "联网失败，请检查网络。");
						}
					});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}

	}

}
