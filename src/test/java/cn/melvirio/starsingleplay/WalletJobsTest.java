/*
 * Drives the wallet screens under Robolectric against the JSON store that state() returns,
 * checking both the screen texts and the store's records after each step. Each test makes a user
 * with fresh() and opens the wallet from MainActivity through wallet(). Withdraw tests go on
 * through withdraw() and set the day with today() before opening that screen. Screens started for
 * a result are returned to with back(). Store collections are read and changed inside
 * synchronized(state()) blocks.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.GetOrderActivity;
import cn.melvirio.starsingleplay.activity.PaySuccessActivity;
import cn.melvirio.starsingleplay.activity.mine.AddBankActivity;
import cn.melvirio.starsingleplay.activity.mine.BundAlipay;
import cn.melvirio.starsingleplay.activity.mine.ChangeAlipayAvtvity;
import cn.melvirio.starsingleplay.activity.mine.ChangeBankAvtvity;
import cn.melvirio.starsingleplay.activity.mine.OutandInmoney;
import cn.melvirio.starsingleplay.activity.mine.TixianActvity;
import cn.melvirio.starsingleplay.activity.mine.YueActvity;
import cn.melvirio.starsingleplay.application.MyApplication;

/**
 * Wallet: balance and bill, recharge, withdraw, bind/change Alipay and bank card. The device's language is
 * Robolectric's default (en-US); the withdraw screen reads the day from System.currentTimeMillis(), which Robolectric
 * serves from its settable clock in instrumented classes.
 */
@Config(instrumentedPackages = "cn.melvirio.starsingleplay.activity.mine.TixianActvity")
public class WalletJobsTest extends UiTest {
	/**
	 * Request name handed to server().answerOnce to replace the next answer to the
	 * verification-code request.
	 */
	private static final String SMS = "SendSMS";

	/** Back from a screen started for a result: the starter gets its onActivityResult. */
	private static void back(Activity from, Activity done) {
		// Waiting for the finishing screen first means its last step has run. The starter always
		// gets RESULT_CANCELED with no data, so the tests then wait for it to show the new
		// account.
		waitFor(done::isFinishing);
		// receiveResult matches the request by the intent the finished screen was started with, so
		// it must be done.getIntent() and not a new one.
		Shadows.shadowOf(from).receiveResult(done.getIntent(), Activity.RESULT_CANCELED, null);
	}

