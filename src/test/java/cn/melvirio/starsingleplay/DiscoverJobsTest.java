/*
 * Tests the discover-and-buy screens under Robolectric against the stub server. Each test seeds
 * the server's shared JSON state (users, applies, orders, talks), builds activities, waits for
 * answers that arrive asynchronously, then checks views, started intents and the stored records.
 * user and provider make fresh records whose nicknames carry the counter n; find and click locate
 * views by their exact text; detail chains the home screen to a provider's detail page. Writes to
 * state() are made while holding its monitor, which the server thread also waits on, so holding
 * that monitor delays a request and lets a test order events against the app.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import cn.melvirio.starsingleplay.activity.ActiveListActivity;
import cn.melvirio.starsingleplay.activity.AllCateActivity;
import cn.melvirio.starsingleplay.activity.GetOrderActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.activity.PaySuccessActivity;
import cn.melvirio.starsingleplay.activity.RatingActivity;
import cn.melvirio.starsingleplay.activity.SignInActivity;
import cn.melvirio.starsingleplay.activity.WebContent;
import cn.melvirio.starsingleplay.activity.mine.YueActvity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.bean.Msg;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.cate.CateFragment;
import cn.melvirio.starsingleplay.fragment.rating.CharmFragment;
import cn.melvirio.starsingleplay.pop.SelectymdPop;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;

/** Discover and buy: home, categories and search, service detail, order and pay, rankings, sign-in, announcements. */
public class DiscoverJobsTest extends UiTest {
	/**
	 * Shared by every test in the class and never reset. Nicknames append it so records seeded by
	 * earlier tests in the same server don't match; for example, with n at 3, provider("首页大神" + n,
	 * ...) builds the name "首页大神3" before user() raises n to 4.
	 */
	private static int n;

	/** A new user copied from a demo user, with its own nickname and balance (n counts them, for new names). */
	private static JSONObject user(String nick, String money) {
		// Raised before the copy is made, so the next call's caller reads a new value.
		n++;
		// The first argument names the demo user whose record is copied; each following pair
		// replaces that field, here the nickname and the balance.
		return newUser("13800138002", "t_NickName", nick, "userMoney", money);
	}

	/** A new provider of 王者荣耀 (listed first on the home row): a group 排位上分 with two rank items, and 陪玩一局 at 15. */
	private static JSONObject provider(String nick, String orders, String added) {
		// A provider starts with a zero balance; only its apply matters to these tests.
		JSONObject u = user(nick, "0.00");
		// styleId '11' is the category that later shows up as the intent extra cate "11". The
		// first item is a group with no name or price of its own, whose two sub-items cost 30 and
		// 50; the second is a single order at 15 with no sub-items.
		JSONObject a = JSON.parseObject("{state:'1',reason:'',t_IsReceive:'1',t_IsSet:'T',styleId:'11',t_Remark:'稳定上分',t_Audio:'',"
				+ "t_Pic:'seed/show-xiaolu-wzry.png',items:[{t_SonServiceStyleId:'111',t_ServiceName:'',t_Pic:'seed/style-wzry-rank.png',"
				+ "t_Price:'',t_IsMargin:'0',SonItems:[{t_sItemId:'11103',t_eItemId:'11104',t_OverTime:'2小时',t_Price:'30',t_SafeMargin:'',"
				+ "t_EfficiencyMargin:''},{t_sItemId:'11104',t_eItemId:'11105',t_OverTime:'3小时',t_Price:'50',t_SafeMargin:'',"
				+ "t_EfficiencyMargin:''}]},{t_SonServiceStyleId:'',t_ServiceName:'陪玩一局',t_Pic:'seed/style-wzry.png',t_Price:'15',"
				+ "t_IsMargin:'0',SonItems:[]}]}");
		// t_UserGuid ties the apply to its provider, and orders and added feed the total and
		// newest orderings that the category tests compare.
		a.fluentPut("Guid", guid()).fluentPut("t_UserGuid", u.get("Guid")).fluentPut("t_OrderNum", orders).fluentPut("t_AddDate", added);
		// Each item and sub-item gets its own Guid, so an order or a price change can point at
		// exactly one of them.
		for (Object it : a.getJSONArray("items")) {
			((JSONObject) it).put("Guid", guid());
			for (Object x : ((JSONObject) it).getJSONArray("SonItems")) ((JSONObject) x).put("Guid", guid());
		}
		// Taken because the server thread reads the same state concurrently.
		synchronized (state()) {
			state().getJSONArray("applies").add(a);
		}
		// a is the same object added to applies, so later puts on it (t_Audio, t_Price) change
		// what the server serves for this provider.
		return u.fluentPut("apply", a);
	}

