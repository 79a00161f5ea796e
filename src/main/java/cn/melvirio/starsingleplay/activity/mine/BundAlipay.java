/*
 * Binds an Alipay account to the user. Tapping the submit view validates the account and name
 * inputs, then posts them with the current user id, type "1" and an empty guid. The reply is
 * handled in the request's filter: a "true" state toasts success and closes the activity, and
 * anything else shows the server's result text. The listener callbacks only close the progress
 * dialog.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

public class BundAlipay extends BaseActivity {

	private EditText ev_name;
	private EditText ev_phone;
	private TextView tv_login;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_bundailipay);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "支付宝绑定", "保存", false, null);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_name = (EditText) findViewById(R.id.ev_name);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				comitinfo();
			}

		});
	}

	@Override
	public void initData() {

	}

	/**
	 * 提交到后台
	 */
	private void comitinfo() {
		// The account is checked before the name, and only the first empty field is reported.
		if (TextUtils.isEmpty(AtyUtils.getText(ev_phone))) {
			MyUtils.showToast(mActivity, "请输入支付宝账号");
		} else if (TextUtils.isEmpty(AtyUtils.getText(ev_name))) {
			MyUtils.showToast(mActivity, "请输入支付宝姓名");
		} else {
			// The cast assumes getmap returns a HashMap. Any userGuid value it already holds is
			// replaced on the next line.
			HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("userGuid");
			params.put("userGuid", MyApplication.mID);
			params.put("alipayNo", AtyUtils.getText(ev_phone));
			params.put("alipayUser", AtyUtils.getText(ev_name));
			params.put("type", "1");
			params.put("guid", "");
			ShowDialog("正在提交...");
			NetUtils.request(NetConstant.AddOrModifyALiPay, params, Bean_Type.class, new ResultFilter() {

				@Override
				public String handle(String result) {
					// The dialog is dismissed before the result is inspected, so it closes on both
					// success and failure.
					dismissDialog();
					System.out.println(result);
					// A null or empty body means no usable reply, and the network warning is shown
					// instead.
					if (result != null && !result.equals("")) {
						JSONObject obj = JSON.parseObject(result);
						if (obj.getString("state").equals("true")) {
							MyUtils.showToast(mActivity, "成功");
							BundAlipay.this.finish();
						} else {
							MyUtils.showToast(mActivity, obj.getString("result"));
						}
					} else
						MyUtils.showToast(mActivity, "网络可能有问题！");
					return null;
				}
			}, new ResultListener<Bean_Type>() {

				@Override
				public void onError(VolleyError error) {
					dismissDialog();
				}

				@Override
				public void onFilterError(String errorCode) {
					dismissDialog();
				}

				@Override
				public void onSuccess(List<Bean_Type> beans) {
					dismissDialog();
				}
			});
		}
	}

}
