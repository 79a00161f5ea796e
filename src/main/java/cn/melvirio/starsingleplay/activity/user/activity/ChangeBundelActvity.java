/*
 * Changes the signed-in user's bound phone number after an SMS check sent to the current number.
 * initData reads the stored number from SpUtils into user_number and shows it masked. Tapping
 * tv_code sends a code to that old number and starts a 60-step countdown. Tapping tv_login
 * compares the typed code with the one the server returned, then posts the new number with
 * MyApplication.mID and an empty password. On success, the new number is returned through
 * setResult and the screen finishes.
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
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ChangeBundelActvity extends BaseActivity implements View.OnClickListener{
    /**
     * tv_newphone is the EditText that holds the new number; tv_phone only displays the old one.
     */
    private EditText ev_code,tv_newphone;
	private TextView tv_login, tv_code,tv_phone;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_changebundelphone);
	}
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "修改手机号", "", false, null);
		tv_phone= (TextView) findViewById(R.id.tv_phone);
		tv_login=(TextView)findViewById(R.id.tv_login);
		tv_code=(TextView)findViewById(R.id.tv_code);
		ev_code=(EditText)findViewById(R.id.ev_code);
		tv_newphone=(EditText)findViewById(R.id.tv_newphone);
		tv_code=(TextView)findViewById(R.id.tv_code);
		tv_code.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}
	/**
	 * Holds the current number from shared preferences; getCode sends the SMS to this number,
	 * never to the new one.
	 */
	private String user_number;

	@Override
	public void initData() {
		 // Defaults to an empty string when the key is missing, which leaves tv_phone blank.
		 user_number = (String) SpUtils.getData(mActivity, "t_UserMobile", "");
			if (!TextUtils.isEmpty(user_number)) {
				// Masks the middle digits, so 13812345678 becomes 138****5678. A non-empty stored
				// value must be at least 7 characters long, or substring throws.
				tv_phone.setText("原手机号:"+user_number.substring(0, 3) + "****" + user_number.substring(7, user_number.length()));
				System.out.println("原手机号:"+user_number.substring(0, 3) + "****" + user_number.substring(7, user_number.length()));
			}else {
				tv_phone.setText("");
			}
	}
	
	/**
	 * Empty until a code request succeeds; an empty input is rejected first, so nothing can match
	 * before then.
	 */
	String code="";
	boolean getCode;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
		    String inputCode=ev_code.getText().toString().trim();
			if (TextUtils.isEmpty(inputCode)) {
				MyUtils.showToast(mActivity, "请获取验证码");
			}else {
					// The code is checked locally against the stored server value, before the new
					// number is even read.
					if (!inputCode.equals(code)) {
						MyUtils.showToast(mActivity, "验证码错误");
					}else {
							String newPhone = tv_newphone.getText().toString().trim();
							// The new number is only checked for emptiness; unlike the bind
							// screen, its length is not checked.
							if (TextUtils.isEmpty(newPhone)) {
								MyUtils.showToast(mActivity, "请填写手机号");
							}else {
								bindMobile(newPhone);
							}
						}
			}
			break;
		case R.id.tv_code:
			getCode();
			break;

		default:
			break;
		}
		
	}

	
	/**
	 * Sends the new number with userPwd set to an empty string. Without a connection,
	 * HaveNet.setNetworkMethod is called instead and nothing is sent.
	 */
	private void bindMobile(final String mobile) {

		if (HaveNet.isConn(mActivity)) {
			if (HaveNet.isConn(mActivity)) {
				ShowDialog("正在修改...");
				Map<String, String> params = NetConstant.getmap("userGuid");
				 params.put("userGuid", MyApplication.mID);
				 params.put("userMobile", mobile);
				 params.put("userPwd", "");
				 MyHttpUtils.request(NetConstant.BindUserMobile, params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						System.out.println(response);
						 JSONObject jsonObject = JSON.parseObject(response);
				            String result = jsonObject.getString("state");
				            // Success means the literal string true in state; the caller then gets
				            // result code 1111 and the new number under the mobile extra.
				            if (result.equals("true")) {
				                MyUtils.showToast(mActivity, "修改成功");
				                SystemClock.sleep(1000);
				                int resultcode=1111;
				                setResult(resultcode, new Intent().putExtra("mobile", mobile));
				                finish();
				            } else {
				                MyUtils.showToast(mActivity, "修改失败");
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
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}
	
	};

   
	/**
	 * Disables tv_code for the whole request and the countdown that follows, and failures
	 * re-enable it at once. The target is user_number from initData, not the number the user
	 * types.
	 */
	private void getCode() {
		ShowDialog("获取验证码...");
		tv_code.setEnabled(false);
		 Map<String, String> params = new HashMap<String, String>();  
	        params.put("Token", AESUtils.encode("userMobile"));
	        params.put("userMobile", AESUtils.encode(user_number));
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
			            	// Stores the code from the server for the local comparison in onClick.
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
	 * Each step sleeps 1010 ms off the UI thread and posts the label change back. Starting at 60,
	 * this shows 60 down to 1 and re-enables tv_code on the step where time is 0, about 61.6 s in.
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