	private static String guid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Reads the balance stored on the server, not the one the app displays.
	 */
	private static String money(JSONObject u) {
		return where("users", "Guid", u.get("Guid")).get(0).getString("userMoney");
	}

	/** The first shown TextView under root with exactly this text. */
	private static TextView find(View v, String text) {
		// Skips both INVISIBLE and GONE views together with their subtrees, so text in hidden
		// cards or rows is never matched.
		if (v.getVisibility() != View.VISIBLE) return null;
		// The whole text must be equal; a view holding "15元/局" does not match "15元".
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		// Searches depth first in child order, so the first match in layout order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** Waits for the text, then clicks it or the nearest clickable view around it. */
	private static void click(View root, String text) {
		// The view is looked up again after the wait because the condition only reports whether it
		// exists.
		waitFor(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private static void waitToast(String text) {
		// Compares only the latest toast, so a test that expects the same text twice calls
		// ShadowToast.reset() first; otherwise the old toast would pass the wait at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MainActivity home() {
		// setup() runs the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Home, then the provider's cell in the 王者荣耀 row, as homeListsProvidersByCategory does. */
	private static GooodsDetailsActivity detail(JSONObject p) {
		MainActivity main = home();
		click(main.findViewById(R.id.lv_datalist), p.getString("t_NickName"));
		GooodsDetailsActivity d = next(main, GooodsDetailsActivity.class);
		// goodsDetail is non-null once the detail answer has been applied, so callers can read
		// items and reviews right away.
		waitFor(() -> d.goodsDetail != null);
		return d;
	}

	private static View page(Activity a, java.util.function.Predicate<Fragment> which) {
		// get() throws if no fragment matches; the callers' predicates cast each fragment, so they
		// only suit activities whose fragments are all of that type.
		return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().stream().filter(which)
				.findFirst().get().getView();
	}

	/** Picks the start time in SelectymdPop (its first choice, "现在"). */
	private static String pickTime(GetOrderActivity o) {
		o.findViewById(R.id.tv_time).performClick();
		// The picker opens as a popup window, found as the latest one shown in the application.
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		// Confirming without scrolling keeps the first choice.
		p.getContentView().findViewById(R.id.tv_sure).performClick();
		String time = text(o, R.id.tv_time);
		// The chosen time reads month-day hour:minute, such as "03-10 15:00", and is returned so
		// callers can match it on the order.
		assertTrue(time, time.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		return time;
	}

	/** The home tab lists providers by category; a cell opens that provider's service. */
	@Test
	public void homeListsProvidersByCategory() {
		JSONObject p = provider("首页大神" + n, "900000", "2099-01-01 00:00:00");
		MainActivity main = home();
		ListView list = main.findViewById(R.id.lv_datalist);
		// Other providers share the list, so the test waits for this name to appear before
		// searching the rows.
		waitFor(() -> find(list, p.getString("t_NickName")) != null);
		View row = list.getChildAt(0);
		// Scans rows until the one holding the provider; the wait above ensures such a row exists.
		for (int i = 1; find(row, p.getString("t_NickName")) == null; i++) row = list.getChildAt(i);
		assertEquals("王者荣耀", text(row, R.id.tv_title));
		click(list, p.getString("t_NickName"));
		// getNextStartedActivity also removes the intent, which is then used to build the detail
		// screen with the same id and cate extras.
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(p.get("Guid"), next.getStringExtra("id"));
		assertEquals("11", next.getStringExtra("cate"));
		GooodsDetailsActivity d = Robolectric.buildActivity(GooodsDetailsActivity.class, next).setup().get();
		waitFor(() -> p.getString("t_NickName").equals(text(d, R.id.tv_nickname)));
		assertEquals("王者荣耀", text(d, R.id.tv_gamename));
	}

	/** A category page lists a style's providers, search filters them, monthly/total/newest order them. */
	@Test
	public void categoryPageListsSearchesAndRanks() {
		// A tag unique to this run lets the search match only this test's two providers.
		String tag = "搜" + n;
		// a has more orders (5 against 1) while b was added later, so the two lead different
		// orderings.
		JSONObject a = provider(tag + "甲", "5", "2099-01-01 00:00:00"), b = provider(tag + "乙", "1", "2099-02-01 00:00:00");
		// A finished order of b's apply dated now, bought by a, gives b this month's order, so the
		// monthly board leads with b while the total board leads with a.
		JSONObject done = JSON.parseObject("{t_OrderState:'4',isTalk:'0',isReply:'0',t_OrderMoney:'30.00'}").fluentPut("Guid", guid())
				.fluentPut("apply", b.getJSONObject("apply").get("Guid")).fluentPut("t_UserGuid", a.get("Guid")).fluentPut("provider", b.get("Guid"))
				.fluentPut("t_OrderDate", java.time.LocalDateTime.now().toString().replace('T', ' ').substring(0, 19));
		synchronized (state()) {
			state().getJSONArray("orders").add(done);
		}
		MainActivity main = home();
		main.findViewById(R.id.ll_menu3).performClick();
		AllCateActivity c;
		synchronized (state()) { // the styles arrive after the first layout, as over a network (the pages exist only then)
			c = next(main, AllCateActivity.class);
		}
		ListView cates = c.findViewById(R.id.lv_catelist);
		waitFor(() -> find(cates, "手绘") != null);
		// The category list begins with the seeded styles in this order.
		assertEquals("手绘", text(cates.getChildAt(0), R.id.tv_catetitle));
		assertEquals("大神代练", text(cates.getChildAt(1), R.id.tv_catetitle));
		// Index 0 is the left board and index 1 the right one; both pages are read as views here.
		View left = page(c, f -> ((CateFragment) f).index == 0), right = page(c, f -> ((CateFragment) f).index == 1);
		// 阿杰 belongs to the default category, so this confirms the left page had its first load
		// before 王者荣耀 is chosen.
		waitFor(() -> find(left, "阿杰") != null);
		click(cates, "王者荣耀");
		// After the category switch both boards must show b before the search starts.
		waitFor(() -> find(left, tag + "乙") != null && find(right, tag + "乙") != null);
		EditText search = c.findViewById(R.id.et_searchtext);
		search.setText(tag);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search's answer, not the category's earlier one, which may also lead with 乙.
		waitFor(() -> text(left, R.id.tv_nickname1).equals(tag + "乙") && text(left, R.id.tv_nickname2).equals(tag + "甲"));
		// Only two providers match, so the third card stays hidden.
		assertEquals(View.INVISIBLE, left.findViewById(R.id.rl_l3).getVisibility());
		assertEquals("15元/局", text(left, R.id.tv_price1));
		assertEquals("月榜", text(c, R.id.tv_lefttext));
		// Up to page 2 (there is none), then the other board starts again from page 1.
		pullUp(left.findViewById(R.id.scv_content));
		waitToast("已加载全部");
		// tv_lefttext2 switches the left board to the total ordering, whose title then reads 总榜.
		c.findViewById(R.id.tv_lefttext2).performClick();
		waitFor(() -> text(left, R.id.tv_nickname1).equals(tag + "甲"));
		assertEquals("总榜", text(c, R.id.tv_lefttext));
		// a's 5 orders are shown on its card.
		assertEquals("接单5次", text(left, R.id.tv_ordernum1));
		waitFor(() -> text(right, R.id.tv_nickname1).equals(tag + "乙"));
		// The right board lists the newest first, so b leads and a is the second card.
		c.findViewById(R.id.rl_right).performClick();
		right.findViewById(R.id.rl_l2).performClick();
		Intent next = Shadows.shadowOf(c).getNextStartedActivity();
		assertEquals(GooodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a.get("Guid"), next.getStringExtra("id"));
		assertEquals("11", next.getStringExtra("cate"));

		// A first page that can't be read empties the list and its top cards together.
		answer(NetConstant.GETSERVICESLIST_URL, "服务器维护中");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> left.findViewById(R.id.rl_l1).getVisibility() == View.INVISIBLE);
	}

	/** A pull up that failed, or found no more providers, asks for the same page the next time. */
	@Test
	public void categoryPageAfterAFailedPullUp() {
		String tag = "翻页" + n;
		// Eleven providers span two pages when a first page holds ten entries (three top cards and
		// seven rows).
		for (int i = 0; i < 11; i++) provider(tag + i, "0", "2000-01-01 00:00:00");
		MainActivity main = home();
		main.findViewById(R.id.ll_menu3).performClick();
		AllCateActivity c;
		synchronized (state()) { // as in categoryPageListsSearchesAndRanks, the styles arrive after the first layout
			c = next(main, AllCateActivity.class);
		}
		ListView cates = c.findViewById(R.id.lv_catelist);
		waitFor(() -> find(cates, "手绘") != null);
		View left = page(c, f -> ((CateFragment) f).index == 0);
		waitFor(() -> find(left, "阿杰") != null);
		click(cates, "王者荣耀");
		// the category's answer is in before the search, which it could otherwise overwrite
		waitFor(() -> find(left, "阿杰") == null);
		ListView rows = left.findViewById(R.id.lv_rating);
		EditText search = c.findViewById(R.id.et_searchtext);
		search.setText(tag);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> text(left, R.id.tv_nickname1).startsWith(tag) && rows.getAdapter().getCount() == 7); // the first three are the cards
		// A null answer makes the next list request fail.
		answer(NetConstant.GETSERVICESLIST_URL, null);
		ShadowToast.reset();
		pullUp(left.findViewById(R.id.scv_content));
		waitToast("获取列表失败，请检查网络");
		// Repeating the pull up asks for page 2 again and gets the eleventh provider, so the rows
		// go from 7 to 8.
		pullUp(left.findViewById(R.id.scv_content));
		waitFor(() -> rows.getAdapter().getCount() == 8);
		ShadowToast.reset();
		// Page 3 is empty, which only shows the toast and leaves the page number as it was.
		pullUp(left.findViewById(R.id.scv_content));
		waitToast("已加载全部");
		// Ten more providers make 21, so page 3 now holds the 21st and the rows go from 8 to 9.
		for (int i = 11; i < 21; i++) provider(tag + i, "0", "2000-01-01 00:00:00");
		pullUp(left.findViewById(R.id.scv_content));
		waitFor(() -> rows.getAdapter().getCount() == 9);		// The other board starts again from page 1.
		c.findViewById(R.id.tv_lefttext2).performClick();
		// After the switch the other board reloads page 1: three cards and seven rows.
		waitFor(() -> rows.getAdapter().getCount() == 7);
	}

	/** Categories and rankings on screens made again (the pagers give back their pages without getItem): categories load, the wealth board switches. */
	@Test
	public void pagersMadeAgain() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.ll_menu3).performClick();
		ActivityController<AllCateActivity> c;
		synchronized (state()) { // as in categoryPageListsSearchesAndRanks, the styles arrive after the first layout
			// follow keeps the controller, which recreate needs below.
			c = follow(main, AllCateActivity.class);
		}
		waitFor(() -> find(c.get().findViewById(R.id.lv_catelist), "手绘") != null);
		// Holding the monitor during recreate delays the styles until the remade pages exist.
		synchronized (state()) {
			c.recreate();
		}
		View left = page(c.get(), f -> ((CateFragment) f).index == 0);
		// Throws if the remade activity lacks the right page.
		page(c.get(), f -> ((CateFragment) f).index == 1);
		waitFor(() -> find(left, "阿杰") != null);

		ActivityController<RatingActivity> r = Robolectric.buildActivity(RatingActivity.class).setup();
		// Recreated before any switch, so the wealth page below is one that was handed back
		// without getItem.
		r.recreate();
		r.get().findViewById(R.id.rl_right).performClick();
		View wealth = page(r.get(), f -> ((CharmFragment) f).index == 1);
		// the page's first load has its answer, which could otherwise come after the toggle's
		waitFor(() -> !text(wealth, R.id.tv_nickname1).isEmpty());
		r.get().findViewById(R.id.tv_righttext2).performClick();
		assertEquals("星财富（总榜）", text(r.get(), R.id.tv_righttextname));
		// The expected leader is read by calling the server directly with the same query the
		// wealth total board sends; the root URL is cut off to leave the path.
		String top = call(NetConstant.RATINGLIST_URL.substring(server().rootUrl().length()), "charmType", "1", "wealthType", "1", "type", "2",
				"Page", "1", "pageSize", "10").getJSONArray("result").getJSONObject(0).getString("t_NickName");
		waitFor(() -> text(wealth, R.id.tv_nickname1).equals(top));
	}

	/** A pull up on the reviews that failed asks for the same page the next time. */
	@Test
	public void reviewsPageAfterAFailedPullUp() {
		JSONObject p = provider("多评大神" + n, "0", "2099-01-01 00:00:00"), buyer = user("评价人" + n, "0.00");
		synchronized (state()) {
			// Thirty-one reviews on one apply: the first page shows thirty, the second holds one.
			for (int i = 0; i < 31; i++)
				state().getJSONArray("talks").add(JSON.parseObject("{type:'review',toUserGuid:'',t_Star:'4',pic:'',t_Date:'2099-01-02 00:00:00'}")
						.fluentPut("Guid", guid()).fluentPut("t_FromUserGuid", buyer.get("Guid")).fluentPut("associate", guid())
						.fluentPut("apply", p.getJSONObject("apply").get("Guid")).fluentPut("t_Contents", "评价" + i));
		}
		GooodsDetailsActivity d = Robolectric.buildActivity(GooodsDetailsActivity.class,
				new Intent().putExtra("id", p.getString("Guid")).putExtra("cate", "11")).setup().get();
		ListView reviews = d.findViewById(R.id.lv_commenditem);
		waitFor(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 30);
		// A null answer makes the next review request fail with a toast.
		answer(NetConstant.RECOMMENDLIST_URL, null);
		ShadowToast.reset();
		pullUp(d.findViewById(R.id.sv_content));
		waitToast("获取评论列表失败，请检查网络。");
		// The retry asks for page 2 again, so the count reaches 31.
		pullUp(d.findViewById(R.id.sv_content));
		waitFor(() -> reviews.getAdapter().getCount() == 31);
	}

	/** A voice intro that fails to load stays hidden and is not loaded again; leaving the page releases its player. */
	@Test
	public void voiceIntroThatFailsToLoad() {
		JSONObject p = provider("哑音大神" + n, "0", "2099-01-01 00:00:00");
		String audio = "2099/01/01/" + guid() + ".mp3";
		p.getJSONObject("apply").put("t_Audio", audio);
		// The negative preparation delay keeps Robolectric's player preparing, so the test can
		// raise the error itself.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetConstant.MEDIA + audio), new ShadowMediaPlayer.MediaInfo(125000, -1));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the player the page creates, since the test has no other handle on
		// it.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		ActivityController<GooodsDetailsActivity> c = Robolectric.buildActivity(GooodsDetailsActivity.class,
				new Intent().putExtra("id", p.getString("Guid")).putExtra("cate", "11")).setup();
		waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.PREPARING);
		// Reports an I/O failure to the page's error listener while the player is still preparing.
		player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		waitFor(() -> true);
		assertEquals(ShadowMediaPlayer.State.ERROR, player[0].getState());
		assertEquals(View.GONE, c.get().findViewById(R.id.ll_hasvideo).getVisibility());
		// Destroying the page must release the player, which moves its state to END.
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	/** The detail shows the provider, priced items, reviews with replies and the voice intro; add friend; chat. */
	@Test
	public void serviceDetailShowsItemsReviewsAndVoice() {
		JSONObject p = provider("详情大神" + n, "910000", "2099-01-01 00:00:00"), buyer = user("看客" + n, "0.00");
		String audio = "2099/01/01/" + guid() + ".mp3", apply = p.getJSONObject("apply").getString("Guid"), order = guid();
		p.getJSONObject("apply").put("t_Audio", audio);
		// A zero preparation delay prepares at once; the 125000 ms duration is 2 minutes 5
		// seconds, shown as "02:05".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetConstant.MEDIA + audio), new ShadowMediaPlayer.MediaInfo(125000, 0));
		synchronized (state()) {
			// A review and a reply share the associate order id, which links the reply to the
			// review; only the review names the apply.
			state().getJSONArray("talks").add(JSON.parseObject("{type:'review',toUserGuid:'',t_Star:'4',pic:'',t_Date:'2099-01-02 00:00:00'}")
					.fluentPut("Guid", guid()).fluentPut("t_FromUserGuid", buyer.get("Guid")).fluentPut("associate", order)
					.fluentPut("apply", apply).fluentPut("t_Contents", "打得真好"));
			state().getJSONArray("talks").add(JSON.parseObject("{type:'reply',toUserGuid:'',t_Star:'0',pic:'',t_Date:'2099-01-03 00:00:00'}")
					.fluentPut("Guid", guid()).fluentPut("t_FromUserGuid", p.get("Guid")).fluentPut("associate", order)
					.fluentPut("t_Contents", "谢谢老板"));
		}
		login(buyer.getString("t_UserMobile"), "123456");
		GooodsDetailsActivity d = detail(p);
		View items = d.findViewById(R.id.lv_levelerorderlist), reviews = d.findViewById(R.id.lv_commenditem);
		waitFor(() -> find(reviews, "打得真好") != null);
		List<String> shown = texts(items);
		// The group's range comes from its sub-items' prices 30 and 50.
		assertTrue(shown.toString(), shown.containsAll(List.of("排位上分", "30~50元/局", "陪玩一局", "15元/局")));
		assertTrue(texts(reviews).containsAll(List.of(buyer.getString("t_NickName"), "谢谢老板")));
		waitFor(() -> "全部评论(1)".equals(text(d, R.id.tv_allcritical)));
		// One review with 4 stars gives an average of 4.0.
		assertEquals("4.0", text(d, R.id.tv_totalstars));
		assertEquals("稳定上分", text(d, R.id.tv_remark));
		waitFor(() -> d.findViewById(R.id.ll_hasvideo).getVisibility() == View.VISIBLE);
		assertEquals("02:05", text(d, R.id.tv_vtime));
		ShadowToast.reset();
		d.findViewById(R.id.rl_playvoidb).performClick();
		// A prepared intro plays without any error toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.iv_rightimg).performClick();
		waitToast("好友申请已发送");
		assertEquals(View.GONE, d.findViewById(R.id.iv_rightimg).getVisibility());
		// Exactly one request from the buyer to this provider was stored.
		assertEquals(1, where("requests", "from", buyer.get("Guid")).stream().filter(r -> p.get("Guid").equals(r.get("to"))).count());
		d.findViewById(R.id.tv_callgod).performClick();
		Intent chat = Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(p.get("Guid"), chat.getStringExtra("friendid"));
		// The chat is opened to the provider with isPaas "0".
		assertEquals("0", chat.getStringExtra("isPaas"));
	}

