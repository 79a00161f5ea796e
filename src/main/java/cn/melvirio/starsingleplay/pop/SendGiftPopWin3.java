/*
 * Shows a centered popup where the user picks one of four gifts and a quantity, sees the running
 * total and pays for it from their balance. Tapping a gift row calls setCurrentSelect, which
 * updates the shared pair which and currentPrice; quantity edits from the keyboard or the +/-
 * buttons recompute the total through the text watcher. Pay compares the total with the balance
 * string yuE, then xingpay deducts the money and, only if that request reports success, pay
 * records the gift for the recipient userid. The two requests always run in that order, and the
 * second starts inside the first one's success callback.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.YueActvity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftPopWin3 implements OnClickListener {

	private PopupWindow popWindow;
	/**
	 * Unit price of the selected gift; it starts at 1 to match the default which of 1
	 * (priceArr[1]), and setCurrentSelect keeps the two in step.
	 */
	private long currentPrice = 1;
	// Gifts are indexed from 1; index 0 is unused
	private int[] priceArr = new int[] { 0, 1, 10, 99, 520 };
	public static String[] giftName = new String[] { "asdasdsadsads", "甜心棒糖",
			"红色妖姬", "迷情香水", "至爱钻戒" };
	public static int[] drawble = new int[] { 0, R.drawable.candy,
			R.drawable.flower, R.drawable.perfume, R.drawable.ring };
	/**
	 * Index of the selected gift into priceArr and giftName; only values 1 to 4 are ever assigned.
	 */
	int which = 1;
	private LinearLayout ll_gift1, ll_gift2, ll_gift3, ll_gift4;
	private TextView tv_yue, tv_totalprice, tv_pay, tv_chongzhi;
	private EditText iv_cartcount;
	Activity ctx;
	/**
	 * yuE is the balance as a decimal string, shown in the popup and parsed as a float at pay
	 * time; userid is the gift recipient sent by pay.
	 */
	private String yuE, userid;

	/**
	 * The view is built at once, so show can be called straight after construction.
	 */
	public SendGiftPopWin3(Activity ctx, String yuE, String userid) {
		this.ctx = ctx;
		this.yuE = yuE;
		this.userid = userid;
		initView();
	}

	private void initView() {
		View rootView = View.inflate(ctx, R.layout.popwin_givegift, null);
		iv_cartcount = (EditText) rootView.findViewById(R.id.iv_cartcount);
		tv_totalprice = (TextView) rootView.findViewById(R.id.tv_totalprice);
		tv_pay = (TextView) rootView.findViewById(R.id.tv_pay);
		tv_chongzhi = (TextView) rootView.findViewById(R.id.tv_chongzhi);
		tv_pay.setOnClickListener(this);
		tv_chongzhi.setOnClickListener(this);
		rootView.findViewById(R.id.iv_cartjian).setOnClickListener(this);
		rootView.findViewById(R.id.iv_cartjia).setOnClickListener(this);

		ll_gift1 = (LinearLayout) rootView.findViewById(R.id.ll_gift1);
		ll_gift2 = (LinearLayout) rootView.findViewById(R.id.ll_gift2);
		ll_gift3 = (LinearLayout) rootView.findViewById(R.id.ll_gift3);
		ll_gift4 = (LinearLayout) rootView.findViewById(R.id.ll_gift4);

		ll_gift1.setOnClickListener(this);
		ll_gift2.setOnClickListener(this);
		ll_gift3.setOnClickListener(this);
		ll_gift4.setOnClickListener(this);

		tv_yue = (TextView) rootView.findViewById(R.id.tv_yue);
		tv_yue.setText(yuE + "元");

		// Recomputes the total on every text change, including the setText calls made by the +/-
		// buttons. For example, with gift 3 (99) and a count of 2 it shows "￥ 198" and "支付198元".
		// When the field is empty, the old total stays.
		iv_cartcount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					int num = Integer.parseInt(text);
					tv_totalprice.setText("￥ " + currentPrice * num);
					tv_pay.setText("支付" + currentPrice * num + "元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		popWindow = MyUtils.getPopWindow(rootView);
		// Leaves a 24dp margin, 12dp on each side of the centered popup.
		popWindow.setWidth(MyUtils.getWindowWidth(ctx) - MyUtils.dip2px(ctx, 24));
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the screen dimming that show applied.
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});
	}

	public void show(View v) {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Dims the activity behind the popup; the dismiss listener undoes this.
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	@Override
	public void onClick(View v) {
		// Reads the count before the switch, because every quantity and pay case needs it.
		String num = iv_cartcount.getText().toString().trim();
		int intnum;

		switch (v.getId()) {
		// Minus: an empty field becomes "1", and the count never goes below 1, so "1" stays at 1.
		case R.id.iv_cartjian:
			if (TextUtils.isEmpty(num)) {
				iv_cartcount.setText("1");
			} else {
				intnum = Integer.parseInt(num);
				int ennum = intnum - 1;
				if (ennum < 1) {
					ennum = 1;
				}
				iv_cartcount.setText(ennum + "");
			}
			break;
		// Plus: an empty field becomes "1"; otherwise the count rises by one with no upper limit.
		case R.id.iv_cartjia:
			if (TextUtils.isEmpty(num)) {
				iv_cartcount.setText("1");
			} else {
				intnum = Integer.parseInt(num);
				int ennum = intnum + 1;
				iv_cartcount.setText(ennum + "");
			}
			break;
		case R.id.ll_gift1:
			setCurrentSelect(1);
			break;
		case R.id.ll_gift2:
			setCurrentSelect(2);
			break;
		case R.id.ll_gift3:
			setCurrentSelect(3);
			break;
		case R.id.ll_gift4:
			setCurrentSelect(4);
			break;
		case R.id.tv_chongzhi:
			// Dismissing first restores the background before the top-up screen opens.
			popWindow.dismiss();
			ctx.startActivity(new Intent(ctx, YueActvity.class));
			break;
		case R.id.tv_pay:
			if (TextUtils.isEmpty(num)) {
				MyUtils.showToast(ctx, "请输入礼物数量");
			} else {
				intnum = Integer.parseInt(num);
				float floatYuE = Float.parseFloat(yuE);
				// Compares the balance with the unit price times the count; for example, a balance
				// of 150 against 99 × 2 = 198 shows the top-up prompt instead of paying.
				if (floatYuE < currentPrice * intnum) {
					MyUtils.showToast(ctx, "余额不足，请先进行账户充值！");
				} else {
					popWindow.dismiss();
					// Passes the total as the amount to deduct, plus the gift name, count and unit
					// price that pay needs after the deduction succeeds.
					xingpay(currentPrice * intnum + "", giftName[which],
							intnum, priceArr[which] + "");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights only the row matching i and clears the other three, so exactly one row looks
	 * selected for i from 1 to 4.
	 */
	private void setBg(int i) {
		ll_gift1.setBackgroundResource((i == 1 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent));
		ll_gift2.setBackgroundResource((i == 2 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent));
		ll_gift3.setBackgroundResource((i == 3 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent));
		ll_gift4.setBackgroundResource((i == 4 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent));
	}

	private void setCurrentSelect(int i) {
		which = i;
		// The unit price comes from the same index that selects the name later in onClick.
		currentPrice = priceArr[i];
		setBg(i);
		String text = iv_cartcount.getText().toString().trim();
		int num;
		// With no count entered, the total shows as zero instead of keeping the previous gift's
		// price.
		if (TextUtils.isEmpty(text)) {
			tv_totalprice.setText("￥ 0");
			tv_pay.setText("支付0元");
		} else {
			num = Integer.parseInt(text);
			tv_totalprice.setText("￥ " + currentPrice * num);
			tv_pay.setText("支付" + currentPrice * num + "元");
		}
	}

	/**
	 * Deducts paymoney from the user's balance; name, num and danjia are only carried through to
	 * pay. The amount and remark are AES-encoded before sending. A progress dialog covers the
	 * request and is dismissed in both callbacks.
	 */
	public void xingpay(final String paymoney, final String name,
			final int num, final String danjia) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("accountNo", "");
		params.put("userGuid", BaseApplication.mID);
		params.put("reduceReward", AESUtils.encode(paymoney));
		params.put("remark", AESUtils.encode("礼物消费"));
		params.put("Token", AESUtils.encode("accountNo"));

		((BaseActivity) ctx).ShowDialog("余额支付中...");
		MyHttpUtils.request(NetConstant.AMOUNTPAY_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						((BaseActivity) ctx).dismissDialog();
						try {
							JSONObject jsonObj = new JSONObject(response);
							// The server signals success with the string "true" in state; any
							// other value shows its result message and no gift is sent.
							if (jsonObj.getString("state").equals("true")) {
								pay(name, num, danjia);
							} else {
								((BaseActivity) ctx).dismissDialog();
								MyUtils.showToast(ctx, jsonObj.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						((BaseActivity) ctx).dismissDialog();
						MyUtils.showToast(ctx, "联网失败，请检查网络后重新提交。");
					}
				});
	}

	/**
	 * Records the gift for recipient userid, sending the count, name and unit price as plain
	 * strings. It runs only after the balance deduction has succeeded.
	 */
	private void pay(String name, int intnum, String price) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", BaseApplication.mID);
		params.put("topicGuid", "");
		params.put("giftCount", intnum + "");
		params.put("giftName", name);
		params.put("touserGuid", userid);
		params.put("giftPrice", price);
		params.put("Token", AESUtils.encode("userGuid"));

		((BaseActivity) ctx).ShowDialog("提交请求...");
		MyHttpUtils.request(NetConstant.SENGAGIFT_URL, params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						((BaseActivity) ctx).dismissDialog();
						L.e("TAG", response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("state").equals("true")) {
								MyUtils.showToast(ctx, "赠送成功");
							} else {
								MyUtils.showToast(ctx, object.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						((BaseActivity) ctx).dismissDialog();
						MyUtils.showToast(ctx, "赠送失败，请检查网络");
					}
				});
	}
}
