/*
 * Lets a user reset a forgotten password by phone. Tapping tv_code checks the typed number, asks
 * the server to send an SMS code and starts a countdown on the button. Tapping tv_login checks the
 * form and posts the new password. The code request stores the number in mobile and the returned
 * code in code, and the reset step compares the typed values with those two fields, so a code must
 * be received before a reset can pass. tv_code stays disabled while a request or countdown runs
 * and is enabled again on failure or when the countdown ends.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/** 忘记密码 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class Findpwd extends BaseActivity implements View.OnClickListener {
	private EditText ev_phone;
	private EditText ev_pwd;
	private EditText ev_oldpwd;
	private EditText ev_code;

	private TextView tv_code;
	private TextView tv_login;
	// Set true once the server has returned a code.
	boolean getCode;
	// Number the last code was requested for; stays null until a tv_code tap passes the checks.
	String mobile;
	// Code returned by the server for mobile; it starts empty and only changes after a successful
	// request.
	String code = "";
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_findpwd);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "忘记密码", "", false, null);
		bindViews();
	}

	@Override
	public void initData() {

	}

	private void bindViews() {
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		ev_oldpwd = (EditText) findViewById(R.id.ev_oldpwd);
		ev_code = (EditText) findViewById(R.id.ev_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_code.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_login:
			String phone = ev_phone.getText().toString().trim();
			
			// Checks mobile rather than the typed phone, so a reset cannot go ahead until a code
			// has been requested; the typed number is compared with mobile further down.
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请填写手机号");
				break;
			}
			String pwd = ev_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				MyUtils.showToast(mActivity, "请输入新密码");
				break;
			}

			String confirmPwd = ev_oldpwd.getText().toString().trim();
			if (TextUtils.isEmpty(confirmPwd)) {
				MyUtils.showToast(mActivity, "确认新密码");
				break;
			}

			if (!pwd.equals(confirmPwd)) {
				MyUtils.showToast(mActivity, "密码不一致");
				break;
			}
			String inputCode = ev_code.getText().toString().trim();
			if (TextUtils.isEmpty(inputCode)) {
				MyUtils.showToast(mActivity, "请获取验证码");
				break;
			}
			
			 // Rejects a number edited after the code was requested, because the code belongs to
			 // mobile and not to whatever is now in the field.
			 if (!mobile.equals(phone)) {
					MyUtils.showToast(mActivity,"验证码与手机号不匹配");
				 break;
			  }
			
			// The typed code is compared with the code kept in memory from the SMS response.
			if (!inputCode.equals(code)) {
				MyUtils.showToast(mActivity, "验证码错误");
				break;
			}
			// pwd and confirmPwd are equal at this point, so either one could be sent.
			resetpwd(confirmPwd);

			break;
		case R.id.tv_code:
			mobile = ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请输入手机号码");
				break;
			}
			// Only the length is checked: 10 digits are rejected, while any 11 characters pass.
			if (mobile.length() != 11) {
				MyUtils.showToast(mActivity, "请输入正确的手机号");
				break;
			}
			getCode();
			break;
		}

	}

	/**
	 * 重置密码
	 */
	private void resetpwd(final String pwd) {
		// Posts the new password for mobile; without a connection it calls
		// HaveNet.setNetworkMethod instead of sending.
		if (HaveNet.isConn(mActivity)) {
			ShowDialog("正在找回...");
			Map<String, String> map = new HashMap<String, String>();
			// Token is the encoded literal "userMobile", as in getCode; here the number itself is
			// sent as typed, while getCode sends it encoded.
			map.put("Token", AESUtils.encode("userMobile"));
			map.put("userMobile", mobile);
			map.put("userPwd", pwd);

			MyHttpUtils.request(NetConstant.ForgetPwd, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					System.out.println(response);
					JSONObject object = JSON.parseObject(response);
					// Success needs a response that parses to an object whose state is the string
					// "true".
					if (object != null && object.getString("state").equals("true")) {
						MyUtils.showToast(mActivity, "成功");
						// Blocks the calling thread for one second before the screen closes.
						SystemClock.sleep(1000);
						finish();
					} else {
						MyUtils.showToast(mActivity, "失败");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissDialog();
					tv_code.setEnabled(true);
					MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
				}

			});

		} else {
			HaveNet.setNetworkMethod(mActivity);
		}

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Requests an SMS code for mobile; on success it stores the code and starts a 60-step
		// countdown, and on any failure it enables tv_code again.
		ShowDialog("获取验证码...");
		// Disabled so no second request can start until this one fails or its countdown ends.
		tv_code.setEnabled(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("Token", AESUtils.encode("userMobile"));
		map.put("userMobile", AESUtils.encode(mobile));
		map.put("type", "2");
		map.put("remark", "");
		MyHttpUtils.request(NetConstant.SMS_WebService, map, new Response.Listener<String>() {

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public void onResponse(String response) {
				dismissDialog();
				JSONObject object = JSON.parseObject(response);
				if (object != null && object.getString("state").equals("true")) {
					getCode = true;
					// Kept for the equality check made in the tv_login branch.
					code = object.getString("code");
					tv_code.setBackground(mActivity.getResources().getDrawable(R.drawable.shap_liuyan2));
					tv_code.setTextColor(mActivity.getResources().getColor(R.color.white));
					startTimeer(60);
				} else {
					tv_code.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				tv_code.setEnabled(true);
				MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
			}

		});
	}

	/**
	 * 倒计时
	 */
	protected void startTimeer(final int time) {
		// Counts down by calling itself again. Each call sleeps about 1010 ms on a worker thread,
		// then on the UI thread either shows the remaining seconds and calls itself with time - 1,
		// or, at zero, restores and enables tv_code. Starting from 60, the button shows 60, 59 … 1
		// and is enabled on the 61st tick, about 61.6 s after the start.
		ThreadUtils.runInThread(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(1010);
				if (time > 0) {
					ThreadUtils.runUIThread(new Runnable() {

						@Override
						public void run() {
							tv_code.setText(time + "秒后重新获取");
							startTimeer(time - 1);
						}
					});
				} else {
					ThreadUtils.runUIThread(new Runnable() {

						@Override
						public void run() {
							tv_code.setEnabled(true);
							tv_code.setText("获取");
							tv_code.setBackground(mActivity.getResources().getDrawable(R.drawable.shap_liuyan3));
							tv_code.setTextColor(mActivity.getResources().getColor(R.color.white));
						}
					});
				}
			}
		});
	}
}
