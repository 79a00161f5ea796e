/*
 * Screen for replacing the user's Alipay account. On data load it fetches the current Alipay
 * record, shows the account number masked, and keeps the holder name and record Guid in fields.
 * Tapping the code label asks the SMS service for a code, stores the code the server returns, and
 * starts a 60-step countdown on the label. The save button checks its inputs against the fetched
 * name and the stored code, then posts the change with the fetched Guid. Saving therefore relies
 * on the fetch and the SMS request having already filled those fields.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付宝账号
 *
 */
public class ChangeAlipayAvtvity extends BaseActivity {

	private EditText ev_phone;//支付宝账号
	private EditText ev_name;//支付宝姓名
	private TextView tv_code;
	private EditText ev_code;
	Button btn_addbank_ok;
	boolean getCode;
	private EditText et_name1;
	private TextView tv_alipay_nunber;
	/**
	 * Full account number from the fetch; it is shown masked and sent as the SMS request's remark.
	 */
	private String alipynuber;
	/**
	 * Starts empty, and empty input is rejected first, so no typed original name can pass the
	 * check until the fetch fills this field.
	 */
	private  String alipayname="";
	/**
	 * Record id from the fetch, sent as "guid" when saving; it is still null if the fetch has not
	 * succeeded.
	 */
	private String Guid;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_changealipay);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "支付宝修改", "保存", false, null);
		 ev_phone=(EditText) findViewById(R.id.et_addbank_num);
		 ev_name=(EditText) findViewById(R.id.et_addbank_name);
		 ev_code=(EditText) findViewById(R.id.ev_code);
		 btn_addbank_ok=(Button) findViewById(R.id.btn_addbank_ok);
		 et_name1=(EditText) findViewById(R.id.et_name);
		 tv_alipay_nunber=(TextView) findViewById(R.id.tv_alipay_nunber);
		 tv_code=(TextView) findViewById(R.id.tv_code);
		 btn_addbank_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				comitinfo();
				
			}
		});
		 tv_code.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					getCode();
					
				}
			});

	}

	@Override
	public void initData() {
	//查询用户支付宝信息
		getailipayinfo();
	}
	/**
	 * Keeps the first 4 and last 4 characters only when the number is longer than 9, e.g.
	 * "13812345678" becomes "1381****5678"; 9 characters or fewer are returned unchanged.
	 */
	private  String setka(String number) {
		String mask;
		mask = "****";
		if (number.length() > 9) {
			String a =  number.substring(0, 4);
			String b =  number.substring(number.length()-4, number.length());
			number=a+mask+b;
		}
		return number;
	}

	//查询用户支付宝的信息
		private void getailipayinfo() {
				Map<String, String> params = new HashMap<String, String>();
				// The token is the AES encoding of the literal parameter name "userGuid", not of
				// its value.
				params.put("Token", AESUtils.encode("userGuid"));
				params.put("userGuid", MyApplication.mID);
				MyHttpUtils.request(NetConstant.GetUserALiPay, params,
					new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								System.out.println(response);
								try {
								JSONObject object=new JSONObject(response);
									// Only the first element of "result" is read; an empty array
									// throws JSONException, which is caught, leaving the fields
									// unchanged.
									if (object.getString("state").equals("true")) {
										JSONArray jsonArray=object.getJSONArray("result");
										 alipynuber = jsonArray.getJSONObject(0).getString("t_AlipayNo") ;
										 tv_alipay_nunber.setText(setka(alipynuber));
										 alipayname = jsonArray.getJSONObject(0).getString("t_AlipayUser");
										 Guid = jsonArray.getJSONObject(0).getString("Guid");
									}
								} catch (JSONException e) {
										e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								dismissDialog();
								tv_code.setEnabled(true);
								MyUtils.showToast(mActivity, "联网失败，请检查网络。");
							}
						});
			
		}

		/**
		 * 提交信息
		 */
		private void comitinfo() {
			// Checks run in order (original name given, original name matches the fetched one, new
			// account, new name, code entered, code matches), and each failure shows one toast and
			// stops.
			if (TextUtils.isEmpty(AtyUtils.getText(et_name1))) {
				MyUtils.showToast(mActivity, "请输原入支付宝姓名");
				}else{
					if (!alipayname.equals(AtyUtils.getText(et_name1))) {
						MyUtils.showToast(mActivity, "原入支付宝姓名不符");
					}else{
						if (TextUtils.isEmpty(AtyUtils.getText(ev_phone))) {
							MyUtils.showToast(mActivity, "请输入支付宝账号");
	               } else if (TextUtils.isEmpty(AtyUtils.getText(ev_name))) {
						MyUtils.showToast(mActivity, "请输入支付宝姓名");
			     } else if (TextUtils.isEmpty(AtyUtils.getText(ev_code))) {
						MyUtils.showToast(mActivity, "请获取验证码");
			     } else if (!AtyUtils.getText(ev_code).equals(code)) {
						MyUtils.showToast(mActivity, "验证码错误");
			     } else {
			    	     HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("userGuid");
			    	     params.put("userGuid", MyApplication.mID);
								params.put("alipayNo", AtyUtils.getText(ev_phone));
								params.put("alipayUser", AtyUtils.getText(ev_name));
								params.put("type", "2");
								params.put("guid", Guid);
								ShowDialog("");
								NetUtils.request(NetConstant.AddOrModifyALiPay, params,
										Bean_Type.class, new ResultFilter() {

											@Override
											public String handle(String json) {
												// The server JSON is parsed here. On state "true"
												// the screen returns result code 112 and closes;
												// otherwise the server's "result" text is shown.
												dismissDialog();
												System.out.println(json);
												if (json != null && !json.equals("")) {
													com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
													if (obj.getString("state").equals("true")) {
														MyUtils.showToast(mActivity, "成功");
														setResult(112);
														finish();
													} else {
														MyUtils.showToast(mActivity, obj.getString("result"));
													}
												} else {
													MyUtils.showToast(mActivity, "网络可能有问题！");
												}
												return null;
											}
										}, new ResultListener<Bean_Type>() {

											// The typed-result callbacks only close the progress
											// dialog; the outcome is handled in the filter above.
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
												dismissDialog();
											}
										});
								}
					}
				
				}
			
		}

	//获取验证码
	String code="";
		private void getCode() {
			ShowDialog("获取验证码...");
				// Disabled before the request so repeated taps can't send several requests. It is
				// re-enabled on failure or when the countdown ends.
				tv_code.setEnabled(false);
				// The stored mobile number is read with "0" as default and sent AES-encoded.
				String phone = (String) SpUtils.getData(mActivity, "t_UserMobile",
			     "0");
			   Map<String, String> params = new HashMap<String, String>();
			   params.put("Token", AESUtils.encode("userMobile"));
			   params.put("userMobile", AESUtils.encode(phone));
			   params.put("type", "3");
			   params.put("remark", alipynuber);
				System.out.println(phone);
				System.out.println(params.toString());
				MyHttpUtils.request(NetConstant.SMS_WebService, params,
						new Response.Listener<String>() {
							@SuppressLint({ "NewApi", "ResourceAsColor" })
							@Override
							public void onResponse(String response) {
								dismissDialog();
								 com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
								 // The null check covers a response that parses to nothing. Any
								 // state other than "true" just re-enables the label, with no
								 // toast.
								 if (object != null && object.getString("state").equals("true")) {
									 getCode=true;
									 code = object.getString("code");
									 tv_code.setBackground(mActivity.getResources().getDrawable(
							                R.drawable.shap_liuyan2));
									 tv_code.setTextColor(mActivity.getResources().getColor(
							                R.color.white));
									 // Starts the countdown; the label stays disabled until it
									 // ends.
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
		 * Each call sleeps on a worker thread, then posts the UI update and the next call with
		 * time-1. From 60 the label shows 60 down to 1, and the call with 0 restores it, so about
		 * 61 × 1010 ms pass in all.
		 */
		protected void startTimeer(final int time) {
			ThreadUtils.runInThread(new Runnable() {

				@Override
				public void run() {
					// Sleeping here rather than on the UI thread keeps the screen responsive
					// during the countdown.
					SystemClock.sleep(1010);
					if (time > 0) {
						ThreadUtils.runUIThread(new Runnable() {

							@Override
							public void run() {
								tv_code.setText(time + "秒后重新获取");
								// Recursing from the UI thread only schedules a new background
								// task, so the call stack does not grow.
								startTimeer(time - 1);
							}

						});

					} else {
						ThreadUtils.runUIThread(new Runnable() {
							
							@SuppressWarnings("deprecation")
							@SuppressLint({ "ResourceAsColor", "NewApi" })
							@Override
							public void run() {
								// Restores the label's enabled state, text and background so a new
								// code can be requested.
								tv_code.setEnabled(true);
								tv_code.setText("获取");
								tv_code.setBackground(mActivity.getResources().getDrawable(
								        R.drawable.shap_liuyan3));
								tv_code.setTextColor(mActivity.getResources().getColor(
						                R.color.white));
							}
						});
					}
				}
			});
		}
	
}