	/** A price that is not a number shows as given and can't be ordered; a single order's recycled row hides a group's items. */
	@Test
	public void pricesThatAreNotNumbersAreShownAndRefused() {
		JSONObject p = provider("面议大神" + n, "0", "2000-01-01 00:00:00"), buyer = user("面议买家" + n, "100.00");
		JSONObject group = p.getJSONObject("apply").getJSONArray("items").getJSONObject(0);
		// Only the group's second sub-item and the single order get a price that is not a number;
		// the first sub-item keeps 30.
		group.getJSONArray("SonItems").getJSONObject(1).put("t_Price", "面议");
		p.getJSONObject("apply").getJSONArray("items").getJSONObject(1).put("t_Price", "面议");
		login(buyer.getString("t_UserMobile"), "123456");
		GooodsDetailsActivity d = Robolectric.buildActivity(GooodsDetailsActivity.class,
				new Intent().putExtra("id", p.getString("Guid")).putExtra("cate", "11")).setup().get();
		waitFor(() -> d.goodsDetail != null);
		ListView items = d.findViewById(R.id.lv_levelerorderlist);
		// The group must be expanded before its sub-items can be found.
		click(items, "排位上分");
		// The price text is shown unchanged with the unit appended.
		click(items, "面议元/局");
		waitToast("代练订单价格异常，不能下单");
		ShadowToast.reset();
		click(items, "陪玩一局");
		waitToast("代练订单价格异常，不能下单");
		// Neither refusal opened the order screen.
		assertNull(Shadows.shadowOf(d).getNextStartedActivity());
		View expanded = items.getChildAt(0);
		// Passes the expanded group row as the recycled view for position 1, the single order,
		// whose sub-list must then be hidden.
		items.getAdapter().getView(1, expanded, items);
		assertEquals(View.GONE, expanded.findViewById(R.id.lv_goodsitem).getVisibility());
	}

