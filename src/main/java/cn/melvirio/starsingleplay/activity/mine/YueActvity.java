/*
 * Wallet screen that shows the cached balance at once and, on every resume, asks GetAccount for
 * the current balance. The reply is stored in SpUtils and shown. The buttons open withdrawal,
 * which is passed the shown balance, open the bill list, or hand a recharge request to the WeChat
 * app.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.wxpay.Constants;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 我的钱包: balance (GetAccount, reloaded on resume), withdraw, bill, and recharge through WeChat Pay.
 */
public class YueActvity extends BaseActivity implements View.OnClickListener {
	private TextView tv_yue;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_yue);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "我的钱包", "", false, null);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		findViewById(R.id.tv_recharge).setOnClickListener(this);
		findViewById(R.id.tv_tixian).setOnClickListener(this);
		findViewById(R.id.tv_bill).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached value, or "0" on a first visit, fills the label while the request is still
		// running.
		tv_yue.setText((String) SpUtils.getData(mActivity, SpUtils.userMoney, "0"));
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		NetUtils.request(NetConstant.GetAccount, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				JSONObject obj = JSON.parseObject(json);
				// On state "true" the result string is the balance, and it is both cached and
				// shown. Otherwise the result is an error text, shown as a toast. The filter
				// returns null in both cases.
				if (obj.getString("state").equals("true")) {
					SpUtils.putData(mActivity, SpUtils.userMoney, obj.getString("result"));
					tv_yue.setText(obj.getString("result"));
				} else {
					MyUtils.showToast(mActivity, obj.getString("result"));
				}
				return null;
			}
		}, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge:
			// The request carries only the app and merchant ids from Constants. A false return
			// from sendReq is reported in tv_pay_state.
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.partnerId = Constants.MCH_ID;
			// Nothing is credited unless the payment completes; the balance stays as the server keeps it.
			if (!WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID).sendReq(req)) {
				((TextView) findViewById(R.id.tv_pay_state)).setText("微信支付未完成，余额未变动");
			}
			break;
		case R.id.tv_tixian:
			// Withdrawal receives the balance as currently displayed, whether cached or freshly
			// loaded, under extra "yue".
			startActivity(new Intent(mActivity, TixianActvity.class).putExtra("yue", tv_yue.getText().toString()));
			break;
		case R.id.tv_bill:
			startActivity(new Intent(mActivity, OutandInmoney.class));
			break;
		}
	}
}
