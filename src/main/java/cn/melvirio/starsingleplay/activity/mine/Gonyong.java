/*
 * Shows an HTML page fetched from the server under the name passed in the launching intent's
 * "name" extra; the same name becomes the screen title. initViews reads the name and finds the
 * WebView, and initData then calls getinfo, so both fields must already be set when getinfo runs.
 * getinfo sends the name as "styleName" and takes "t_Contents" from the first "result" element. It
 * Base64-decodes that text, puts the image style in front of it and loads the result into the
 * WebView.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.util.Base64;
import android.webkit.WebView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Gonyong extends BaseActivity {
	String name;
	private WebView tv_countens;
	// 添加网络图片样式
	public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_ongyong);
	}

	@Override
	public void initViews() { 
		name = getIntent().getStringExtra("name");
		AtyUtils.initTitleBar(mActivity, true, name, "", false, null);
		tv_countens = (WebView) findViewById(R.id.tv_countens);
	}

	@Override
	public void initData() {
		getinfo(name);
	}

	private void getinfo(String name) {
		if (HaveNet.isConn(mActivity)) {
			// The map comes from NetConstant.getmap keyed on "styleName", and the name value is
			// then placed under that key.
			Map<String, String> params = NetConstant.getmap("styleName");
			params.put("styleName", name);
			MyHttpUtils.request(NetConstant.GetNotice, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							System.out.println(s);
							try {
								JSONObject obj = new JSONObject(s);
								// The page loads only when "state" is "true"; any other state
								// leaves the WebView blank without a message, and a missing key
								// throws JSONException, which the catch below handles.
								if (obj.getString("state").equals("true")) {
									// Only the first element of "result" is used, so an empty
									// array throws JSONException and nothing is shown.
									String jString = obj.getJSONArray("result")
											.getJSONObject(0)
											.getString("t_Contents");
									System.out.println("jString-----------"+jString);
									String decodedString = new String(Base64.decode(jString, Base64.DEFAULT));
									System.out.println("decodedString-----------"+decodedString);
									// Passing ROOT_URL as the base URL lets relative image and
									// link paths in the decoded HTML resolve against the server
									// root.
									tv_countens.loadDataWithBaseURL(NetConstant.ROOT_URL, add+ decodedString, "text/html", "utf-8", null);
		
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							MyUtils.showToast(mActivity, "联网失败，请检查网络。");
						}
					});
		} else {
			// With no connection no request is made; HaveNet.setNetworkMethod is called instead.
			HaveNet.setNetworkMethod(mActivity);
		}
	}

	/**
	 * Decodes with the same Base64.DEFAULT flag as the response handler and returns the bytes as a
	 * String.
	 */
	public static String Base64StringToString(String sDatas)throws UnsupportedEncodingException {
		byte[] datas = Base64.decode(sDatas,Base64.DEFAULT);
		System.out.println(new String(datas));
		return new String(datas);
	}

}
