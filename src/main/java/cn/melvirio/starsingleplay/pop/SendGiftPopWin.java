/*
 * Shows a centered gift-purchase popup where one of four gifts is picked and a quantity is typed
 * or stepped, with the total kept on screen as unit price times quantity. The index which ties the
 * static name and drawable arrays to priceArr, with slot 0 as filler because selections use 1 to
 * 4. Paying compares the total with the balance string passed to the constructor, then hands the
 * order to the hosting ActionDetailActivity. The recharge link closes the popup and opens
 * YueActvity.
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
import cn.melvirio.starsingleplay.activity.ActionDetailActivity;
import cn.melvirio.starsingleplay.activity.mine.YueActvity;

public class SendGiftPopWin implements View.OnClickListener {
	Activity ctx;

	public SendGiftPopWin(Activity ctx, String yuE) {
		this.ctx = ctx;
		this.yuE = yuE;
		initView();
	}

	/**
	 * Slot 0 of drawble and giftName is filler, so indexes 1 to 4 line up with ll_gift1 to
	 * ll_gift4 and with priceArr.
	 */
	public static int[] drawble;

	// 甜心棒糖1元 红色妖姬10元 迷情香水99元 至爱钻戒520元
	public static String[] giftName;

	static {
		drawble = new int[] { 0, R.drawable.candy, R.drawable.flower,
				R.drawable.perfume, R.drawable.ring };
		giftName = new String[] {"asdasdsadsads", "甜心棒糖", "红色妖姬", "迷情香水", "至爱钻戒"};
	}

	private PopupWindow popWindow;
	private LinearLayout ll_gift1, ll_gift2, ll_gift3, ll_gift4;
	private TextView tv_totalprice, tv_chongzhi;
	private TextView tv_pay;
	private EditText iv_cartcount;
	private int[] priceArr = { 0, 1, 10, 99, 520 };
	private TextView tv_yue;

	private String yuE;

	/**
	 * which and currentPrice both start at 1, matching priceArr[1], so paying before picking a
	 * gift buys the first one.
	 */
	int which = 1;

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

		// Recomputes the total on every edit, including the setText calls from the plus and minus
		// buttons; an empty field leaves the previous totals shown. With price 10 and text "3",
		// both labels show 30.
		iv_cartcount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString().trim();
				if (!TextUtils.isEmpty(text)) {
					int num = Integer.parseInt(text);
					tv_totalprice.setText("￥ " + (currentPrice * num));
					tv_pay.setText("支付" + (currentPrice * num) + "元");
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
		// Width is the window width minus 24 dp, which leaves 12 dp on each side when centered.
		popWindow
				.setWidth(MyUtils.getWindowWidth(ctx) - MyUtils.dip2px(ctx, 24));
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});
	}

	public void show(View v) {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	private long currentPrice = 1;

	@Override
	public void onClick(View v) {
		String num = iv_cartcount.getText().toString().trim();
		switch (v.getId()) {
		// Minus clamps at 1, so this button never takes the count below 1, and an empty field
		// resets to 1; plus has no upper bound.
		case R.id.iv_cartjian:
			if (!TextUtils.isEmpty(num)) {
				int ennum = Integer.parseInt(num);
				ennum--;
				if (ennum < 1) {
					ennum = 1;
				}
				iv_cartcount.setText(ennum + "");
			} else {
				iv_cartcount.setText("1");
			}
			break;

		case R.id.iv_cartjia:
			if (!TextUtils.isEmpty(num)) {
				int ennum = Integer.parseInt(num);
				ennum++;
				iv_cartcount.setText(ennum + "");
			} else {
				iv_cartcount.setText("1");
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
		// The popup closes before YueActvity starts; yuE is set only in the constructor.
		case R.id.tv_chongzhi:

			popWindow.dismiss();
			Intent intent = new Intent(ctx, YueActvity.class);
			ctx.startActivity(intent);

			break;

		// The balance string is parsed as a float and compared with the long total; balance "50"
		// with gift 3 (99) and count 1 shows the low-balance toast. On success, ctx must be an
		// ActionDetailActivity, since it is cast to call xingpay with the total, gift name, count
		// and unit price.
		case R.id.tv_pay:
			if (!TextUtils.isEmpty(num)) {
				int countNum=Integer.parseInt(num);
				float flt_yue=Float.parseFloat(yuE);
				if(flt_yue<currentPrice*countNum){
					MyUtils.showToast(ctx, "余额不足，请先进行账户充值！");
				}else{
					popWindow.dismiss();
					ActionDetailActivity ada=(ActionDetailActivity) ctx;
					ada.xingpay( ( currentPrice * countNum ) + "" ,giftName[which],countNum,priceArr[which]+"");
				}
			} else {
				MyUtils.showToast(ctx, "请输入礼物数量");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Highlights only the gift matching i and clears the other three; any i outside 1 to 4 clears
	 * all four.
	 */
	private void setBg(int i) {
		ll_gift1.setBackgroundResource(i == 1 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
		ll_gift2.setBackgroundResource(i == 2 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
		ll_gift3.setBackgroundResource(i == 3 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
		ll_gift4.setBackgroundResource(i == 4 ? R.drawable.empty_yellow
				: R.drawable.empty_transparent);
	}

	/**
	 * which and currentPrice are updated before the totals are recomputed, so the totals use the
	 * new price; an empty count shows 0 instead of the old total.
	 */
	private void setCurrentSelect(int i) {
		which = i;
		currentPrice = priceArr[i];
		setBg(i);
		String text = iv_cartcount.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			tv_totalprice.setText("￥ " + (0));
			tv_pay.setText("支付" + (0) + "元");
		} else {
			int num = Integer.parseInt(text);
			tv_totalprice.setText("￥ " + (currentPrice * num));
			tv_pay.setText("支付" + (currentPrice * num) + "元");
		}
	}

}
