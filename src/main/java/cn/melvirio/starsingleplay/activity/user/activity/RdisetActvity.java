/*
 * Drives a phone-number registration screen. Tapping tv_code checks the number and asks the SMS
 * service for a code, which getCode stores in the fields code and mobile. tv_code then stays
 * disabled while startTimeer counts down. Tapping tv_login compares the typed number, code and two
 * passwords against those fields and the agreement flag before register posts the account. A code
 * must be fetched first, because both mobile and code are set only by that path.
 */
package cn.melvirio.starsingleplay.activity.user.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.Rigestok;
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

public class RdisetActvity extends BaseActivity implements View.OnClickListener{
	private EditText ev_phone;
	private EditText ev_pwd;
	private EditText ev_oldpwd;
	private EditText ev_code;
	private TextView tv_code,tv_xieyi;
	private TextView tv_remenberpwd;
	private TextView tv_login;
	private Drawable drawableSel;
	private Drawable drawableXie;
	/**
	 * Agreement flag, flipped by each tap on tv_remenberpwd; register is only called while it is
	 * true.
	 */
	boolean agreed;
	/**
	 * Verification code returned by the server; it starts empty, but an empty typed code is
	 * rejected before the comparison, so no code matches until one is fetched.
	 */
	String code="";
	boolean getCode;
	/**
	 * Number the last code was requested for; it stays null until the first valid tv_code tap.
	 */
	String mobile;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_rigist);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "注册", "", false, null);
		bindViews();
	}
	private void bindViews() {
		drawableSel = getResources().getDrawable(R.drawable.sel);
		drawableXie = getResources().getDrawable(R.drawable.xie);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		tv_remenberpwd = (TextView) findViewById(R.id.tv_remenberpwd);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		ev_oldpwd = (EditText) findViewById(R.id.ev_oldpwd);
		ev_code = (EditText) findViewById(R.id.ev_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_xieyi= (TextView) findViewById(R.id.tv_xieyi);
		tv_code.setOnClickListener(this);
		tv_remenberpwd.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		
		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,Rigestok.class));
			}
		});
		
	}

	@Override
	public void initData() {
		
		
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() )
		{
		case R.id.tv_code:
			// get code
			mobile = ev_phone.getText().toString().trim();
			// Only the length is checked, so "1380013800" (10 characters) is rejected while any 11
			// characters pass on to getCode.
			if(TextUtils.isEmpty(mobile)){
				MyUtils.showToast(mActivity, "请输入手机号码");
			}else if(mobile.length()!=11){
				MyUtils.showToast(mActivity, "请输入正确的手机号");
			}else{
				getCode();
			}
			break;

		case R.id.tv_login:
			//register
			
			String phone = ev_phone.getText().toString().trim();
			if(TextUtils.isEmpty(mobile)){
				MyUtils.showToast(mActivity, "请填写手机号");
				return ;
			}
			String inputCode = ev_code.getText().toString().trim();
			if(TextUtils.isEmpty(inputCode)){
				MyUtils.showToast(mActivity, "请获取验证码");
				return;
			}
			// The phone field may have been edited after the code was sent; this keeps
			// registration tied to the number that actually received the code.
			if(!mobile.equals(phone)){
				MyUtils.showToast(mActivity, "验证码与手机号不匹配");
				return;
			}
			if(!inputCode.equals(code)){
				MyUtils.showToast(mActivity, "验证码错误");
				return ;
			}
			String pwd = ev_pwd.getText().toString().trim();
			if(TextUtils.isEmpty(pwd)){
				MyUtils.showToast(mActivity, "请输密码");
				return ;
			}
			String pwdString = ev_oldpwd.getText().toString().trim();
			if(TextUtils.isEmpty(pwdString)){
				MyUtils.showToast(mActivity, "确认新密码");
				return ;
			}
			if(!pwd.equals(pwdString)){
				MyUtils.showToast(mActivity, "密码不一致");
				return;
			}
			// All field checks run before the agreement check, so that toast appears only once
			// every field is valid.
			if(agreed){
				register(pwdString);
			}else{
				MyUtils.showToast(mActivity, "请阅读注册协议");
			}
			break;
		case R.id.tv_remenberpwd:
			if(!agreed){
				// Both branches flip the flag the same way; the branch only picks the icon,
				// drawableSel when it becomes true and drawableXie when it becomes false.
				agreed=!agreed?true:false;
				tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(drawableSel, null, null, null);
			}else{
				agreed=!agreed?true:false;
				tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(drawableXie, null, null, null);
			}
			break;
		default:
			break;
		}
	}
	
	private void register(String pwdString)
	{
		if (HaveNet.isConn(mActivity))
		{
			ShowDialog("正在注册...");
			// Starts from the map returned by NetConstant.getmap, then sets userMobile and
			// userPwd, overwriting any entries with those keys.
			HashMap<String, String> param =
					(HashMap<String, String>) NetConstant.getmap("userMobile");
			param.put("userMobile", mobile);
			param.put("userPwd", pwdString);
			MyHttpUtils.request(NetConstant.AddUser, param, new Response.Listener<String>()
			{

				@Override
				public void onResponse(String response)
				{
					dismissDialog();
					System.out.println(response);
					JSONObject jsonObject = JSON.parseObject(response);
					// The reply is JSON whose "state" string is "true" on success; otherwise the
					// "result" string is shown to the user.
					if (jsonObject.getString("state").equals("true"))
					{
						MyUtils.showToast(mActivity, "注册成功");
						
						SystemClock.sleep(1000);
						finish();
					}else
					{
						MyUtils.showToast(mActivity, jsonObject.getString("result"));
					}
				}}, new Response.ErrorListener()
					{

						@Override
						public void onErrorResponse(VolleyError e)
						{
							dismissDialog();
							tv_code.setEnabled(true);
							MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
						}
					});
			
		}else
		{
			HaveNet.setNetworkMethod(mActivity);
		}
		
		
		
	}
	
	private void getCode()
	{
		
		ShowDialog("获取验证码...");
		// Disabled so repeated taps cannot send more requests; the error path, a non-true state or
		// the end of the countdown enables it again.
		tv_code.setEnabled(false);
		Map<String, String> param = new HashMap<String, String>();
		// The token and the number are sent AES-encoded through AESUtils, while type and remark go
		// as plain values.
		param.put("Token", AESUtils.encode("userMobile"));
		param.put("userMobile", AESUtils.encode(mobile));
		param.put("type", "1");
		param.put("remark", "");
		
		MyHttpUtils.request(NetConstant.SMS_WebService, param, new Response.Listener<String>()
				{

					@SuppressLint({ "NewApi", "ResourceAsColor" })
					@Override
					public void onResponse(String response) {
						dismissDialog();
						JSONObject jsonObject = JSON.parseObject(response);
						if(jsonObject.getString("state").equals("true")){
							getCode=true;
							// Stored for the local comparison in onClick; the register request
							// does not send the code.
							code = jsonObject.getString("code");
							tv_code.setBackground(mActivity.getResources().getDrawable(R.drawable.shap_liuyan2));
							tv_code.setTextColor(mActivity.getResources().getColor(R.color.white));
							startTimeer(60);
						}else
						{
							tv_code.setEnabled(true);
						}
					}}, new Response.ErrorListener()
						{

							@Override
							public void onErrorResponse(VolleyError arg0) {
								dismissDialog();
								tv_code.setEnabled(true);
								MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
							}
						});
		
		
	}
	/**
	 * Each call sleeps about 1010 ms on a worker thread, then updates tv_code on the UI thread.
	 * Starting from 60, it shows "60秒后重新获取" and calls itself with 59, down to 1. The call with 0
	 * then restores the label and background and enables the button. The whole countdown takes
	 * about 61 seconds.
	 */
	protected void startTimeer(final int time)
	{
		ThreadUtils.runInThread(new Runnable()
		{
			@Override
			public void run()
			{
				SystemClock.sleep(1010);
				if(time>0){
					ThreadUtils.runUIThread(new Runnable()
					{

						@Override
						public void run()
						{
							
							tv_code.setText(time+"秒后重新获取");
							startTimeer(time-1);
						}

					});
				}else{
					ThreadUtils.runUIThread(new Runnable()
					{

						@SuppressLint({ "ResourceAsColor", "NewApi" })
						@Override
						public void run()
						{
							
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
