/*
 * Shows a centered popup where the user picks one of four priced gifts, sets a quantity and pays
 * from a balance passed in as text. The constructor stores its arguments and then calls initView,
 * which inflates the layout, routes every clickable view to onClick and creates the PopupWindow;
 * show must be called afterwards to display it. The fields which and currentPrice hold the
 * selection, and onClick, setCurrentSelect and the quantity watcher all read them to keep the
 * total and pay labels in step. Paying passes the total, gift name, count and unit price to the
 * adapter's xingpay.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.YueActvity;
import cn.melvirio.starsingleplay.adapter.AcionAdapter;

public class SendGiftPopWin2 implements View.OnClickListener {
	/**
	 * Indexed by gift number 1 to 4, like priceArr; which only ever holds 1 to 4, so slot 0 is not
	 * read through it.
	 */
	public static int[] drawble = { 0, R.drawable.candy, R.drawable.flower, R.drawable.perfume, R.drawable.ring };
	public static String[] giftName = { "asdasdsadsads", "甜心棒糖", "红色妖姬", "迷情香水", "至爱钻戒" };
	/**
	 * Unit price per gift number; for example, gift 3 costs 99 per item.
	 */
	private int[] priceArr = { 0, 1, 10, 99, 520 };
	/**
	 * Starts at 1 to match priceArr[1] and the default which of 1, so totals are correct before
	 * any gift is tapped.
	 */
	private long currentPrice = 1;
	private String yuE;
	private PopupWindow popWindow;
	Activity ctx;
	View v;
	private EditText iv_cartcount;
	private TextView tv_totalprice;
	private TextView tv_yue;
	private TextView tv_pay;
	private TextView tv_chongzhi;
	private LinearLayout ll_gift1;
	private LinearLayout ll_gift2;
	private LinearLayout ll_gift3;
	private LinearLayout ll_gift4;
	AcionAdapter adapter;

	public SendGiftPopWin2(Activity ctx, String yuE,
			AcionAdapter adapter, View v) {
		super();
		this.ctx = ctx;
		this.v = v;
		this.yuE = yuE;
		this.adapter = adapter;
		// Runs here so that popWindow exists before show is called.
		initView();
	}

	private void initView() {
		View view = View.inflate(ctx, R.layout.popwin_givegift, null);
		iv_cartcount = (EditText) view.findViewById(R.id.iv_cartcount);
		tv_totalprice = (TextView) view.findViewById(R.id.tv_totalprice);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_chongzhi = (TextView) view.findViewById(R.id.tv_chongzhi);
		tv_pay.setOnClickListener(this);
		tv_chongzhi.setOnClickListener(this);
		view.findViewById(R.id.iv_cartjian).setOnClickListener(this);
		view.findViewById(R.id.iv_cartjia).setOnClickListener(this);
		ll_gift1 = (LinearLayout) view.findViewById(R.id.ll_gift1);
		ll_gift2 = (LinearLayout) view.findViewById(R.id.ll_gift2);
		ll_gift3 = (LinearLayout) view.findViewById(R.id.ll_gift3);
		ll_gift4 = (LinearLayout) view.findViewById(R.id.ll_gift4);
		ll_gift1.setOnClickListener(this);
		ll_gift2.setOnClickListener(this);
		ll_gift3.setOnClickListener(this);
		ll_gift4.setOnClickListener(this);

		tv_yue = (TextView) view.findViewById(R.id.tv_yue);
		tv_yue.setText(yuE + "元");
		// Recomputes both labels on every edit, including the setText calls from the minus and
		// plus buttons, so those buttons update the totals through this watcher. With a price of
		// 10 and input "6", the total reads ￥ 60; empty input leaves the labels as they were.
		iv_cartcount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = s.toString().trim();
				if (!TextUtils.isEmpty(input)) {
					int num = Integer.parseInt(input);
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

		popWindow = MyUtils.getPopWindow(view);
		popWindow.setWidth(MyUtils.getWindowWidth(ctx) - MyUtils.dip2px(ctx, 24));
		// 关闭时恢复背景亮度
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});
	}

	public void show() {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Dims the activity behind the popup; the dismiss listener sets brightness back to 1.0.
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	int which = 1;

	@Override
	public void onClick(View v) {
		String input = iv_cartcount.getText().toString().trim();
		switch (v.getId()) {
		// The minus button stops at 1: "1" becomes 0 and is written back as "1". An empty field is
		// reset to "1".
		case R.id.iv_cartjian:
			if (TextUtils.isEmpty(input)) {
				iv_cartcount.setText("1");
			} else {
				int num = Integer.parseInt(input) - 1;
				if (num < 1) {
					num = 1;
				}
				iv_cartcount.setText(num + "");
			}
			break;
		case R.id.iv_cartjia:
			if (TextUtils.isEmpty(input)) {
				iv_cartcount.setText("1");
			} else {
				int num = Integer.parseInt(input) + 1;
				iv_cartcount.setText(num + "");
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
			// Dismissing first lets the dismiss listener restore brightness before the balance
			// screen opens.
			popWindow.dismiss();
			ctx.startActivity(new Intent(ctx,YueActvity.class));
			break;
		case R.id.tv_pay:
			if (TextUtils.isEmpty(input)) {
				MyUtils.showToast(ctx, "请输入礼物数量");
				return;
			}
			// The product is computed as a long because currentPrice is a long, then compared with
			// the balance as a float. For example, 3 of gift 3 costs 297, so a balance of "300"
			// passes and "250" shows the toast.
			int count = Integer.parseInt(input);
			float floatyue = Float.parseFloat(yuE);
			if (floatyue < count * currentPrice) {
				MyUtils.showToast(ctx, "余额不足，请先进行账户充值！");
				return;
			}
			popWindow.dismiss();

			// this.v is the anchor view, not the clicked view in the parameter that shadows it.
			adapter.xingpay(currentPrice * count + "", giftName[which], count,
					priceArr[which] + "", this.v);
			break;
		}
	}

	private void setBg(int select) {
		ll_gift1.setBackgroundResource(select == 1 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
		ll_gift2.setBackgroundResource(select == 2 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
		ll_gift3.setBackgroundResource(select == 3 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
		ll_gift4.setBackgroundResource(select == 4 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
	}

	/**
	 * Sets which and currentPrice before recomputing, so the labels use the new unit price; unlike
	 * the watcher, an empty quantity shows a total of 0.
	 */
	private void setCurrentSelect(int which) {
		this.which = which;
		currentPrice = priceArr[which];
		setBg(which);
		String input = iv_cartcount.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			tv_totalprice.setText("￥ 0");
			tv_pay.setText("支付0元");
		} else {
			int num = Integer.parseInt(input);
			tv_totalprice.setText("￥ " + currentPrice * num);
			tv_pay.setText("支付" + currentPrice * num + "元");
		}
	}
}
