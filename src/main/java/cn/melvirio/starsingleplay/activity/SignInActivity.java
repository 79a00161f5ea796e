/*
 * Signs the user in for today as soon as the screen opens and shows the outcome. One
 * SIGNINEVERYDAY_URL request carries the user guid; its handler fills tv_signin and the day's
 * picture, and the listener closes the dialog and reports network failures.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 每日签到: signs in for today (GetUserDayPic) and shows the day's picture and text, or why it failed.
 */
public class SignInActivity extends BaseActivity {
	private TextView tv_signin;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_signin);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "每日签到", "", false, null);
		tv_signin = (TextView) findViewById(R.id.tv_signin);
	}

	@Override
	public void initData() {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		ShowDialog("签到中...");
		NetUtils.request(NetConstant.SIGNINEVERYDAY_URL, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				JSONObject obj = JSON.parseObject(json);
				// Any state other than "true" shows the server's result text as it is.
				if (obj.getString("state").equals("true")) {
					JSONObject day = obj.getJSONArray("result").getJSONObject(0);
					// isSign "1" means today was already signed: "今天已签到", then the total from
					// t_SignCount and t_Contents on a new line; any other value shows "签到成功".
					tv_signin.setText((day.getString("isSign").equals("1") ? "今天已签到" : "签到成功") + "，累计签到"
							+ day.getString("t_SignCount") + "天\n" + day.getString("t_Contents"));
					// t_Pic is a path joined onto NetConstant.Images to form the picture URL.
					ImageLoader.getInstance().displayImage(NetConstant.Images + day.getString("t_Pic"),
							(ImageView) findViewById(R.id.iv_daypic));
				} else {
					tv_signin.setText(obj.getString("result"));
				}
				return null;
			}
		}, new ResultListener<Bean_Type>() {
			@Override
			public void onSuccess(List<Bean_Type> list) {
				dismissDialog();
			}

			@Override
			public void onFilterError(String result) {
				// handle always returns null, so NetUtils comes here after every handled answer
				// and also when handle throws; the dialog is closed here rather than in handle.
				dismissDialog();
			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				// Without an answer the text shows the network failure instead of a sign-in
				// result.
				tv_signin.setText("签到失败，请检查网络");
			}
		});
	}
}
