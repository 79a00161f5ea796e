/*
 * Lets a signed-in user bind a phone number and set a password in a single form. Tapping tv_code
 * checks the number, stores it in mobile and posts an SMS request. On success, the code from the
 * server is kept in code and a 60-step countdown runs on tv_code. Tapping tv_login checks the
 * typed phone, the code and both passwords against that stored state. It then posts the binding
 * with MyApplication.mID and returns the number to the caller through setResult before finishing.
 */
package cn.melvirio.starsingleplay.activity.user.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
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

public class BundelActvity extends BaseActivity implements View.OnClickListener{
    private EditText ev_phone,ev_code,ev_pwd,ev_pwd1;
	private TextView tv_code,tv_login;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_bundelphone);
	}
	/**
	 * The views looked up here come from layout_bundelphone, which onCreateThisActivity sets, so
	 * that layout must be inflated before initViews runs.
	 */
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "绑定手机号", "", false, null);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_code = (EditText) findViewById(R.id.ev_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_login = (TextView) findViewById(R.id.tv_login);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		ev_pwd1 = (EditText) findViewById(R.id.ev_pwd1);
		tv_code.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
	}
	
	 /**
	  * Holds the number captured when a code was requested. It stays null until tv_code is tapped
	  * with a valid entry, and the typed phone is later compared against it.
	  */
	 String mobile;
	boolean getCode;
	/**
	 * Holds the verification code returned by the SMS service. An empty input is rejected before
	 * the comparison, so nothing can match this before a request succeeds.
	 */
	String code="";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// The phone is read again here, so editing the field after requesting a code is caught
			// by the mobile comparison below.
			String phone=ev_phone.getText().toString().trim();
			// This tests mobile, not phone: mobile is null until a code has been requested, so
			// this prompt also appears when the field is filled but no code was sent.
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请填写手机号");
			}else {
				String inputCode=ev_code.getText().toString().trim();
				if (TextUtils.isEmpty(inputCode)) {
					MyUtils.showToast(mActivity, "请获取验证码");
				}else {
					if (!mobile.equals(phone)) {
						MyUtils.showToast(mActivity, "验证码与手机号不匹配");
					}else {
						// The code is checked only locally, against the value stored from the SMS
						// response.
						if (!inputCode.equals(code)) {
							MyUtils.showToast(mActivity, "验证码错误");
						}else {
							if (TextUtils.isEmpty(AtyUtils.getText(ev_pwd))) {
								MyUtils.showToast(mActivity, "请输入密码");
							}else {
								if (TextUtils.isEmpty(AtyUtils.getText(ev_pwd1))) {
									MyUtils.showToast(mActivity, "请确认密码");
								}else {
									// Both password fields must match exactly; the value from
									// ev_pwd1 is the one bindMobile sends.
									if (!AtyUtils.getText(ev_pwd).equals(AtyUtils.getText(ev_pwd1))) {
										MyUtils.showToast(mActivity, "密码不相同");
									}else {
										bindMobile(phone);
									}
								}
							}
							
						}
					}
				}
			}
			break;
		case R.id.tv_code:
			 // This is stored before validation, so even a rejected entry replaces the previously
			 // requested number.
			 mobile=ev_phone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				MyUtils.showToast(mActivity, "请输入手机号码");
			}else {
				// Only the trimmed length is checked, so any 11-character string such as
				// 13812345678 passes.
				if(mobile.length()!=11){
					MyUtils.showToast(mActivity, "请输入正确的手机号");
				}else {
					getCode();
					
					
				}
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Posts the binding only when HaveNet reports a connection; otherwise HaveNet.setNetworkMethod
	 * is called and nothing is sent. The parameter shadows the field and is the typed phone,
	 * already matched against it.
	 */
	private void bindMobile(final String mobile) {

		if (HaveNet.isConn(mActivity)) {
			ShowDialog("正在绑定...");
			Map<String, String> params = NetConstant.getmap("userGuid");
			params.put("userGuid", MyApplication.mID);
			params.put("userMobile",  mobile);
			params.put("userPwd", AtyUtils.getText(ev_pwd1));
			MyHttpUtils.request(NetConstant.BindUserMobile, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					System.out.println(response);
					 JSONObject jsonObject = JSON.parseObject(response);
			            String result = jsonObject.getString("state");
			            // Only the literal string true in state counts as success; any other value
			            // shows the failure toast.
			            if (result.equals("true")) {
			                MyUtils.showToast(mActivity, "绑定成功");
			                SystemClock.sleep(1000);
			                // On success, the caller receives result code 1111 with the bound
			                // number under the mobile extra.
			                int resultcode=1111;
							setResult(resultcode, new Intent().putExtra("mobile", mobile));
			                finish();
			            } else {
			                MyUtils.showToast(mActivity, "绑定失败");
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
	
	};

   
	/**
	 * Disables tv_code before sending, so repeated taps cannot start overlapping requests. Each
	 * failure path re-enables it, while success leaves it disabled until startTimeer reaches zero.
	 */
	private void getCode() {
		ShowDialog("获取验证码...");
		tv_code.setEnabled(false);
		 Map<String, String> params = new HashMap<String, String>();  
	        params.put("Token", AESUtils.encode("userMobile"));
	        // The number is sent encoded through AESUtils, and Token is the encoded literal
	        // userMobile.
	        params.put("userMobile", AESUtils.encode(mobile));
	        params.put("type", 1+"");
	        params.put("remark", "");
	        MyHttpUtils.request(NetConstant.SMS_WebService, params, new Response.Listener<String>() {

				@Override
				@SuppressLint({ "NewApi", "ResourceAsColor" })
				public void onResponse(String response) {
					dismissDialog();
					 JSONObject jsonObject = JSON.parseObject(response);
			            String result = jsonObject.getString("state");
			            if (result.equals("true")) {
			            	getCode=true;
			            	// Keeps the code from the server for the local comparison in onClick.
			            	code=jsonObject.getString("code");
			        		tv_code.setBackground(mActivity.getResources().getDrawable(R.drawable.shap_liuyan2));
			        		tv_code.setTextColor(mActivity.getResources().getColor(R.color.white) );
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
	 * Counts down by recursion. Each call sleeps 1010 ms on a worker thread, then posts to the UI
	 * thread, since views may only be touched there, to show the remaining seconds and schedule
	 * time - 1. Starting from 60, the labels run from 60 down to 1, and the 61st call, with time
	 * 0, re-enables tv_code and restores its label and black styling, about 61.6 s after the
	 * start.
	 */
	protected void startTimeer(final int time) {
		ThreadUtils.runInThread(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(1010);
				if (time > 0) {
					ThreadUtils.runUIThread(new Runnable() {
						
						@Override
						public void run() {
							tv_code.setText(time+"秒后重新获取");
							startTimeer(time - 1);
						}
					});
				} else {
					ThreadUtils.runUIThread(new Runnable() {
						
						@Override
						@SuppressLint({ "ResourceAsColor", "NewApi" })
						public void run() {
							
							tv_code.setEnabled(true);
							tv_code.setText("获取");
							tv_code.setTextColor(mActivity.getResources().getColor(R.color.black));
							tv_code.setBackground(getDrawable(R.drawable.shap_liuyan3));
						}
					});
					
				}
				
			}
		});
	}
	
}
