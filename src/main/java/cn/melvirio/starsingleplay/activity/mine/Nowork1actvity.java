/*
 * Shows why an application was not approved and lets the user start over. initViews reads styleId,
 * t_StyleName, t_Notice and t_Tips from the launching Intent. initData posts GetReason with the
 * user's guid and styleId as serviceId, then writes the returned reason into tv_result. The button
 * hands the same four extras, plus mode 1, to OtherWork and closes this screen.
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

public class Nowork1actvity extends BaseActivity {
	TextView tv_result;
	String t_StyleName;
	String t_Notice;
	String t_Tips;
	private String json;
	private String styleId;
	String serviceId;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_nowork);
	}

	@Override
	public void initViews() {
		tv_result = (TextView) findViewById(R.id.tv_result);
		styleId = getIntent().getStringExtra("styleId");
		t_StyleName = getIntent().getStringExtra("t_StyleName");
		t_Notice = getIntent().getStringExtra("t_Notice");
		t_Tips = getIntent().getStringExtra("t_Tips");

		AtyUtils.initTitleBar(mActivity, true, "申请未通过", "", false, null);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, OtherWork.class)
						.putExtra("t_Tips", t_Tips)
						.putExtra("t_StyleName", t_StyleName)
						.putExtra("t_Notice", t_Notice).putExtra("mode", 1)
						.putExtra("styleId", styleId));
				// finish() drops this screen from the back stack, so going back from OtherWork
				// does not return to the old rejection reason.
				Nowork1actvity.this.finish();
			}
		});
	}

	@Override
	public void initData() {
		// styleId must already have been read in initViews. If the Intent lacked that extra, it is
		// null and goes into the map as null.
		if (HaveNet.isConn(mActivity)) {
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
								// A reply without "state" or "result" makes org.json throw
								// JSONException, which is only printed. Any state other than
								// "true" also leaves tv_result with its layout text.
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
							// networkResponse is null when no HTTP reply arrived, so the body is
							// printed only if the server answered; the toast appears either way.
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
