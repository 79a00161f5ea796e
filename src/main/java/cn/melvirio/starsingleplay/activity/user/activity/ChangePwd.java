/*
 * Changes the signed-in user's password by checking three fields, then posting the old and new
 * passwords with MyApplication.mID. onClick is registered only on tv_login, so a tap there runs
 * the checks and, when they pass, calls resetpwd. When state is true, a toast is shown and the
 * screen finishes.
 */
package cn.melvirio.starsingleplay.activity.user.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ChangePwd extends BaseActivity implements
		View.OnClickListener {

	private EditText ev_phone;
	private EditText ev_pwd;
	private EditText ev_oldpwd;
	private TextView tv_login;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_changepwd);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "修改旧密码", "", false, null);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_pwd = (EditText) findViewById(R.id.ev_pwd);
		ev_oldpwd = (EditText) findViewById(R.id.ev_oldpwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	/**
	 * Ignores which view was clicked, since tv_login is the only view with this listener.
	 */
	@Override
	public void onClick(View arg0) {
		// As read here, ev_phone supplies the old password and ev_oldpwd supplies the confirmation
		// of the new one.
		String oldPwd = ev_phone.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			MyUtils.showToast(mActivity, "请输入旧密码");
		} else {
			String newPwd = ev_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(newPwd)) {
				MyUtils.showToast(mActivity, "请输入新密码");
			} else {
				String confirmPwd = ev_oldpwd.getText().toString().trim();
				if (TextUtils.isEmpty(confirmPwd)) {
					MyUtils.showToast(mActivity, "确认新密码");
				} else {
					// The comparison uses trimmed text, so passwords that differ only by
					// surrounding spaces count as equal.
					if (!newPwd.equals(confirmPwd)) {
						MyUtils.showToast(mActivity, "密码不一致");
					} else {
						// The confirmation is passed as the new password; at this point it equals
						// newPwd.
						resetpwd(confirmPwd);
					}
				}
			}
		}
	}
	

 /**
  * Reads the old password from ev_phone again instead of taking it as a parameter, so the trimmed
  * field value at submit time is sent. Without a connection, HaveNet.setNetworkMethod runs instead
  * and nothing is sent.
  */
 private void resetpwd(String pwd) {
		
		if (HaveNet.isConn(mActivity)) {
		 	ShowDialog("正在提交...");
			Map<String, String> params = new HashMap<String, String>();
			 // Here the map is built directly, with Token set to the AES-encoded literal userGuid,
			 // while both passwords are put in without AESUtils encoding.
			 params.put("Token", AESUtils.encode("userGuid"));
			 params.put("userGuid", MyApplication.mID);
			 params.put("userPwd", pwd);
			 params.put("oldUserPwd", ev_phone.getText().toString().trim());
			 MyHttpUtils.request(NetConstant.EditPwdbyGuid, params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							System.out.println(response);
							 com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
					            String result = jsonObject.getString("state");
					            // Only the literal string true counts as success; the screen then
					            // finishes without setting a result.
					            if (result.equals("true")) {
					                MyUtils.showToast(mActivity, "重置成功");
					                SystemClock.sleep(1000);
					                finish();
					            } else {
					                MyUtils.showToast(mActivity, "重置失败");
					            }
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dismissDialog();
							MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
						}
					});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}
	
	};
}