	/** An item of a group, two of them, a start time, paid from the balance: success screen, balance, order in the orders tab. */
	@Test
	public void orderAndPayFromTheBalance() {
		JSONObject p = provider("下单大神" + n, "920000", "2099-01-01 00:00:00"), buyer = user("买家" + n, "100.00");
		login(buyer.getString("t_UserMobile"), "123456");
		GooodsDetailsActivity d = detail(p);
		View items = d.findViewById(R.id.lv_levelerorderlist);
		click(items, "排位上分");
		// "黄金 - 铂金" is the first sub-item, priced 30.
		click(items, "黄金 - 铂金");
		GetOrderActivity o = next(d, GetOrderActivity.class);
		assertEquals(p.getString("t_NickName"), text(o, R.id.tv_nickname));
		assertEquals("排位上分 黄金 - 铂金", text(o, R.id.tv_goodsname));
		assertEquals("30元", text(o, R.id.tv_price));
		o.findViewById(R.id.tv_submit).performClick();
		// Submitting before a start time is picked is refused at once, without any server call.
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
		o.findViewById(R.id.tv_add).performClick();
		// Two of the 30 item make 60.
		assertEquals("60元", text(o, R.id.tv_totalmoney));
		// At minute 50 today's first hour is the next one, from :00.
		new SelectymdPop(o, "2099-03-10 14:50:00").show(o.findViewById(R.id.tv_time), (TextView) o.findViewById(R.id.tv_time));
		View hours = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wv_month1);
		// A wheel row is 40 dp, converted to pixels here.
		float row = 40 * o.getResources().getDisplayMetrics().density;
		// Down at two rows, moved to one row after 1000 ms and released at 2000 ms: a drag of one
		// row height.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 0, 2 * row }, { MotionEvent.ACTION_MOVE, 1000, row }, { MotionEvent.ACTION_UP, 2000, row } })
			hours.dispatchTouchEvent(MotionEvent.obtain(0, (long) e[1], (int) e[0], 10, e[2], 0));
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure).performClick();
		assertEquals("03-10 15:00", text(o, R.id.tv_time));
		// The popup is then used again with its first choice, which sets the time the order must
		// carry.
		String time = pickTime(o);
		o.findViewById(R.id.tv_submit).performClick();
		// Submitting is asynchronous, so the test waits for the success screen to be started.
		waitFor(() -> Shadows.shadowOf(o).peekNextStartedActivity() != null);
		PaySuccessActivity s = next(o, PaySuccessActivity.class);
		assertTrue(texts(s).containsAll(List.of(p.getString("t_NickName"), "王者荣耀", time, "2", "60.00")));

		// 100.00 less the 60.00 paid.
		assertEquals("40.00", money(buyer));
		JSONObject ord = where("orders", "t_UserGuid", buyer.get("Guid")).get(0);
		// State 1 is what the orders tab shows as 待接单.
		assertEquals("1", ord.get("t_OrderState"));
		assertEquals("2", ord.get("count"));
		assertEquals(time, ord.get("t_OrderRemark"));
		assertEquals(p.get("Guid"), ord.get("provider"));
		// The account record is found by the order number and holds the charge.
		assertEquals("60.00", where("accounts", "t_AccountNO", ord.get("t_OrderNo")).get(0).get("t_ReduceReward"));
		MainActivity main = home();
		main.findViewById(R.id.tv_tab3).performClick();
		waitFor(() -> find(main.getWindow().getDecorView(), p.getString("t_NickName")) != null);
		assertTrue(texts(main).contains("待接单"));
	}

	/** Order refusals: too little balance shows the app's message and opens the wallet; the server refuses a charge above the balance. */
	@Test
	public void payingMoreThanTheBalanceIsRefused() {
		JSONObject p = provider("穷鬼大神" + n, "930000", "2099-01-01 00:00:00"), buyer = user("穷买家" + n, "10.00");
		login(buyer.getString("t_UserMobile"), "123456");
		GooodsDetailsActivity d = detail(p);
		click(d.findViewById(R.id.lv_levelerorderlist), "陪玩一局");
		GetOrderActivity o = next(d, GetOrderActivity.class);
		// A single order priced 15, once.
		assertEquals("15元", text(o, R.id.tv_totalmoney));
		pickTime(o);
		o.findViewById(R.id.tv_submit).performClick();
		waitToast("余额不足，请先充值");
		assertEquals(YueActvity.class.getName(), Shadows.shadowOf(o).getNextStartedActivity().getComponent().getClassName());
		// The refused submit still stored the order, in state 0 and unpaid.
		JSONObject ord = where("orders", "t_UserGuid", buyer.get("Guid")).get(0);
		assertEquals("0", ord.get("t_OrderState"));
		assertEquals("10.00", money(buyer));

		// The balance drops after the app read it (GetAccount) and before it pays: the server refuses the charge.
		Thread getAccount;
		synchronized (state()) {
			where("users", "Guid", buyer.get("Guid")).get(0).put("userMoney", "20.00");
			ShadowToast.reset();
			o.findViewById(R.id.tv_submit).performClick();
			// While the test holds the monitor, the app's balance request is stuck on the server
			// thread.
			getAccount = blockedServerThread();
		}
		while (getAccount.getState() == Thread.State.BLOCKED) Thread.onSpinWait();
		synchronized (state()) {
			where("users", "Guid", buyer.get("Guid")).get(0).put("userMoney", "10.00");
		}
		waitToast("余额不足，请先充值");
		assertNull(Shadows.shadowOf(o).getNextStartedActivity());
		assertEquals("0", ord.get("t_OrderState"));
		assertEquals("10.00", money(buyer));
		// A refused charge leaves no account record.
		assertTrue(where("accounts", "t_UserGuid", buyer.get("Guid")).isEmpty());
	}

	/** The server thread waiting for the store while the test holds it. */
	private static Thread blockedServerThread() {
		// Gives the request 15 seconds to reach the server thread, named "stubserver", and fail
		// otherwise.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("stubserver") && t.getState() == Thread.State.BLOCKED) return t;
		throw new AssertionError("no request reached the server");
	}

	/** Charm and wealth boards, monthly then total; the podium opens a profile; rows show the city. */
	@Test
	public void rankingsByCharmAndWealth() {
		String[] nick = {"榜A" + n, "榜B" + n, "榜C" + n, "榜D" + n};
		JSONObject[] u = new JSONObject[4];
		for (int i = 0; i < 4; i++) {
			u[i] = user(nick[i], "0.00");
			synchronized (state()) {
				// Total charm falls from 90000003 with i, but in the monthly figures B (90000004)
				// passes A (90000003). C leads monthly wealth and D total wealth, each at
				// 90000009. These are the stored records, hence the lock.
				u[i].fluentPut("t_Charm", String.valueOf(90000003 - i)).fluentPut("t_Wealth", i == 3 ? "90000009" : "0").fluentPut("t_City", "027")
						.fluentPut("t_MonthCharm", String.valueOf(i == 1 ? 90000004 : 90000003 - i)).fluentPut("t_MonthWealth", i == 2 ? "90000009" : "0");
			}
		}
		MainActivity main = home();
		main.findViewById(R.id.iv_ratingact).performClick();
		RatingActivity r = next(main, RatingActivity.class);
		View charm = page(r, f -> ((CharmFragment) f).index == 0), wealth = page(r, f -> ((CharmFragment) f).index == 1);
		ListView rows = charm.findViewById(R.id.lv_rating);
		// Also waits for the rows under the three podium cards to be drawn.
		waitFor(() -> text(charm, R.id.tv_nickname1).equals(nick[1]) && rows.getChildCount() > 0);
		assertEquals(nick[0], text(charm, R.id.tv_nickname2));
		assertEquals("90000004", text(charm, R.id.tv_con1));
		View row = rows.getChildAt(0);
		// D is fourth, so it is the first row below the podium; its city code "027" is shown as
		// 武汉市.
		assertTrue(texts(row).toString(), texts(row).containsAll(List.of("4", nick[3], "武汉市", "90000000")));
		r.findViewById(R.id.tv_lefttext2).performClick();
		waitFor(() -> text(charm, R.id.tv_nickname1).equals(nick[0]));
		assertEquals("星魅力（总榜）", text(r, R.id.tv_lefttext));
		// On the total board A leads with 90000003.
		assertEquals("90000003", text(charm, R.id.tv_con1));

		r.findViewById(R.id.rl_right).performClick();
		waitFor(() -> text(wealth, R.id.tv_nickname1).equals(nick[2]));
		r.findViewById(R.id.tv_righttext2).performClick();
		waitFor(() -> text(wealth, R.id.tv_nickname1).equals(nick[3]));
		assertEquals("90000009", text(wealth, R.id.tv_con1));
		// The leader's avatar on the podium opens that user's profile.
		wealth.findViewById(R.id.iv_rllevel1).performClick();
		Intent next = Shadows.shadowOf(r).getNextStartedActivity();
		assertEquals(FriendsInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(u[3].get("Guid"), next.getStringExtra("friendId"));
	}

	/** Sign-in needs a login; it records the day once and shows the day's picture text. */
	@Test
	public void dailySignInRecordsTheDayOnce() {
		MainActivity out = home();
		out.findViewById(R.id.iv_signin).performClick();
		// Without a login the tap only toasts and opens the login screen.
		assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActvity.class.getName(), Shadows.shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		JSONObject u = user("签到人" + n, "0.00");
		login(u.getString("t_UserMobile"), "123456");
		// Opened twice: the first visit signs in, the second finds the day already recorded.
		for (String shown : new String[] {"签到成功，累计签到1天", "今天已签到，累计签到1天"}) {
			MainActivity main = home();
			main.findViewById(R.id.iv_signin).performClick();
			SignInActivity s = next(main, SignInActivity.class);
			waitFor(() -> text(s, R.id.tv_signin).startsWith(shown));
			// The text's second line must not be empty.
			assertTrue(text(s, R.id.tv_signin).split("\n")[1].length() > 0);
			assertEquals("每日签到", text(s, R.id.tv_title_bar_title));
		}
		// Both visits produced one stored sign record.
		assertEquals(1, where("signs", "user", u.get("Guid")).size());
	}

	/** Announcements need a login; the list shows the official notices and a row opens its content. */
	@Test
	public void announcementsListAndOpen() {
		MainActivity out = home();
		out.findViewById(R.id.iv_activelist).performClick();
		assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActvity.class.getName(), Shadows.shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		login("13800138002", "123456");
		MainActivity main = home();
		main.findViewById(R.id.iv_activelist).performClick();
		ActiveListActivity a = next(main, ActiveListActivity.class);
		// The refresh widget wraps the ListView that holds the rows.
		ListView list = ((cn.melvirio.starsingleplay.weight.WRefreshListView) a.findViewById(R.id.lv_activelist)).getRefreshableView();
		long notices = where("notices", "styleName", "官方虾BB").size();
		// Waits until at least as many rows as the official notices are loaded.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= notices);
		int i = 0;
		while (!(list.getAdapter().getItem(i) instanceof Msg) || !"平台规则更新".equals(((Msg) list.getAdapter().getItem(i)).title)) i++;
		int at = i;
		// A row is only a child while it is on screen, so the test waits for it to be visible.
		waitFor(() -> list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition());
		// Child indexes count from the first visible position, not from the adapter's start.
		list.getChildAt(at - list.getFirstVisiblePosition()).performClick();
		WebContent w = next(a, WebContent.class);
		assertEquals("平台规则更新", text(w, R.id.tv_title_bar_title));
		String html = Shadows.shadowOf((WebView) w.findViewById(R.id.tv_countens)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("请大家遵守最新的平台规则。"));
		// The content extra is the notice's HTML in Base64, decoded as UTF-8 and compared with the
		// stored HTML.
		assertEquals(where("notices", "Id", "13").get(0).getString("html"),
				new String(Base64.decode(w.getIntent().getStringExtra("content"), Base64.DEFAULT), StandardCharsets.UTF_8));
	}
}
