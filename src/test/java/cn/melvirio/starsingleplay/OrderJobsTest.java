/*
 * Tests the orders tab and the screens it leads to. Each test makes buyer and provider users and a
 * copy of a seed service, places orders through the server's AddOrder and sets their state
 * straight in the stored record, then drives a fresh MainActivity per user through its orders tab,
 * checking state codes and balances in the stored records. Rows are found by a shown text and
 * climbed up to the list row that holds it. In these tests "0" is unpaid, "1" waits for the
 * provider, "2" is in service, "3" is finished by the provider, "4" is confirmed by the buyer, "5"
 * is cancelled, "6" is refused and "7" is under appeal.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.activity.mine.Gonyong;
import cn.melvirio.starsingleplay.activity.mine.HuifuPingjia;
import cn.melvirio.starsingleplay.activity.mine.Pingjia;
import cn.melvirio.starsingleplay.activity.mine.ShengsuActivity;
import cn.melvirio.starsingleplay.activity.mine.ShengsuActivity1;
import cn.melvirio.starsingleplay.activity.mine.ShensuNews;
import cn.melvirio.starsingleplay.fragment.DingDAnfragment;
import cn.melvirio.starsingleplay.fragment.FragmentThird;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.weight.WRefreshListView;

/** The orders tab and its actions, evaluating an order, replying to a review, appealing an order. */
public class OrderJobsTest extends UiTest {
	@Test
	public void paidOrderIsAcceptedFinishedAndConfirmedAndThenPaysTheProvider() throws Exception {
		// The buyer can pay one unit at 20; the provider starts at zero.
		JSONObject b = user("100.00"), p = user("0.00"), a = service(p);
		// State "0" is unpaid, so order() takes nothing from the buyer.
		JSONObject o = order(b, a, "0", "01-01 08:00");
		ActivityController<MainActivity> mc = orders(b);
		MainActivity main = mc.get();
		View bar = third(main);
		assertEquals("订单", text(bar.findViewById(R.id.tv_title_bar_title)));
		assertFalse(bar.findViewById(R.id.iv_title_bar_back).isShown());
		bar.findViewById(R.id.iv_title_bar_right).performClick();
		// The title bar's right button opens the order notice screen by name.
		assertEquals("订单说明", next(main, Gonyong.class).getIntent().getStringExtra("name"));
		View r = row(main, 0, "待支付");
		assertEquals("取消订单", text(r.findViewById(R.id.tv_ok)));
		// On an unpaid row tv_casel pays: 100.00 less one unit of 20 leaves 80.00, and the order
		// moves to "1".
		r.findViewById(R.id.tv_casel).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", o.getString("t_OrderState"));
		assertEquals("80.00", b.getString("userMoney"));
		assertTrue(row(main, 0, "待接单").findViewById(R.id.tv_ok).isShown());

		main = orders(p).get();
		r = row(main, 0, "待接单");
		// The provider's counter shows the one order waiting.
		assertEquals("(1)", text(main.findViewById(R.id.tv_size_ing)));
		assertEquals("拒绝", text(r.findViewById(R.id.tv_casel)));
		assertEquals("接受", text(r.findViewById(R.id.tv_ok)));
		// Accepting moves the order to "2", in service, where an appeal button also shows.
		r.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "2".equals(o.getString("t_OrderState")));
		assertEquals("确认完成", text(row(main, 0, "服务中").findViewById(R.id.tv_ok)));
		assertTrue(row(main, 0, "服务中").findViewById(R.id.tv_shensu).isShown());
		// The provider's confirm moves it to "3", and the provider's row then hides its button.
		row(main, 0, "服务中").findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "3".equals(o.getString("t_OrderState")));
		assertFalse(row(main, 0, "已完成").findViewById(R.id.tv_ok).isShown());

		main = orders(b).get();
		r = row(main, 0, "已完成");
		assertEquals("确认完成", text(r.findViewById(R.id.tv_ok)));
		// The buyer's confirm moves it to "4" and pays the provider the 20.00; the buyer's balance
		// is not touched again.
		r.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", o.getString("t_OrderState"));
		assertEquals("20.00", p.getString("userMoney"));
		assertEquals("80.00", b.getString("userMoney"));
		MainActivity m = main;
		// The order leaves the buyer's first page, and the finished page shows it awaiting review.
		waitFor(() -> count(m, 0) == 0);
		main.findViewById(R.id.tv_size_over).performClick();
		assertEquals("待评价", text(row(main, 1, "立即评价").findViewById(R.id.tv_title)));
		assertEquals("(1)", text(main.findViewById(R.id.tv_size_over1)));
	}

	@Test
	public void buyerEvaluatesTheProviderRepliesWithAPictureAndTheDetailShowsBoth() throws Exception {
		JSONObject b = user("40.00"), p = user("0.00"), a = service(p);
		// State "4" is paid, so order() takes 20 from the buyer, leaving 20.00.
		JSONObject o = order(b, a, "4", "01-01 08:00");
		ActivityController<MainActivity> mc = orders(b);
		MainActivity main = mc.get();
		main.findViewById(R.id.tv_size_over).performClick();
		row(main, 1, "待评价").findViewById(R.id.tv_ok).performClick();
		Pingjia pj = next(main, Pingjia.class);
		((RatingBar) pj.findViewById(R.id.ratingbar)).setRating(4);
		// A rating of 4 shows as "4星".
		assertEquals("4星", text(pj.findViewById(R.id.tv_scrodl)));
		((TextView) pj.findViewById(R.id.value)).setText("准时上线，声音好听");
		// an empty answer is told and leaves the review to send again
		server().answerOnce("AddTalk", "");
		ShadowToast.reset();
		pj.findViewById(R.id.tv_title_bar_right).performClick();
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pj.isFinishing());
		assertEquals(0, handlerFailures());
		pj.findViewById(R.id.tv_title_bar_right).performClick();
		// The second send, answered normally, finishes the screen.
		waitFor(pj::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", o.getString("isTalk"));
		JSONObject review = talk(o, "review");
		// The review carries the rating and is addressed to the provider.
		assertEquals("4 " + p.getString("Guid"), review.getString("t_Star") + " " + review.getString("toUserGuid"));
		// After a pause and resume the row shows the order as reviewed and hides the review
		// button.
		mc.pause().resume();
		assertFalse(row(main, 1, "已评价").findViewById(R.id.tv_ok).isShown());
		// A newer unreviewed order takes over that (recycled) row and shows its button again.
		order(b, a, "4", "01-02 08:00");
		mc.pause().resume();
		row(main, 1, "立即评价");
		View rated = row(main, 1, "已评价");

		// The review shows on the service detail, reached from the provider's avatar in the order row.
		rated.findViewById(R.id.imageView1).performClick();
		FriendsInfoActivity fi = next(main, FriendsInfoActivity.class);
		AdapterView<?> svc = fi.findViewById(R.id.listview);
		waitFor(() -> svc.getAdapter() != null && svc.getCount() == 1);
		svc.performItemClick(null, 0, 0);
		GooodsDetailsActivity gd = next(fi, GooodsDetailsActivity.class);
		// The detail screen loads the review text asynchronously.
		waitFor(() -> view(root(gd), "准时上线，声音好听") != null);

		mc = orders(p);
		main = mc.get();
		main.findViewById(R.id.tv_size_over).performClick();
		// For the provider the reviewed order's row offers a reply.
		View toReply = row(main, 1, "立即回复");
		assertEquals("已评价", text(toReply.findViewById(R.id.tv_title)));
		toReply.findViewById(R.id.tv_ok).performClick();
		HuifuPingjia hf = next(main, HuifuPingjia.class);
		// The reply screen loads the buyer's review, nickname and rating.
		waitFor(() -> "准时上线，声音好听".equals(text(hf.findViewById(R.id.tv_count))));
		assertEquals(b.getString("t_NickName"), text(hf.findViewById(R.id.tv_name)));
		assertEquals(4f, ((RatingBar) hf.findViewById(R.id.ratingbar)).getRating(), 0f);
		hf.findViewById(R.id.tv_title_bar_right).performClick();
		// An empty reply is refused at once.
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		// iv_page opens the picture dialog that picture() answers.
		hf.findViewById(R.id.iv_page).performClick();
		picture(hf);
		((TextView) hf.findViewById(R.id.value)).setText("谢谢老板，下次再约");
		hf.findViewById(R.id.tv_title_bar_right).performClick();
		waitFor(hf::isFinishing);
		assertEquals("1", o.getString("isReply"));
		JSONObject reply = talk(o, "reply");
		// The reply is addressed to the buyer, and its picture can be fetched from the server's
		// image folder.
		assertEquals(b.getString("Guid"), reply.getString("toUserGuid"));
		assertTrue(get("/Attach/Images/" + reply.getString("pic")) > 0);
		mc.pause().resume();
		MainActivity m = main;
		// After the reload the reply button is gone from the provider's finished page.
		waitFor(() -> view(page(m, 1), "立即回复") == null);
		// A new detail screen with the same intent shows the reply as well as the review.
		GooodsDetailsActivity again = Robolectric.buildActivity(GooodsDetailsActivity.class, gd.getIntent()).setup().get();
		waitFor(() -> view(root(again), "谢谢老板，下次再约") != null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void appealedOrderShowsUnderAppealAndBothSidesWriteToIt() throws Exception {
		// State "2" is paid, so order() leaves the buyer at 0.00.
		JSONObject b = user("20.00"), p = user("0.00"), a = service(p);
		JSONObject o = order(b, a, "2", "01-01 08:00");
		ActivityController<MainActivity> mc = orders(b);
		MainActivity main = mc.get();
		row(main, 0, "服务中").findViewById(R.id.tv_shensu).performClick();
		ShengsuActivity1 s1 = next(main, ShengsuActivity1.class);
		s1.findViewById(R.id.tv_title_bar_right).performClick();
		// An empty appeal is refused at once.
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((TextView) s1.findViewById(R.id.et_message)).setText("陪玩迟到一小时");
		appealPictures(s1);
		s1.findViewById(R.id.tv_title_bar_right).performClick();
		waitFor(s1::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Submitting the appeal moves the order to "7".
		assertEquals("7", o.getString("t_OrderState"));
		JSONObject ap = appeals(o).get(0);
		// From and to are checked in one comparison: buyer first, then provider.
		assertEquals(b.getString("Guid") + p.getString("Guid"), ap.getString("t_FromUserGuid") + ap.getString("t_ToUserGuid"));
		// Of the three crops added, only the two real pictures are stored with the appeal.
		assertEquals(2, ap.getJSONArray("Pic").size());
		mc.pause().resume();
		MainActivity m = main;
		// The order leaves the first page and shows on the appeal page, type 2, whose counter
		// shows one.
		waitFor(() -> count(m, 0) == 0);
		main.findViewById(R.id.tv_size_overeding).performClick();
		row(main, 2, "申诉中");
		assertEquals("(1)", text(main.findViewById(R.id.tv_size_size_overed)));

		main = orders(p).get();
		main.findViewById(R.id.tv_size_overeding).performClick();
		// The row title opens the appeal thread, which shows the buyer's text and nickname.
		row(main, 2, "申诉中").findViewById(R.id.tv_title).performClick();
		ShensuNews news = next(main, ShensuNews.class);
		waitFor(() -> view(root(news), "陪玩迟到一小时") != null);
		assertTrue(view(root(news), b.getString("t_NickName")) != null);
		news.findViewById(R.id.tv_login).performClick();
		ShengsuActivity s = next(news, ShengsuActivity.class);
		((TextView) s.findViewById(R.id.et_message)).setText("买家临时改了时间");
		appealPictures(s);
		s.findViewById(R.id.tv_title_bar_right).performClick();
		waitFor(s::isFinishing);
		JSONObject ap2 = appeals(o).get(1);
		// The provider's appeal runs the other way, from provider to buyer.
		assertEquals(p.getString("Guid") + b.getString("Guid"), ap2.getString("t_FromUserGuid") + ap2.getString("t_ToUserGuid"));
		assertEquals(2, ap2.getJSONArray("Pic").size());
		// Any result back from the appeal screen, even a cancelled one, makes the thread reload
		// and show the new text.
		Shadows.shadowOf(news).receiveResult(s.getIntent(), Activity.RESULT_CANCELED, null);
		waitFor(() -> view(root(news), "买家临时改了时间") != null);

		// An answer from the service side is posted straight to the server, then a fresh thread
		// screen shows it.
		post("/admin/answerAppeal", "orderGuid", o.getString("Guid"), "text", "已核实，服务完成", "state", "");
		ShensuNews again = Robolectric.buildActivity(ShensuNews.class, news.getIntent()).setup().get();
		waitFor(() -> view(root(again), "官方客服") != null);
		assertTrue(view(root(again), "已核实，服务完成") != null);
		// Back from the appeal screen the reload fails: the list is emptied, not left showing what it had.
		again.findViewById(R.id.tv_login).performClick();
		ShengsuActivity s2 = next(again, ShengsuActivity.class);
		// The reload after the next return from the appeal screen gets a null answer.
		server().answerOnce("GetAppeal", null);
		Shadows.shadowOf(again).receiveResult(s2.getIntent(), Activity.RESULT_CANCELED, null);
		waitFor(() -> view(root(again), "官方客服") == null);
		// A pull to refresh that fails, or is answered with an empty body (which shows the message), ends.
		PullToRefreshListView list = again.findViewById(R.id.listview);
		server().answerOnce("GetAppeal", null);
		pull(list, true);
		// The pull with a failed answer springs back to the top.
		waitFor(() -> list.getScrollY() == 0);
		server().answerOnce("GetAppeal", "");
		pull(list, true);
		// The empty answer shows the message and also ends the pull.
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()) && list.getScrollY() == 0);
		assertEquals(0, handlerFailures());
	}

	@Test
	public void refusingAndCancellingRefundAndMovesTheStateNoLongerAllowsAreRefused() throws Exception {
		JSONObject b = user("60.00"), p = user("0.00"), a = service(p);
		JSONObject x = order(b, a, "1", "01-01 08:00"), y = order(b, a, "1", "01-02 09:00");
		// Two paid orders took 20 each from 60.00.
		assertEquals("20.00", b.getString("userMoney"));
		MainActivity prov = orders(p).get();
		// The provider's row for the second order is kept from this screen before anything changes
		// it.
		View ry = row(prov, 0, "01-02 09:00");
		row(prov, 0, "01-01 08:00").findViewById(R.id.tv_casel).performClick();
		// Refusing moves the first order to "6" and returns its 20 to the buyer.
		waitFor(() -> "6".equals(x.getString("t_OrderState")));
		assertEquals("40.00", b.getString("userMoney"));

		MainActivity buyer = orders(b).get();
		View by = row(buyer, 0, "01-02 09:00");
		assertEquals("取消订单", text(by.findViewById(R.id.tv_ok)));
		by.findViewById(R.id.tv_ok).performClick();
		// The buyer cancels the second order, which moves it to "5" and returns the other 20, back
		// to 60.00.
		waitFor(() -> "5".equals(y.getString("t_OrderState")));
		assertEquals("60.00", b.getString("userMoney"));
		waitFor(() -> count(buyer, 0) == 0);

		// The provider's screen still shows the cancelled order: accepting it now is refused and nothing moves.
		ry.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "订单状态已变化，请刷新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5", y.getString("t_OrderState"));
		assertEquals("60.00", b.getString("userMoney"));
		// Each move is checked against who asks and the state: the buyer can't accept, a stranger can't cancel, nobody confirms early.
		JSONObject z = order(b, a, "1", "01-03 10:00");
		assertEquals("无权操作该订单", edit(b, z, "2"));
		// A new user with no part in the order is refused the cancel.
		assertEquals("无权操作该订单", edit(user("0.00"), z, "5"));
		assertEquals("订单状态已变化，请刷新", edit(b, z, "4"));
		assertEquals("1", z.getString("t_OrderState"));
	}

	/** A copy of a seed user with its own nickname and the given balance. */
	private static JSONObject user(String money) {
		String id = UUID.randomUUID().toString();
		// The nickname takes the first four characters of the random Guid, so each copy's nickname
		// is its own; t_HX is emptied.
		return newUser("13800138004", "Guid", id, "t_NickName", "单" + id.substring(0, 4), "userMoney", money, "t_HX", "");
	}

	/** The provider's copy of the seed voice-chat service (20 元 a unit), listed under its own Guids. */
	private static JSONObject service(JSONObject p) {
		synchronized (state()) {
			// Serialising and parsing the seed service makes a deep copy, so the Guid changes
			// below never reach the seed record.
			JSONObject a = JSON.parseObject(state().getJSONArray("applies").stream().map(o -> (JSONObject) o)
					.filter(o -> "21".equals(o.getString("styleId"))).findFirst().get().toJSONString());
			a.put("Guid", UUID.randomUUID().toString());
			a.put("t_UserGuid", p.getString("Guid"));
			// The first item gets its own Guid too, since orders name the item by Guid.
			a.getJSONArray("items").getJSONObject(0).put("Guid", UUID.randomUUID().toString());
			state().getJSONArray("applies").add(a);
			return a;
		}
	}

	/** An order of one unit placed by b on a (AddOrder), put into the given state; a paid one is taken from b's balance. */
	private static JSONObject order(JSONObject b, JSONObject a, String st, String start) throws Exception {
		String g = post("/WebService1/UserOrder_WebService.asmx/AddOrder", "userGuid", b.getString("Guid"), "toUserGuid",
				a.getString("t_UserGuid"), "itemGuid", a.getJSONArray("items").getJSONObject(0).getString("Guid"), "count", "1",
				"startTime", start).getJSONArray("result").getJSONObject(0).getString("Guid");
		synchronized (state()) {
			JSONObject o = where("orders", "Guid", g).get(0);
			o.put("t_OrderState", st);
			// Every state but "0" counts as paid and takes the 20 price of one unit from b:
			// "100.00" becomes "80.00", kept at two decimals.
			if (!st.equals("0")) b.put("userMoney", new BigDecimal(b.getString("userMoney")).subtract(new BigDecimal(20)).setScale(2).toPlainString());
			return o;
		}
	}

	/** EditOrderState asked directly by who; its result text. */
	private static String edit(JSONObject who, JSONObject o, String st) throws Exception {
		// The state change goes straight to the server, skipping the screens, so the server's own
		// checks are tested.
		return call("/WebService1/UserOrder_WebService.asmx/EditOrderState", "userGuid", who.getString("Guid"), "orderGuid",
				o.getString("Guid"), "state", st).getString("result");
	}

	private static JSONObject talk(JSONObject o, String type) {
		// The first talk of that type linked to the order; get(0) throws if none is stored.
		return where("talks", t -> type.equals(t.getString("type")) && o.getString("Guid").equals(t.getString("associate"))).get(0);
	}

	private static List<JSONObject> appeals(JSONObject o) {
		return where("appeals", "t_OrderGuid", o.getString("Guid"));
	}

	/** Logs in as u, opens the orders tab of a new main screen and waits for its first page. */
	private static ActivityController<MainActivity> orders(JSONObject u) {
		SpUtils.putData(RuntimeEnvironment.getApplication(), "is_Login", false);
		login(u.getString("t_UserMobile"), "123456");
		// Each call builds a new MainActivity, so screens made earlier keep what they showed, as
		// the refusing test relies on.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		mc.get().findViewById(R.id.tv_tab3).performClick();
		// The first page can be found only after the orders tab has created it.
		waitFor(() -> page(mc.get(), 0) != null);
		return mc;
	}

	private static View third(MainActivity main) {
		return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentThird).findFirst().get().getView();
	}

	/** The list of the orders tab's page ("type" "0", "1", "2"), or null before it exists. */
	private static WRefreshListView page(MainActivity main, int type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentThird) for (Fragment d : f.getChildFragmentManager().getFragments())
				if (d instanceof DingDAnfragment && d.getArguments().getString("type").equals(type + "")) return (WRefreshListView) d.getView();
		}
		return null;
	}

	private static int count(MainActivity main, int type) {
		ListView l = page(main, type).getRefreshableView();
		// Header and footer views are not orders: a count of 3 with one header and one footer is 1
		// order.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Waits for the row of the page that shows this text. */
	private static View row(MainActivity main, int type, String text) {
		// Both the page and the row can appear late; view() finds only shown text, so rows in a
		// hidden page are not matched.
		waitFor(() -> page(main, type) != null && view(page(main, type), text) != null);
		return row(view(page(main, type), text));
	}

	/** The list row holding v. */
	private static View row(View v) {
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The shown TextView with exactly this text. */
	private static View view(View v, String text) {
		// Depth first; a subtree that is not shown is skipped as a whole, and the first match is
		// returned.
		if (v == null || !v.isShown()) return null;
		if (v instanceof TextView && text.equals(text(v))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = view(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Picks "from the album" in the picture dialog, returns a picture and its crop to the screen. */
	private static void picture(Activity a) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A real PNG in one colour, used as the cropped picture.
		bmp.eraseColor(Color.rgb(200, 120, 40));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		picture(a, png.toByteArray());
	}

	/** As picture, with a crop whose file holds these bytes. */
	private static void picture(Activity a, byte[] file) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
		ShadowActivity s = Shadows.shadowOf(a);
		// The first activity the dialog starts is answered with a gallery content URI, after which
		// the screen starts a crop.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = s.getNextStartedActivity();
		// The crop's output goes to PotoCast.uritempFile; the given bytes are written there before
		// the crop result is delivered, so the screen reads them.
		try (OutputStream out = new FileOutputStream(PotoCast.uritempFile.getPath())) {
			out.write(file);
		}
		s.receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The wait lets the screen handle the crop result before the caller goes on.
		waitFor(() -> true);
	}

	/**
	 * Adds pictures to an appeal screen's grid (its first cell adds one): two, then a crop that is no picture, which is
	 * not added; a long press on the add cell, confirmed, deletes nothing.
	 */
	private static void appealPictures(Activity a) throws Exception {
		GridView grid = a.findViewById(R.id.gv_picture);
		// Three rounds through the add cell: two real pictures, then bytes that are no picture.
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, 0, 0);
			if (i < 2) picture(a);
			else picture(a, "no picture".getBytes());
		}
		// Three cells: the add cell and the two pictures, since the third crop was not added.
		assertEquals(3, grid.getAdapter().getCount());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// A confirmed long press on the add cell leaves all three cells.
		assertEquals(3, grid.getAdapter().getCount());
	}
}