	/** Notes when the code button starts counting down; the test clock can run the whole countdown between two looks. */
	private static AtomicBoolean countdown(Activity a) {
		AtomicBoolean started = new AtomicBoolean();
		((TextView) a.findViewById(R.id.tv_code)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matched by suffix because the number of seconds in front of the text changes
				// each tick.
				if (s.toString().endsWith("秒后重新获取")) started.set(true);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return started;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	/** Taps the view and gives the toast it brings (waiting for the server's answer when there is one). */
	private static String tap(Activity a, int id) {
		// Cleared first, so a toast left from an earlier step cannot end the wait below.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String guid(JSONObject o) {
		return o.getString("Guid");
	}

	private static JSONObject user(String guid) {
		return first("users", "Guid", guid);
	}

	/** A collection of the server's store (made when the server has not made it yet). */
	private static JSONArray coll(String c) {
		synchronized (state()) {
			// A missing collection gets an empty array here, because fastjson gives null for an
			// absent key and add() on it would fail. The lock keeps the check and the put
			// together.
			if (state().getJSONArray(c) == null) state().put(c, new JSONArray());
			return state().getJSONArray(c);
		}
	}

	/** A new account with 500.00 on it (a copy of a demo user), logged in through the login screen. */
	private static JSONObject fresh(String approve, boolean login) {
		// The random number up to 99999 in the nickname tells apart the users made in one run. The
		// tests pass approve "1" for a verified user and "0" for one that is not.
		JSONObject u = newUser("13800138001", "t_NickName", "钱包" + RND.nextInt(100000), "pwd", "123456", "userMoney", "500.00",
				"t_IsUserApprove", approve);
		// login=false is used for the gift receiver, who only needs to exist.
		if (login) login(u.getString("t_UserMobile"), "123456");
		return u;
	}

	private static void card(JSONObject u, String bankId, String no, String holder) {
		synchronized (state()) {
			// t_BankId is the server's bank id: in these tests "2" shows as 中国建设银行 and "5" as
			// 招商银行.
			coll("cards").add(new JSONObject().fluentPut("Guid", UUID.randomUUID().toString())
					.fluentPut("user", guid(u)).fluentPut("t_BankId", bankId).fluentPut("t_BankNo", no).fluentPut("t_BankUser", holder));
		}
	}

	/** Noon of that day on Robolectric's clock, which TixianActvity's System.currentTimeMillis() reads. */
	private static void today(int y, int m, int d) {
		// Noon leaves twelve hours on each side, so the date holds even if the time is read in a
		// zone up to that far from the default one. Example: 2024-06-01 is a Saturday and
		// 2024-05-31 a Friday.
		SystemClock.setCurrentTimeMillis(LocalDate.of(y, m, d).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	/** From the launcher: the "me" tab, then its balance row, which opens the wallet. */
	private static ActivityController<YueActvity> wallet() {
		// setup() runs the activity through create, start and resume, so the tabs exist before the
		// click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab5).performClick();
		// The balance row of the "me" tab may only appear later, hence the wait before clicking
		// it.
		waitFor(() -> main.findViewById(R.id.ll_starmoney) != null);
		main.findViewById(R.id.ll_starmoney).performClick();
		// The intent the balance row started is reused, so YueActvity gets the extras the app gave
		// it.
		return Robolectric.buildActivity(YueActvity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
	}

	/** The wallet's withdraw entry, waiting until the withdrawable amount is loaded. */
	private static TixianActvity withdraw(YueActvity yue) {
		// Waits until the shown balance equals the store's userMoney for MyApplication.mID. This
		// means the withdraw screen is opened from a loaded wallet.
		waitFor(() -> text(yue, R.id.tv_yue).equals(user(MyApplication.mID).getString("userMoney")));
		yue.findViewById(R.id.tv_tixian).performClick();
		TixianActvity t = next(yue, TixianActvity.class);
		// A hint starting with 可提现最大金额 marks that the withdrawable amount has arrived.
		waitFor(() -> ((TextView) t.findViewById(R.id.tv_ok_yue)).getHint().toString().startsWith("可提现最大金额"));
		return t;
	}

	/** Picks the bank in the chooser the tap opens (PopBottomList). */
	private static void chooseBank(Activity a, int id, String bank) {
		a.findViewById(id).performClick();
		waitFor(() -> {
			// The chooser is a PopupWindow, so it is found through the application's latest popup.
			PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing();
		});
		ListView lv = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_bottom_list);
		// Items are compared with equals against the bank name, so they must be plain strings.
		// With no match nothing is picked, and the caller's text check fails.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (bank.equals(lv.getAdapter().getItem(i))) lv.performItemClick(null, i, i);
	}

	@Test
	public void walletShowsBalanceBillListsOrderAndGiftPaymentsRechargeStaysUnpaid() {
		// Both users start with 500.00. The friend is not logged in, so the gift and the order are
		// paid by me.
		JSONObject friend = fresh("1", false), me = fresh("1", true);
		// a gift (10 元 rose) from the friend's profile
		FriendsInfoActivity profile = Robolectric.buildActivity(FriendsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FriendsInfoActivity.class).putExtra("friendId", guid(friend)).putExtra("from", "1")).setup().get();
		profile.findViewById(R.id.ll_gicegift).performClick();
		waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View gift = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		gift.findViewById(R.id.ll_gift2).performClick();
		// Reset just before paying, so the wait sees the toast of this payment.
		ShadowToast.reset();
		gift.findViewById(R.id.tv_pay).performClick();
		waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
		// an order on a priced service item of another user, paid from the balance
		JSONObject app = null, item = null;
		synchronized (state()) {
			// Keeps the first item, over all applies, whose price is a whole number with no
			// leading zero and which has no sub-items. With none found, the price lookup below
			// throws.
			for (Object o : coll("applies"))
				for (Object i : ((JSONObject) o).getJSONArray("items"))
					if (item == null && ((JSONObject) i).getString("t_Price").matches("[1-9]\\d*")
							&& ((JSONObject) i).getJSONArray("SonItems").isEmpty()) {
						app = (JSONObject) o;
						item = (JSONObject) i;
					}
		}
		String price = item.getString("t_Price");
		GetOrderActivity order = Robolectric.buildActivity(GetOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GetOrderActivity.class).putExtra("userid", app.getString("t_UserGuid")).putExtra("gid", guid(item)).putExtra("price", price)
				.putExtra("goodsname1", "服务").putExtra("nickname", "大神")).setup().get();
		order.setDate("06-01 20:00");
		order.findViewById(R.id.tv_submit).performClick();
		waitFor(order::isFinishing);
		assertEquals(PaySuccessActivity.class.getName(), Shadows.shadowOf(order).getNextStartedActivity().getComponent().getClassName());
		// Worked example: a price of "30" gives paid "30.00" and left 490.00 − 30.00 = "460.00",
		// where 490.00 is 500.00 less the 10.00 rose. A whole price needs no rounding, so
		// setScale(2) does not throw.
		String paid = new BigDecimal(price).setScale(2).toPlainString(), left = new BigDecimal("490.00").subtract(new BigDecimal(paid)).toPlainString();

		YueActvity yue = wallet().get();
		waitFor(() -> text(yue, R.id.tv_yue).equals(left));
		assertEquals(left, user(guid(me)).getString("userMoney"));
		yue.findViewById(R.id.tv_recharge).performClick();
		// The WeChat recharge does not complete here, and both the shown and the stored balance
		// stay at left.
		assertEquals("微信支付未完成，余额未变动", text(yue, R.id.tv_pay_state));
		assertEquals(left, text(yue, R.id.tv_yue));
		assertEquals(left, user(guid(me)).getString("userMoney"));

		yue.findViewById(R.id.tv_bill).performClick();
		OutandInmoney bill = next(yue, OutandInmoney.class);
		waitFor(() -> texts(bill).contains("礼物消费"));
		List<String> rows = texts(bill);
		String phone = me.getString("t_UserMobile");
		// The mobile shows masked: for example, 13912345678 becomes 1391****5678 (the first four
		// digits, ****, then from index 7 on).
		assertTrue(rows.toString(), rows.containsAll(List.of("礼物消费", "-10.00", "订单消费", "-" + paid,
				phone.substring(0, 4) + "****" + phone.substring(7))));
		// The order, made after the gift, is listed above it.
		assertTrue(rows.indexOf("订单消费") < rows.indexOf("礼物消费"));
		// Only the gift and the order are booked; the unfinished recharge adds no entry.
		assertEquals(2, where("accounts", "t_UserGuid", guid(me)).size());
	}

	/** Pulls the list with a finger, and waits until the load it starts has its answer. */
	private static void pullAndWait(PullToRefreshListView v, boolean down) {
		pull(v, down);
		Dialog d = ShadowDialog.getLatestDialog();
		// A pull opens either a ProgressDialog for the load, or another dialog when there is no
		// network.
		assertTrue("the pull starts a load (or asks for the network)", d.isShowing());
		// Only the progress dialog closes by itself. The no-network dialog stays open, and the
		// caller dismisses it.
		if (d instanceof ProgressDialog) waitFor(() -> !d.isShowing());
	}

	@Test
	public void billPagesComeBackAfterAFailedOrEmptyLoadOrNoNetwork() {
		JSONObject me = fresh("1", true);
		synchronized (state()) {
			// Twelve entries give a full first page of 10 and a second page of 2, and each has its
			// own second in t_AddDate.
			for (int i = 0; i < 12; i++)
				coll("accounts").add(new JSONObject().fluentPut("Guid", UUID.randomUUID().toString()).fluentPut("t_UserGuid", guid(me))
						.fluentPut("t_AddReward", "1.00").fluentPut("t_ReduceReward", "0.00").fluentPut("t_Remark", "明细" + i)
						.fluentPut("t_AddDate", String.format("2024-01-01 10:00:%02d", i)));
		}
		YueActvity yue = wallet().get();
		yue.findViewById(R.id.tv_bill).performClick();
		OutandInmoney bill = next(yue, OutandInmoney.class);
		PullToRefreshListView list = bill.findViewById(R.id.listview);
		ListView lv = list.getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// page 2 fails, then is asked for again
		server().answerOnce("AccountList", null);
		pullAndWait(list, false);
		pullAndWait(list, false);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		// page 2 comes back empty, then is asked for again
		pullAndWait(list, true);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// Same as before, but the failed page 2 answer is an empty string.
		server().answerOnce("AccountList", "");
		pullAndWait(list, false);
		pullAndWait(list, false);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		// no network: the pull ends, and works again once the network is back
		ShadowConnectivityManager net = Shadows.shadowOf((ConnectivityManager) bill.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Kept so the network can be given back after the no-network pull.
		NetworkInfo on = ((ConnectivityManager) bill.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		pullAndWait(list, true);
		// The no-network dialog is not a ProgressDialog and stays open, so it is closed by hand.
		ShadowDialog.getLatestDialog().dismiss();
		net.setActiveNetworkInfo(on);
		pullAndWait(list, true);
		waitFor(() -> lv.getAdapter().getCount() == 10);
	}

	@Test
	public void verifiedUserWithdrawsToTheBoundCardOnSaturday() {
		JSONObject me = fresh("1", true);
		// The bank id "2" card is the one the withdrawal must name.
		card(me, "2", "6222020200112233019", "张三");
		// A Saturday, the day the withdrawal is accepted.
		today(2024, 6, 1);
		ActivityController<YueActvity> wallet = wallet();
		TixianActvity t = withdraw(wallet.get());
		waitFor(() -> shown(t, R.id.ll_pay_yinhang));
		assertEquals("500.00", text(t, R.id.tv_yue));
		// A balance of 500.00 shows as 500 in the hint.
		assertEquals("可提现最大金额：500", ((TextView) t.findViewById(R.id.tv_ok_yue)).getHint().toString());
		assertEquals("银行卡     中国建设银行", text(t, R.id.tv_bank_name));
		// The card number keeps its first and last four digits, and the holder only the last
		// character: 6222020200112233019 becomes 6222****3019, and 张三 becomes **三.
		assertEquals("6222****3019   **三", text(t, R.id.tv_numbwe_name));
		type(t, R.id.tv_ok_yue, "50");
		// 50 is under the 100 minimum and is refused.
		assertEquals("请输入大于100的金额", tap(t, R.id.tv_login));
		type(t, R.id.tv_ok_yue, "150");
		assertEquals("提现申请已提交", tap(t, R.id.tv_login));
		assertTrue(t.isFinishing());
		// 500.00 − 150.00 = 350.00, taken from the stored balance once the request is accepted.
		assertEquals("350.00", user(guid(me)).getString("userMoney"));
		JSONObject w = where("withdrawals", "user", guid(me)).get(0);
		assertEquals("150.00", w.getString("money"));
		assertEquals(guid(first("cards", "user", guid(me))), w.getString("bankGuid"));
		// Pausing and resuming the wallet makes it show the lowered balance.
		wallet.pause().resume();
		waitFor(() -> text(wallet.get(), R.id.tv_yue).equals("350.00"));
	}

	@Test
	public void withdrawRefusedOffSaturdayOverTheLimitWithoutAccountOrVerification() {
		JSONObject me = fresh("1", true);
		synchronized (state()) {
			// me is the store's own record, so this sets the balance the server reports (the check
			// further on reads 500.50 back from the store).
			me.put("userMoney", "500.50");
		}
		// A Friday: the withdrawal is refused.
		today(2024, 5, 31);
		YueActvity yue = wallet().get();
		TixianActvity t = withdraw(yue);
		assertTrue(shown(t, R.id.rl_choseka) && shown(t, R.id.rl_bundeailipay));
		type(t, R.id.tv_ok_yue, "150");
		assertEquals("当前日期不可提现", tap(t, R.id.tv_login));
		today(2024, 6, 1);
		// The screen is opened again after the day changes to Saturday.
		t = withdraw(yue);
		type(t, R.id.tv_ok_yue, "600");
		// 600 is over 500.50, so the toast names the limit as 500.5 and the field is reset to its
		// whole part, "500".
		assertEquals("您的可提现为500.5元", ShadowToast.getTextOfLatestToast());
		assertEquals("500", text(t, R.id.tv_ok_yue));
		// A lone "." is taken as under the 100 minimum.
		type(t, R.id.tv_ok_yue, ".");
		assertEquals("请输入大于100的金额", tap(t, R.id.tv_login));
		type(t, R.id.tv_ok_yue, "150");
		// The amount is valid, but no card or Alipay account is bound.
		assertEquals("请选择提现账户", tap(t, R.id.tv_login));
		assertEquals("500.50", user(guid(me)).getString("userMoney"));

		JSONObject other = fresh("0", true);
		card(other, "1", "6222020200112233020", "李四");
		t = withdraw(wallet().get());
		// The unverified user sees the not-verified row in place of the verified one, even with a
		// card bound.
		assertTrue(shown(t, R.id.rl_no_okname) && !shown(t, R.id.rl_okname));
		type(t, R.id.tv_ok_yue, "150");
		assertEquals("抱歉，您还没有通过认证！", tap(t, R.id.tv_login));
		assertEquals("500.00", user(guid(other)).getString("userMoney"));
		// No refused attempt above left a withdrawal record.
		assertTrue(where("withdrawals", "user", guid(me)).isEmpty() && where("withdrawals", "user", guid(other)).isEmpty());
	}

	@Test
	public void bindThenChangeAlipay() {
		JSONObject me = fresh("1", true);
		TixianActvity t = withdraw(wallet().get());
		t.findViewById(R.id.rl_bundeailipay).performClick();
		BundAlipay bind = next(t, BundAlipay.class);
		// Tapping with the account field empty asks for an Alipay account.
		assertEquals("请输入支付宝账号", tap(bind, R.id.tv_login));
		type(bind, R.id.ev_phone, "wallet001@example.com");
		type(bind, R.id.ev_name, "李小四");
		assertEquals("成功", tap(bind, R.id.tv_login));
		back(t, bind);
		waitFor(() -> shown(t, R.id.ll_pay_zhifubao));
		assertEquals("wall****.com   **四", text(t, R.id.tv_number));
		assertEquals("李小四", first("alipays", "user", guid(me)).getString("t_AlipayUser"));

		t.findViewById(R.id.tv_change).performClick();
		ChangeAlipayAvtvity change = next(t, ChangeAlipayAvtvity.class);
		waitFor(() -> text(change, R.id.tv_alipay_nunber).equals("wall****.com"));
		// an empty answer to the code request leaves the button to try again
		server().answerOnce(SMS, "");
		change.findViewById(R.id.tv_code).performClick();
		waitFor(() -> change.findViewById(R.id.tv_code).isEnabled());
		// The watcher is attached only now, so only the second request can set the flag.
		AtomicBoolean counting = countdown(change);
		change.findViewById(R.id.tv_code).performClick();
		// the app holds the code once its countdown starts
		waitFor(counting::get);
		JSONObject sms = first("sms", "mobile", me.getString("t_UserMobile"));
		// The code record's type is "3", and its remark is the account being changed.
		assertEquals("3wallet001@example.com", sms.getString("type") + sms.getString("remark"));
		type(change, R.id.et_name, "王五");
		// The name must match the holder of the bound account.
		assertEquals("原入支付宝姓名不符", tap(change, R.id.btn_addbank_ok));
		type(change, R.id.et_name, "李小四");
		type(change, R.id.et_addbank_num, "13912345678");
		type(change, R.id.et_addbank_name, "赵六");
		assertEquals("请获取验证码", tap(change, R.id.btn_addbank_ok));
		type(change, R.id.ev_code, sms.getString("code") + "0");
		// A wrong code leaves the stored account as it was.
		assertEquals("验证码错误", tap(change, R.id.btn_addbank_ok));
		assertEquals("wallet001@example.com", first("alipays", "user", guid(me)).getString("t_AlipayNo"));
		type(change, R.id.ev_code, sms.getString("code"));
		assertEquals("成功", tap(change, R.id.btn_addbank_ok));
		back(t, change);
		// The new account 13912345678 shows as 1391****5678, and 赵六 as **六.
		waitFor(() -> text(t, R.id.tv_number).equals("1391****5678   **六"));
		assertEquals("13912345678", first("alipays", "user", guid(me)).getString("t_AlipayNo"));
		// The change replaces the record instead of adding a second one.
		assertEquals(1, where("alipays", "user", guid(me)).size());
	}

	@Test
	public void bindThenChangeBankCardWithTheBankChooser() {
		JSONObject me = fresh("1", true);
		TixianActvity t = withdraw(wallet().get());
		t.findViewById(R.id.rl_choseka).performClick();
		AddBankActivity add = next(t, AddBankActivity.class);
		// Tapping with no bank chosen is refused.
		assertEquals("请选择银行", tap(add, R.id.btn_addbank_ok));
		chooseBank(add, R.id.tv_addbank_choose, "中国建设银行");
		assertEquals("中国建设银行", text(add, R.id.tv_addbank_choose));
		type(add, R.id.et_addbank_name, "钱小多");
		type(add, R.id.et_addbank_num, "6217000010001234567");
		assertEquals("绑定成功", tap(add, R.id.btn_addbank_ok));
		back(t, add);
		waitFor(() -> shown(t, R.id.ll_pay_yinhang));
		assertEquals("银行卡     中国建设银行", text(t, R.id.tv_bank_name));
		// 6217000010001234567 shows as 6217****4567, and 钱小多 as **多.
		assertEquals("6217****4567   **多", text(t, R.id.tv_numbwe_name));

		t.findViewById(R.id.tv_change1).performClick();
		ChangeBankAvtvity change = next(t, ChangeBankAvtvity.class);
		waitFor(() -> text(change, R.id.tv_chuange_number).equals("6217****4567"));
		// empty answers to the code request and to the bank list: the code can be asked for again, the list is left alone
		server().answerOnce(SMS, "");
		change.findViewById(R.id.tv_code).performClick();
		waitFor(() -> change.findViewById(R.id.tv_code).isEnabled());
		server().answerOnce("GetBank", "");
		// An empty bank-list answer gives the 网络不给力 toast.
		assertEquals("网络不给力", tap(change, R.id.ll_addbank_choose));
		// No handler failed on either empty answer.
		assertEquals(0, handlerFailures());
		AtomicBoolean counting = countdown(change);
		change.findViewById(R.id.tv_code).performClick();
		// the app holds the code once its countdown starts
		waitFor(counting::get);
		type(change, R.id.et_name, "钱多多");
		// The holder name must match the bound card's holder.
		assertEquals("持卡人验证失败", tap(change, R.id.btn_addbank_ok));
		type(change, R.id.et_name, "钱小多");
		chooseBank(change, R.id.ll_addbank_choose, "招商银行");
		type(change, R.id.et_addbank_name, "钱小多");
		type(change, R.id.et_addbank_num, "622588001234567");
		// A 15-digit number is refused; the 16-digit one below passes this check.
		assertEquals("请输入正确的卡号", tap(change, R.id.btn_addbank_ok));
		type(change, R.id.et_addbank_num, "6225880012345678");
		assertEquals("请获取验证码", tap(change, R.id.btn_addbank_ok));
		String code = first("sms", "mobile", me.getString("t_UserMobile")).getString("code");
		type(change, R.id.ev_code, code + "0");
		assertEquals("验证码错误", tap(change, R.id.btn_addbank_ok));
		// After a wrong code, the stored card is still the bank id "2" one.
		assertEquals("2", first("cards", "user", guid(me)).getString("t_BankId"));
		type(change, R.id.ev_code, code);
		assertEquals("修改成功", tap(change, R.id.btn_addbank_ok));
		back(t, change);
		waitFor(() -> text(t, R.id.tv_bank_name).equals("银行卡     招商银行"));
		assertEquals("6225****5678   **多", text(t, R.id.tv_numbwe_name));
		JSONObject c = first("cards", "user", guid(me));
		// 招商银行 is stored as bank id "5".
		assertEquals("5", c.getString("t_BankId"));
		// The card is changed in place, not added.
		assertEquals(1, where("cards", "user", guid(me)).size());
	}
}
