/*
 * Order screen for one service item: initData copies the seller's details from the intent into the
 * views and the static orderInfos, and asks the server for its current time for the start-time
 * picker. Count changes recompute the total; submit needs a start time, creates the order once
 * through addOrder and then pays through pay, which checks the balance before deducting. On
 * success paid fills the rest of orderInfos, opens PaySuccessActivity and closes this screen.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.YueActvity;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.SelectymdPop;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单: count and start time for one service item, then AddOrder and payment from the balance.
 */
public class GetOrderActivity extends BaseActivity implements View.OnClickListener {
	/** What PaySuccessActivity shows; "sex" is "1" for female. */
	public static Map<String, String> orderInfos = new HashMap<String, String>();
	/**
	 * orderGuid stays null until AddOrder succeeds and tells a first submit from a payment retry;
	 * total is price × count until then and the server's order amount after.
	 */
	private String userid, price, gid, time = "", orderGuid, orderNo, total;
	/**
	 * Device time as a fallback, replaced by the server time when GETGERVICETIME answers with
	 * state "true".
	 */
	private String serverNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	/**
	 * Never below 1, because tv_minus only decrements above 1.
	 */
	private int count = 1;
	private TextView tv_count, tv_totalmoney, tv_time;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_getorder);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "下单", "", false, null);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		findViewById(R.id.tv_minus).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent in = getIntent();
		userid = in.getStringExtra("userid");
		price = in.getStringExtra("price");
		gid = in.getStringExtra("gid");
		String goodsname2 = in.getStringExtra("goodsname2");
		String orderName = in.getStringExtra("goodsname1") + (TextUtils.isEmpty(goodsname2) ? "" : " " + goodsname2);
		String nickname = in.getStringExtra("nickname");
		boolean female = in.getBooleanExtra("sex", false);
		// Cleared first so nothing from an earlier order stays in the shared map.
		orderInfos.clear();
		orderInfos.put("ava", in.getStringExtra("ava"));
		orderInfos.put("nickname", nickname);
		orderInfos.put("amount", in.getStringExtra("amount"));
		orderInfos.put("charm", in.getStringExtra("charm"));
		orderInfos.put("gamename", in.getStringExtra("gamename"));
		orderInfos.put("userid", userid);
		orderInfos.put("sex", female ? "1" : "0");
		ImageLoader.getInstance().displayImage(in.getStringExtra("ava"), (ImageView) findViewById(R.id.iv_ava));
		((ImageView) findViewById(R.id.iv_gender)).setImageResource(female ? R.drawable.female : R.drawable.male);
		((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
		((TextView) findViewById(R.id.tv_weath)).setText(in.getStringExtra("amount"));
		((TextView) findViewById(R.id.tv_charm)).setText(in.getStringExtra("charm"));
		((TextView) findViewById(R.id.tv_gamename)).setText(in.getStringExtra("gamename"));
		((TextView) findViewById(R.id.tv_goodsname)).setText(orderName);
		((TextView) findViewById(R.id.tv_price)).setText(price + "元");
		showTotal();
		NetUtils.request(NetConstant.GETGERVICETIME, NetConstant.getmap("Token"), Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				JSONObject obj = JSON.parseObject(json);
				if (obj.getString("state").equals("true")) {
					serverNow = obj.getString("result");
				}
				return null;
			}
		}, null);
	}

	private void showTotal() {
		// BigDecimal keeps decimal prices exact: price "12.5" and count 3 give "37.5" with no
		// float rounding, and toPlainString avoids exponent notation.
		total = new BigDecimal(price).multiply(new BigDecimal(count)).toPlainString();
		tv_count.setText(count + "");
		tv_totalmoney.setText(total + "元");
	}

	/** Called by SelectymdPop with the start time, "MM-dd HH:mm"; it becomes the order's t_OrderRemark. */
	public void setDate(String date) {
		time = date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_minus:
			if (count > 1) {
				count--;
				showTotal();
			}
			break;
		case R.id.tv_add:
			count++;
			showTotal();
			break;
		case R.id.tv_time:
			// The picker starts from serverNow and reports the chosen time back through setDate.
			new SelectymdPop(this, serverNow).show(v, tv_time);
			break;
		case R.id.tv_submit:
			if (TextUtils.isEmpty(time)) {
				MyUtils.showToast(mActivity, "请选择开始时间");
			} else if (orderGuid != null) {
				pay(mActivity, orderNo, total, paid);
			} else {
				addOrder();
			}
			break;
		}
	}

	private void addOrder() {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("toUserGuid", userid);
		params.put("itemGuid", gid);
		params.put("count", count + "");
		params.put("startTime", time);
		// The dialog is closed by handle on any answer and by closer on a network failure.
		ShowDialog("提交订单...");
		NetUtils.request(NetConstant.CREATORDER_URL, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				dismissDialog();
				JSONObject obj = JSON.parseObject(json);
				if (obj.getString("state").equals("true")) {
					// Only the first element of result is read; its t_OrderMoney replaces the
					// local total, so the server's amount is what gets paid and shown.
					JSONObject order = obj.getJSONArray("result").getJSONObject(0);
					orderGuid = order.getString("Guid");
					orderNo = order.getString("t_OrderNo");
					total = order.getString("t_OrderMoney");
					// The order exists now; a second tap only retries the payment.
					findViewById(R.id.tv_minus).setEnabled(false);
					findViewById(R.id.tv_add).setEnabled(false);
					tv_time.setEnabled(false);
					pay(mActivity, orderNo, total, paid);
				} else {
					// On failure the server's message is shown and orderGuid stays null, so the
					// next tap calls addOrder again.
					MyUtils.showToast(mActivity, obj.getString("result"));
				}
				return null;
			}
		}, closer(mActivity));
	}

	private Runnable paid = new Runnable() {
		@Override
		public void run() {
			// Runs only after the deduction succeeds; time and count still match the created order
			// because their controls were disabled.
			orderInfos.put("time", time);
			orderInfos.put("count", count + "");
			orderInfos.put("totalmoney", total);
			startActivity(new Intent(mActivity, PaySuccessActivity.class));
			finish();
		}
	};

	/**
	 * Pays an order from the balance like the gift pop-ups: GetAccount, then ReduceAccount with the order number as
	 * accountNo (the server then marks the order paid). Too little balance opens the wallet.
	 */
	public static void pay(final BaseActivity act, final String orderNo, final String money, final Runnable paid) {
		// Static so other screens can pay with their own activity, which shows and closes the
		// dialogs and gets the toasts.
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		act.ShowDialog("查询账户信息");
		NetUtils.request(NetConstant.GetAccount, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				act.dismissDialog();
				JSONObject obj = JSON.parseObject(json);
				if (!obj.getString("state").equals("true")) {
					MyUtils.showToast(act, obj.getString("result"));
				} else if (Float.parseFloat(obj.getString("result")) < Float.parseFloat(money)) {
					MyUtils.showToast(act, "余额不足，请先充值");
					act.startActivity(new Intent(act, YueActvity.class));
				} else {
					Map<String, String> m = NetConstant.getmap("accountNo");
					m.put("accountNo", orderNo);
					m.put("userGuid", MyApplication.mID);
					// Amount and remark go AES-encoded through AESUtils; the order number and user
					// guid go as plain values.
					m.put("reduceReward", AESUtils.encode(money));
					m.put("remark", AESUtils.encode("订单消费"));
					act.ShowDialog("余额支付中...");
					NetUtils.request(NetConstant.AMOUNTPAY_URL, m, Bean_Type.class, new ResultFilter() {
						@Override
						public String handle(String json) {
							act.dismissDialog();
							JSONObject obj = JSON.parseObject(json);
							if (obj.getString("state").equals("true")) {
								// paid runs only when the deduction answers state "true"; any
								// other state shows the server's message.
								paid.run();
							} else {
								MyUtils.showToast(act, obj.getString("result"));
							}
							return null;
						}
					}, closer(act));
				}
				return null;
			}
		}, closer(act));
	}

	/** Every handle closes the dialog first; this closes it when no answer came. */
	public static ResultListener<Bean_Type> closer(final BaseActivity act) {
		return new ResultListener<Bean_Type>() {
			@Override
			public void onSuccess(List<Bean_Type> list) {
			}

			// Every filter given this listener returns null, so NetUtils calls onFilterError after
			// each handled answer, and handle has already closed the dialog.
			@Override
			public void onFilterError(String result) {
			}

			@Override
			public void onError(VolleyError error) {
				// No handle ran for a failed request, so the dialog is still open here.
				act.dismissDialog();
				MyUtils.showToast(act, "联网失败，请检查网络");
			}
		};
	}
}
