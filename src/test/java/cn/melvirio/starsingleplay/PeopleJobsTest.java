/*
 * Runs UI tests for the people and chat screens. Each test seeds the shared server state with
 * users, friendships, requests, posts and notices through user and add, logs in as one user with
 * as, then drives real activities by clicks, touches and list taps and checks both the screens and
 * the stored records. friendList and profileOf walk from the main screen's messages tab to the
 * friend list or a friend's profile, and row, tap, find and byText locate views by their text in
 * the live hierarchy. Most checks go through waitFor, since answers arrive asynchronously. click
 * resets the toast shadow before clicking, so the awaited toast must be a new one.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import cn.melvirio.starsingleplay.activity.ActionDetailActivity;
import cn.melvirio.starsingleplay.activity.AddFrendsActivity;
import cn.melvirio.starsingleplay.activity.FriendsActivity;
import cn.melvirio.starsingleplay.activity.FriendsDynamicActiivity;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.activity.NewFrendsActivity;
import cn.melvirio.starsingleplay.activity.OfficiaiNoticeActivity;
import cn.melvirio.starsingleplay.activity.ReportFriendsActivity;
import cn.melvirio.starsingleplay.activity.mine.CallPepoleActvity;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.weight.sidebar.Sort;

/** People and chat: profile and posts, add friends, requests, friend list, chat, gift, report, service, messages. */
public class PeopleJobsTest extends UiTest {
	/**
	 * Chat user name for a Guid: the Base64 of its UTF-8 bytes, lower-cased. For example "ab"
	 * encodes to "YWI=" and becomes "ywi=". user stores it as t_HX, and the tests compare chat
	 * names, intent extras and contacts against it.
	 */
	private static String chatId(String guid) {
		return Base64.getEncoder().encodeToString(guid.getBytes(StandardCharsets.UTF_8)).toLowerCase();
	}

	/** A copy of a demo user with its own Guid, phone, nickname and balance, and a chat id, so logging in signs into chat. */
	private static JSONObject user(String nick, String money) {
		// A fresh random Guid per call keeps every created user distinct, and the same value feeds
		// the chat id.
		String g = UUID.randomUUID().toString();
		return newUser("13800138002", "Guid", g, "t_NickName", nick, "userMoney", money, "t_HX", chatId(g));
	}

	/**
	 * Appends one record to the named collection of the shared state. Each record starts with a
	 * random Guid and a fixed t_AddDate, then the pairs are put in order, so a pair can override
	 * either; reportAUser does this to give a topic a known Guid. kv must hold an even count with
	 * String keys: an odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
	 * ClassCastException.
	 */
	private static void add(String coll, Object... kv) {
		JSONObject o = new JSONObject().fluentPut("Guid", UUID.randomUUID().toString()).fluentPut("t_AddDate", "2017-07-05 10:00:00");
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		// The collection is created on first use by computeIfAbsent, and both that step and the
		// append happen under the state object's lock.
		synchronized (state()) {
			((JSONArray) state().computeIfAbsent(coll, k -> new JSONArray())).add(o);
		}
	}

	/**
	 * Friendship is stored as two directed rows, one each way. friends checks a single direction,
	 * so a test that needs both directions asks twice.
	 */
	private static void befriend(JSONObject a, JSONObject b) {
		add("friends", "user", a.get("Guid"), "friend", b.get("Guid"));
		add("friends", "user", b.get("Guid"), "friend", a.get("Guid"));
	}

	/**
	 * Notices of one user. A null type matches every type.
	 */
	private static List<JSONObject> pushes(String user, String type) {
		return where("pushes", x -> user.equals(x.get("user")) && (type == null || type.equals(x.get("type"))));
	}

	/**
	 * True when at least one row links a to b, in that direction only.
	 */
	private static boolean friends(JSONObject a, JSONObject b) {
		return !where("friends", f -> a.get("Guid").equals(f.get("user")) && b.get("Guid").equals(f.get("friend"))).isEmpty();
	}

	/**
	 * Returns the first request from one user to the other, or null if there is none.
	 */
	private static JSONObject request(JSONObject from, JSONObject to) {
		List<JSONObject> l = where("requests", r -> from.get("Guid").equals(r.get("from")) && to.get("Guid").equals(r.get("to")));
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Login finishes asynchronously, so this waits until the app's current id equals this user's
	 * Guid.
	 */
	private static void as(JSONObject u) {
		login(u.getString("t_UserMobile"), "123456");
		waitFor(() -> u.getString("Guid").equals(MyApplication.mID));
	}

	/**
	 * Resetting first matters: without it, a toast with the same text from an earlier step would
	 * satisfy the wait before this click had any effect.
	 */
	private static void click(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Asks the chat server for its contact list. The checked exception is rethrown as an
	 * AssertionError, so the call can stand inside lambdas and test methods without a throws
	 * clause.
	 */
	private static List<String> contacts() {
		try {
			return EMClient.getInstance().contactManager().getAllContactsFromServer();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Depth-first, pre-order search that returns the first match, or null. Only a VISIBLE view can
	 * match, but the search still descends into the children of a hidden group. So a child that is
	 * visible in its own right under a GONE parent can still be returned.
	 */
	private static View find(View v, Predicate<View> p) {
		if (v.getVisibility() == View.VISIBLE && p.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), p);
			if (f != null) return f;
		}
		return null;
	}

	private static View byText(Activity a, String text) {
		// Matches the exact full text of any TextView, buttons included. It searches from this
		// activity's decor view only, so views in a dialog's own window are not reached.
		return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The shown row of the list that shows this text. */
	private static View row(ListView list, String text) {
		// The one-element array lets the lambda hand the matched child back. Only attached
		// children are checked, so the wanted row must be on screen; the wait retries until it is.
		// When the wait ends, row[0] holds the child that matched.
		View[] row = new View[1];
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) if (texts(row[0] = list.getChildAt(i)).contains(text)) return true;
			return false;
		});
		return row[0];
	}

	private static void tap(ListView list, String text) {
		View r = row(list, text);
		// Child index and adapter position differ once the list has scrolled, so the position is
		// asked of the list. The click then carries the real position and item id.
		int pos = list.getPositionForView(r);
		list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
	}

	/** Drags the view with a finger, down from its top or up from its bottom, as a pull to refresh. */
	private static void pull(View v, boolean down) {
		// Down starts at y 10 and moves by 20 per step, ending at 10 + 30 × 20 = 610. Up starts at
		// 600 and moves by -20, ending at 600 − 600 = 0. x stays at 10 throughout, so the gesture
		// is purely vertical.
		int from = down ? 10 : 600, step = down ? 20 : -20;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 30; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, from + i * step, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, from + 30 * step, 0));
	}

	/** Pulls the list up from its last row and waits for the toast. */
	private static void pullUp(PullToRefreshListView v, String toast) {
		ListView list = v.getRefreshableView();
		// setSelection only requests a scroll. Waiting for canScrollVertically(1) to turn false
		// makes sure the last row really sits at the bottom before the pull starts from there.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		ShadowToast.reset();
		pull(v, false);
		// A null toast means the caller checks the outcome itself, as the last pull in
		// postsPageAfterAFailedPullUp does by counting rows.
		if (toast != null) waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MainActivity messagesTab() {
		// setup runs the activity through create, start and resume. The tab's content appears only
		// later, so the wait is for tv_friends to exist at all.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab4).performClick();
		waitFor(() -> main.findViewById(R.id.tv_friends) != null);
		return main;
	}

	/** The messages tab's "我的好友" entry. */
	private static FriendsActivity friendList() {
		MainActivity main = messagesTab();
		main.findViewById(R.id.tv_friends).performClick();
		return next(main, FriendsActivity.class);
	}

	private static FriendsInfoActivity profileOf(JSONObject friend) {
		FriendsActivity list = friendList();
		// The click goes to the row's inner ll_sort view, not through the list's item click.
		row(list.findViewById(R.id.lv_friends), friend.getString("t_NickName")).findViewById(R.id.ll_sort).performClick();
		return next(list, FriendsInfoActivity.class);
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) find(chat.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
		byText(chat, "发送").performClick();
		waitFor(() -> texts(chat).contains(text));
	}

	/** A friend's profile shows the server's data, services and posts; its posts page lists them. */
	@Test
	public void profileAndPosts() {
		// Only Guid, nickname, balance and chat id are set here. The other profile values asserted
		// below come from the fields that user() copies from the demo user.
		JSONObject me = user("看客", "0.00"), owner = user("主页主人", "0.00");
		befriend(me, owner);
		add("topics", "t_UserGuid", owner.get("Guid"), "t_Contents", "第一条", "t_Pic", "seed/topic-1.png", "t_Recommand", "0");
		add("topics", "t_UserGuid", owner.get("Guid"), "t_Contents", "第二条", "t_Pic", "seed/topic-1.png", "t_Recommand", "0");
		// A service record with state 1 and styleId 11 fills the profile's service list. Its row
		// is tapped below, and "11" comes back as the detail's cate extra.
		add("applies", "t_UserGuid", owner.get("Guid"), "styleId", "11", "state", "1", "t_OrderNum", "0");
		as(me);
		FriendsInfoActivity p = profileOf(owner);
		waitFor(() -> text(p, R.id.tv_name).equals("主页主人"));
		assertEquals("好友资料", text(p, R.id.title));
		assertEquals(List.of("80", "60", "峡谷老司机", "天秤座", "英雄联盟,画画"), List.of(text(p, R.id.tv_value1),
				text(p, R.id.tv_value2), text(p, R.id.tv_desc), text(p, R.id.tv_xingzuo), text(p, R.id.tv_internt)));
		// As friends, the chat entry shows and the add-friend entry stays hidden. This depends on
		// the friend check's answer, hence the wait.
		waitFor(() -> p.findViewById(R.id.ll_chat_friends).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, p.findViewById(R.id.ll_add_friends).getVisibility());
		waitFor(() -> p.findViewById(R.id.ll_dynamic).getVisibility() == View.VISIBLE);
		// Two thumbnails, one per seeded post.
		assertEquals(2, ((android.widget.GridView) p.findViewById(R.id.noScrollGridView)).getAdapter().getCount());

		// The row is found by its shown service name. The tap must start the goods detail with the
		// owner's Guid as id and the styleId as cate.
		tap(p.findViewById(R.id.listview), "王者荣耀(王者荣耀上分、陪练)");
		Intent detail = started(p);
		assertEquals(List.of(GooodsDetailsActivity.class.getName(), owner.get("Guid"), "11"),
				List.of(detail.getComponent().getClassName(), detail.getStringExtra("id"), detail.getStringExtra("cate")));

		// ll_next opens the owner's posts page, and both seeded posts must be listed there.
		p.findViewById(R.id.ll_next).performClick();
		FriendsDynamicActiivity posts = next(p, FriendsDynamicActiivity.class);
		ListView list = ((PullToRefreshListView) posts.findViewById(R.id.listview)).getRefreshableView();
		row(list, "第一条");
		row(list, "第二条");

		// A gift to a post: a large count of the dearest gift costs its full total, above the balance.
		row(list, "第一条").findViewById(R.id.iv_sendgift).performClick();
		// The gift panel is a popup window, reached through the application shadow's latest popup.
		waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View gift = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		gift.findViewById(R.id.ll_gift4).performClick();
		((EditText) gift.findViewById(R.id.iv_cartcount)).setText("5000000");
		// Five million of the fourth gift shows 2600000000, that is 520 per gift times the count.
		// The total exceeds what an int can hold, and it must still print exactly.
		assertEquals("支付2600000000元", text(gift, R.id.tv_pay));
		// With a balance of 0.00, the expected outcome is the insufficient-balance toast.
		click(gift.findViewById(R.id.tv_pay), "余额不足，请先进行账户充值！");
	}

	/** A pull up that found no more posts, or failed, asks for the same page the next time. */
	@Test
	public void postsPageAfterAFailedPullUp() {
		JSONObject me = user("翻页者", "0.00"), owner = user("多帖主人", "0.00");
		// Twenty posts, matching the first load that the wait below expects.
		for (int i = 0; i < 20; i++) add("topics", "t_UserGuid", owner.get("Guid"), "t_Contents", "帖" + i, "t_Pic", "seed/topic-1.png", "t_Recommand", "0");
		as(me);
		FriendsDynamicActiivity posts = Robolectric.buildActivity(FriendsDynamicActiivity.class,
				new Intent().putExtra("friendId", owner.getString("Guid"))).setup().get();
		PullToRefreshListView wrap = posts.findViewById(R.id.listview);
		ListView list = wrap.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		// The first pull up finds nothing past these twenty and reports "已加载全部".
		pullUp(wrap, "已加载全部");
		add("topics", "t_UserGuid", owner.get("Guid"), "t_Contents", "帖20", "t_Pic", "seed/topic-1.png", "t_Recommand", "0");
		// A 21st post is added, and the next topic-list request is answered with null. The screen
		// reports that as a network failure.
		answer(NetConstant.MyTopicList, null);
		pullUp(wrap, "网络连接失败，请检查网络");
		// A third pull, with no toast expected. The 21st row arrives only if this request asks for
		// the page after the first twenty, not one skipped by the two pulls that brought nothing.
		pullUp(wrap, null);
		waitFor(() -> list.getAdapter().getCount() == 21);
	}

	/** When the profile request failed: the avatar and chat wait for it, the posts still open; an empty balance answer is told. */
	@Test
	public void profileThatFailedToLoad() {
		JSONObject me = user("访客", "0.00"), owner = user("资料失败", "0.00");
		befriend(me, owner);
		add("topics", "t_UserGuid", owner.get("Guid"), "t_Contents", "有一条", "t_Pic", "seed/topic-1.png", "t_Recommand", "0");
		as(me);
		// The profile request gets a null answer, so the profile fields, the chat id among them,
		// never arrive.
		answer(NetConstant.GetUserByGuid, null);
		FriendsInfoActivity p = Robolectric.buildActivity(FriendsInfoActivity.class,
				new Intent().putExtra("friendId", owner.getString("Guid")).putExtra("from", "1")).setup().get();
		waitFor(() -> p.findViewById(R.id.ll_dynamic).getVisibility() == View.VISIBLE
				&& p.findViewById(R.id.ll_chat_friends).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.avatar).performClick();
		p.findViewById(R.id.tv_chat_friend).performClick();
		// Neither the avatar nor the chat button may start anything without the profile. One null
		// check covers both clicks, because either started intent would still be queued.
		assertNull(Shadows.shadowOf(p).getNextStartedActivity());
		p.findViewById(R.id.ll_next).performClick();
		assertEquals(owner.get("Guid"), next(p, FriendsDynamicActiivity.class).getIntent().getStringExtra("friendId"));
		// An empty account answer makes the gift button show "网络不给力".
		answer(NetConstant.GetAccount, "");
		click(p.findViewById(R.id.ll_gicegift), "网络不给力");
	}

	/** A user found by nickname is asked from the search list, from a profile and from a chat's menu. */
	@Test
	public void findAndAddFriends() {
		JSONObject me = user("寻友者", "0.00"), b = user("被加甲", "0.00"), c = user("被加乙", "0.00"), d = user("被加丙", "0.00");
		as(me);
		FriendsActivity list = friendList();
		list.findViewById(R.id.title_right_textopt).performClick();
		AddFrendsActivity add = next(list, AddFrendsActivity.class);
		EditText search = add.findViewById(R.id.et_search);
		// "被加" matches all three seeded users. The search runs on the IME search action, not on
		// typing.
		search.setText("被加");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = add.findViewById(R.id.listView);
		click(row(found, "被加甲").findViewById(R.id.ll_addfriends), "添加好友申请成功，等待对方验证...");
		// A new request is stored as not yet passed, "0".
		assertEquals("0", request(me, b).getString("t_IsPass"));
		// A second tap on the same row must give the pending-request toast instead.
		click(row(found, "被加甲").findViewById(R.id.ll_addfriends), "已发送过申请，请等待对方同意");

		tap(found, "被加乙");
		FriendsInfoActivity p = next(add, FriendsInfoActivity.class);
		waitFor(() -> p.findViewById(R.id.ll_add_friends).getVisibility() == View.VISIBLE);
		click(p.findViewById(R.id.tv_add_friend), "添加好友申请成功，等待对方验证...");
		assertNotNull(request(me, c));
		// Sending from the profile also closes the profile.
		assertTrue(p.isFinishing());

		tap(found, "被加丙");
		FriendsInfoActivity q = next(add, FriendsInfoActivity.class);
		// chat waits for the profile, which gives the chat id
		waitFor(() -> q.findViewById(R.id.ll_add_friends).getVisibility() == View.VISIBLE && "被加丙".equals(text(q, R.id.tv_name)));
		q.findViewById(R.id.tv_chat).performClick();
		ChatActivity chat = next(q, ChatActivity.class);
		// isPaas is "0" because these two users are not friends.
		assertEquals("0", chat.getIntent().getStringExtra("isPaas"));
		// From the chat, the title bar's menu button sends the request directly.
		click(chat.findViewById(R.id.iv_titlebar_menu), "好友申请已发送");
		assertNotNull(request(me, d));
	}

	/** The new friends page lists the requests; agreeing makes both friends (server and chat), refusing does not. */
	@Test
	public void acceptAndRefuseRequests() {
		JSONObject me = user("受邀者", "0.00"), a = user("申请甲", "0.00"), c = user("申请乙", "0.00");
		add("requests", "from", a.get("Guid"), "to", me.get("Guid"), "t_IsPass", "0");
		add("requests", "from", c.get("Guid"), "to", me.get("Guid"), "t_IsPass", "0");
		as(me);
		FriendsActivity list = friendList();
		// Both pending requests show as 2 on the new-friends badge.
		waitFor(() -> text(list, R.id.tv_oval_count).equals("2"));
		list.findViewById(R.id.ll_newfriends).performClick();
		NewFrendsActivity requests = next(list, NewFrendsActivity.class);
		ListView rows = requests.findViewById(R.id.listView);
		row(rows, "申请甲").findViewById(R.id.tv_agree).performClick();
		waitFor(() -> texts(row(rows, "申请甲")).contains("已接受"));
		// Agreeing sets t_IsPass to "1" and writes friend rows both ways.
		assertEquals("1", request(a, me).getString("t_IsPass"));
		assertTrue(friends(a, me) && friends(me, a));
		// Agreeing also adds the applicant as a chat contact. The contacts come from the chat
		// server, hence the wait.
		waitFor(() -> contacts().contains(chatId(a.getString("Guid"))));
		row(rows, "申请乙").findViewById(R.id.tv_refuse).performClick();
		// Refusing sets t_IsPass to "2" and writes no friend row.
		waitFor(() -> "2".equals(request(c, me).getString("t_IsPass")));
		assertFalse(friends(me, c));

		FriendsActivity again = friendList();
		row(again.findViewById(R.id.lv_friends), "申请甲");
		// With no request pending, the badge is hidden, and the accepted friend now appears in the
		// list.
		assertEquals(View.GONE, again.findViewById(R.id.tv_oval_count).getVisibility());
	}

	/** Pulled to refresh offline, the new friends list shows no rows it no longer holds. */
	@Test
	public void requestsPulledOffline() throws Exception {
		JSONObject me = user("离线者", "0.00"), a = user("离线申请", "0.00");
		add("requests", "from", a.get("Guid"), "to", me.get("Guid"), "t_IsPass", "0");
		as(me);
		NewFrendsActivity requests = Robolectric.buildActivity(NewFrendsActivity.class).setup().get();
		ListView rows = requests.findViewById(R.id.listView);
		row(rows, "离线申请");
		// With no active network, the refresh cannot reach the server.
		Shadows.shadowOf((ConnectivityManager) requests.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The pull's end reaches the listener through the spinner's View.onAnimationEnd, which Robolectric doesn't call.
		java.lang.reflect.Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
		// mListener is private, so reflection reads it and calls onRefresh as the end of a pull
		// would.
		pulled.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) pulled.get(requests.findViewById(R.id.swipe_container))).onRefresh();
		// The list is told at once: until its next measure the old rows (and their 同意) stand for requests it no longer holds.
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		// The adapter holds no rows now, and the shown children drop to zero.
		waitFor(() -> rows.getChildCount() == 0);
	}

	/** The friend list is sorted by pinyin, searchable, indexed by the side bar, hides the keyboard, deletes a friend. */
	@Test
	public void friendListSearchIndexAndDelete() throws Exception {
		JSONObject me = user("列表主人", "0.00"), han = user("韩梅梅", "0.00"), wu = user("吴敏", "0.00");
		befriend(me, han);
		befriend(me, wu);
		// Eight friends named 艾 lead the pinyin order, giving ten rows: the eight under A at
		// positions 0 to 7, 韩梅梅 under H at 8 and 吴敏 under W at 9. So the list must scroll to show
		// the last rows.
		for (int i = 0; i < 8; i++) befriend(me, user("艾" + i, "0.00"));
		as(me);
		FriendsActivity list = friendList();
		ListView lv = list.findViewById(R.id.lv_friends);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		View bar = list.findViewById(R.id.sidebar_friends);
		// A touch at 22.5/27 of the side bar's height, for example y = 450 on a 540-pixel bar,
		// must scroll the list. Afterwards row 9 must be the last shown and row 0 must be off
		// screen.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		waitFor(() -> lv.getLastVisiblePosition() == 9 && lv.getFirstVisiblePosition() > 0);
		// The first text in 韩梅梅's row is the section letter, so this row heads the H group.
		assertEquals("H", texts(row(lv, "韩梅梅")).get(0));
		EditText search = list.findViewById(R.id.et_search);
		// The search matches pinyin: "wu" leaves only 吴敏.
		search.setText("wu");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		row(lv, "吴敏");

		InputMethodManager imm = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
		search.requestFocus();
		Shadows.shadowOf(list).setCurrentFocus(search); // Robolectric does not track the activity's focus itself
		imm.showSoftInput(search, 0);
		assertTrue(Shadows.shadowOf(imm).isSoftInputVisible());
		// Any touch on the list must hide the keyboard that the search field opened.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(Shadows.shadowOf(imm).isSoftInputVisible());

		// Makes 韩梅梅 a chat contact first, so the delete can be seen removing it.
		EMClient.getInstance().contactManager().acceptInvitation(chatId(han.getString("Guid")));
		// Filtering to 韩梅梅 puts the row on screen for the long press, which opens a confirm
		// dialog.
		search.setText("han");
		row(lv, "韩梅梅").findViewById(R.id.ll_sort).performLongClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok), "删除好友成功");
		// The delete removes both friend rows and the chat contact.
		assertFalse(friends(me, han) || friends(han, me));
		assertFalse(contacts().contains(chatId(han.getString("Guid"))));
		// Nine rows come back, the whole list less 韩梅梅, although the search box still reads "han".
		waitFor(() -> lv.getAdapter().getCount() == 9);
	}

	/** Friends whose names give no letter (a digit, an empty nickname) stand under "#" in the server's order, newest first. */
	@Test
	public void friendsWithoutALetterKeepTheServersOrder() {
		JSONObject me = user("井号主人", "0.00");
		// Added in the order "", "2号", "1号", all with the same t_AddDate. The expected list below
		// is that order reversed.
		befriend(me, user("", "0.00"));
		befriend(me, user("2号", "0.00"));
		befriend(me, user("1号", "0.00"));
		as(me);
		FriendsActivity list = friendList();
		ListView lv = list.findViewById(R.id.lv_friends);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertEquals(List.of("1号", "2号", ""), names(lv));
	}

	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		// Reads the nickname of every adapter item, shown or not; each item is a Sort.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((Sort) lv.getAdapter().getItem(i)).t_NickName);
		return out;
	}

	/** A text sent in chat shows in the conversation and both users' messages tabs; cards, the message menu, deleting. */
	@Test
	public void chatAndConversations() {
		JSONObject a = user("聊天甲", "0.00"), b = user("聊天乙", "0.00");
		befriend(a, b);
		as(a);
		FriendsInfoActivity p = profileOf(b);
		// The chat button needs both answers: the friend check shows it, the profile gives the chat id.
		waitFor(() -> p.findViewById(R.id.ll_chat_friends).getVisibility() == View.VISIBLE && text(p, R.id.tv_name).equals("聊天乙"));
		p.findViewById(R.id.tv_chat_friend).performClick();
		ChatActivity chat = next(p, ChatActivity.class);
		// The chat shows the friend's nickname.
		assertTrue(texts(chat).contains("聊天乙"));
		send(chat, "你好呀");

		// The 名片 button opens the friend list in pick mode, marked by type "1". That screen is
		// built from the very intent the chat started.
		byText(chat, "名片").performClick();
		Intent pick = started(chat);
		assertEquals("1", pick.getStringExtra("type"));
		FriendsActivity cards = Robolectric.buildActivity(FriendsActivity.class, pick).setup().get();
		row(cards.findViewById(R.id.lv_friends), "聊天乙").findViewById(R.id.ll_sort).performClick();
		// Picking a row ends with result code 102. That result is handed back to the chat as the
		// answer to the same intent, and the card shows as "[名片] 聊天乙".
		assertEquals(102, Shadows.shadowOf(cards).getResultCode());
		Shadows.shadowOf(chat).receiveResult(pick, 102, Shadows.shadowOf(cards).getResultIntent());
		waitFor(() -> texts(chat).contains("[名片] 聊天乙"));
		byText(chat, "[名片] 聊天乙").performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// A card has no copy entry in its long-press menu. Its delete entry removes the card from
		// the chat.
		assertEquals(View.GONE, menu.findViewById(R.id.ll_context_menu_copy).getVisibility());
		menu.findViewById(R.id.tv_context_menu_delete).performClick();
		waitFor(() -> !texts(chat).contains("[名片] 聊天乙"));
		// A video has no text to copy.
		chat.onMessageBubbleLongClick(EMMessage.createVideoSendMessage("v.mp4", "", 3, chat.toChatUsername));
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_context_menu_copy).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();

		// As b, the conversation row's last message is the card, although a deleted it on a's
		// side. The unread count is 2: the text and the card.
		as(b);
		MainActivity main = messagesTab();
		// The conversation list is the first child of fl_conversation.
		ListView convs = (ListView) ((ViewGroup) main.findViewById(R.id.fl_conversation)).getChildAt(0);
		assertTrue(texts(row(convs, "聊天甲")).containsAll(List.of("[名片] 聊天乙", "2")));
		tap(convs, "聊天甲");
		Intent open = started(main);
		// Opening the conversation passes isPaas "1" because they are friends, along with a's chat
		// id and a's Guid.
		assertEquals(List.of("1", chatId(a.getString("Guid")), a.getString("Guid")),
				List.of(open.getStringExtra("isPaas"), open.getStringExtra("userId"), open.getStringExtra("friendid")));
		ChatActivity reply = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// The text that a sent first is in b's chat.
		waitFor(() -> texts(reply).contains("你好呀"));

		View r = row(convs, "聊天甲");
		// The long-click listener is called directly with position 0, the only conversation;
		// deleting it empties the list.
		convs.getOnItemLongClickListener().onItemLongClick(convs, r, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_conversation2).performClick();
		waitFor(() -> convs.getAdapter().getCount() == 0);

		// Opened before the friend check has answered, the chat gets no "isPaas".
		ChatActivity early = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatType", 1)
				.putExtra("userId", chatId(a.getString("Guid"))).putExtra("friendid", a.getString("Guid"))).setup().get();
		// Built without isPaas, the chat must stay open.
		assertFalse(early.isFinishing());
	}

	/** A gift from a profile costs the giver's balance and raises the receiver's charm. */
	@Test
	public void giftToAUser() {
		JSONObject me = user("送礼人", "100.00"), b = user("收礼人", "0.00");
		befriend(me, b);
		// Charm and wealth are read before the gift, to compare afterwards.
		int charm = b.getIntValue("t_Charm"), wealth = me.getIntValue("t_Wealth");
		as(me);
		FriendsInfoActivity p = profileOf(b);
		waitFor(() -> text(p, R.id.tv_name).equals("收礼人"));
		p.findViewById(R.id.ll_gicegift).performClick();
		waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View v = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The panel shows the balance of 100.00.
		assertEquals("100.00元", ((TextView) v.findViewById(R.id.tv_yue)).getText().toString());
		v.findViewById(R.id.ll_gift4).performClick();
		((EditText) v.findViewById(R.id.iv_cartcount)).setText("5000000");
		assertEquals("支付2600000000元", text(v, R.id.tv_pay));
		click(v.findViewById(R.id.tv_pay), "余额不足，请先进行账户充值！");
		v.findViewById(R.id.ll_gift3).performClick();
		((EditText) v.findViewById(R.id.iv_cartcount)).setText("2");
		// Two of the third gift also cost more than the 100.00 balance.
		click(v.findViewById(R.id.tv_pay), "余额不足，请先进行账户充值！");
		v.findViewById(R.id.ll_gift2).performClick();
		// The second gift, at the count left in the field, goes through.
		click(v.findViewById(R.id.tv_pay), "赠送成功");
		// The balance falls by 20 to 80.00, and the receiver's charm and the giver's wealth each
		// rise by 20. These values are read from the records that user() returned.
		assertEquals("80.00", me.getString("userMoney"));
		assertEquals(charm + 20, b.getIntValue("t_Charm"));
		assertEquals(wealth + 20, me.getIntValue("t_Wealth"));
		// Exactly one gift record from me to b.
		assertEquals(1, where("gifts", g -> me.get("Guid").equals(g.get("from")) && b.get("Guid").equals(g.get("to"))).size());
	}

	/** "举报" in a post's share menu opens the report; reason, text and picture are required and reach the server. */
	@Test
	public void reportAUser() {
		JSONObject me = user("举报人", "0.00"), b = user("被举报人", "0.00");
		String topic = UUID.randomUUID().toString();
		// The topic gets a known Guid by overriding the random one that add gives.
		add("topics", "Guid", topic, "t_UserGuid", b.get("Guid"), "t_Contents", "广告内容", "t_Pic", "seed/topic-1.png", "t_Recommand", "0");
		as(me);
		ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
				new Intent().putExtra("id", topic).putExtra("directCritical", "0")).setup().get();
		// The detail's data must have loaded before the share menu is used.
		waitFor(() -> detail.active != null);
		detail.findViewById(R.id.iv_rightimg).performClick();
		// The share button opens a popup, and its ll_jubao entry starts the report.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_jubao)
				.performClick();
		ReportFriendsActivity report = next(detail, ReportFriendsActivity.class);
		// The report is titled with the reported user's nickname.
		assertEquals("被举报人", text(report, R.id.tv_title));
		// Commit checks in order: a reason, then text, then a picture, each with its own toast.
		click(report.findViewById(R.id.tv_commit), "请选择举报原因");
		tap(report.findViewById(R.id.listview), "广告");
		click(report.findViewById(R.id.tv_commit), "请补充原因");
		((EditText) report.findViewById(R.id.et_content)).setText("一直发广告");
		click(report.findViewById(R.id.tv_commit), "请补充图片");

		report.findViewById(R.id.image).performClick();
		// tv_picture starts the gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
		// The gallery's answer, a content Uri, starts a second activity for result. That
		// activity's answer carries the picture as a Bitmap in the "data" extra.
		Shadows.shadowOf(report).receiveResult(Shadows.shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Shadows.shadowOf(report).receiveResult(Shadows.shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		// With all three filled in, the report is sent and the screen closes.
		click(report.findViewById(R.id.tv_commit), "举报成功，我们会尽快处理");
		assertTrue(report.isFinishing());
		// The stored complaint names the reported user, the reason and the text, with one picture.
		JSONObject c = where("complaints", x -> me.get("Guid").equals(x.get("userGuid"))).get(0);
		assertEquals(List.of(b.get("Guid"), "广告", "一直发广告"), List.of(c.get("cUserGuid"), c.get("reason"), c.get("remark")));
		assertEquals(1, c.getJSONArray("pics").size());
	}

	/** A camera shot that was cancelled, or that comes back to a report screen made again, opens no crop. */
	@Test
	public void reportCameraWithoutAPhoto() {
		JSONObject b = user("相机对象", "0.00");
		// A report screen for b, opened without any login.
		ActivityController<ReportFriendsActivity> c = Robolectric.buildActivity(ReportFriendsActivity.class,
				new Intent().putExtra("friendGuid", b.getString("Guid")).putExtra("toChatUsername", chatId(b.getString("Guid")))).setup();
		c.get().findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().dismiss(); // the camera itself can't start here (MediaStore has no provider); its answer comes as request 4
		// A cancelled shot, request 4 with no data, must start nothing.
		Shadows.shadowOf(c.get()).callOnActivityResult(4, Activity.RESULT_CANCELED, null);
		assertNull(Shadows.shadowOf(c.get()).getNextStartedActivityForResult());
		// recreate builds a new activity instance. An OK result with no data must then start
		// nothing either.
		c.recreate();
		Shadows.shadowOf(c.get()).callOnActivityResult(4, Activity.RESULT_OK, null);
		assertNull(Shadows.shadowOf(c.get()).getNextStartedActivityForResult());
	}

	/** "me" → customer service lists the service user and opens a chat with them. */
	@Test
	public void customerService() {
		// The service user is the first seeded user with isMaid "1".
		JSONObject me = user("求助者", "0.00"), maid = where("users", u -> "1".equals(u.get("isMaid"))).get(0);
		as(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab5).performClick();
		// The me tab's content appears later, so the wait is for ll_tallk to exist.
		waitFor(() -> main.findViewById(R.id.ll_tallk) != null);
		main.findViewById(R.id.ll_tallk).performClick();
		CallPepoleActvity call = next(main, CallPepoleActvity.class);
		// The talk icon in the service user's row opens the chat.
		row(call.findViewById(R.id.listView), maid.getString("t_NickName")).findViewById(R.id.iv_talk).performClick();
		ChatActivity chat = next(call, ChatActivity.class);
		assertEquals(chatId(maid.getString("Guid")), chat.toChatUsername);
		assertTrue(texts(chat).contains(maid.getString("t_NickName")));
		send(chat, "在吗");
		// The last message carries the service user's Guid as its "Tid" attribute; "" is returned
		// when the attribute is absent.
		assertEquals(maid.getString("Guid"), EMClient.getInstance().chatManager().getConversation(chat.toChatUsername)
				.getLastMessage().getStringAttribute("Tid", ""));
	}

	/** Notice rows count the unread; a row opens its messages and marks only its kind read; a row is deleted. */
	@Test
	public void messagesTabNotices() {
		JSONObject me = user("收通知者", "0.00");
		String g = me.getString("Guid");
		// Two notices of type 2 and one of type 3, all unread and dated far ahead.
		for (String[] x : new String[][] { { "2", "新订单", "有人下单" }, { "2", "服务审核", "已通过" }, { "3", "违规提醒", "请文明发言" } })
			add("pushes", "user", g, "type", x[0], "t_Title", x[1], "t_Alert", x[2], "t_Date", "2099-01-01 00:00:00", "read", "0");
		as(me);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.tv_tab4).performClick();
		waitFor(() -> c.get().findViewById(R.id.lv_notice) != null);
		ListView notices = c.get().findViewById(R.id.lv_notice);
		// Type 3 shows as 违规警告 with its alert and an unread count of 1. Type 2 shows as 消息通知 with
		// the second type-2 alert and a count of 2.
		assertTrue(texts(row(notices, "违规警告")).containsAll(List.of("请文明发言", "1")));
		assertTrue(texts(row(notices, "消息通知")).containsAll(List.of("已通过", "2")));

		tap(notices, "违规警告");
		OfficiaiNoticeActivity warnings = next(c.get(), OfficiaiNoticeActivity.class);
		assertEquals("违规警告", text(warnings, R.id.title));
		assertTrue(texts(warnings).contains("违规提醒"));
		PullToRefreshListView pulled = warnings.findViewById(R.id.listView);
		// A pull down on the notice list must end with the list back at scroll 0.
		pull(pulled, true);
		assertEquals(0, pulled.getScrollY());
		// Opening the warnings marks only the type 3 notice read; the type 2 notices stay unread.
		waitFor(() -> pushes(g, "3").get(0).get("read").equals("1"));
		assertTrue(pushes(g, "2").stream().allMatch(x -> x.get("read").equals("0")));
		tap(notices, "消息通知");
		assertTrue(texts(next(c.get(), OfficiaiNoticeActivity.class)).containsAll(List.of("新订单", "服务审核")));
		// Opening 消息通知 marks the rest read.
		waitFor(() -> pushes(g, null).stream().allMatch(x -> x.get("read").equals("1")));
		// 官方播报 shows "欢迎加入", and opening it adds this user's Guid to that message's readBy.
		tap(notices, "官方播报");
		assertTrue(texts(next(c.get(), OfficiaiNoticeActivity.class)).contains("欢迎加入"));
		waitFor(() -> where("messages", m -> "官方播报".equals(m.get("t_Style"))).get(0).getJSONArray("readBy").contains(g));

		// After a pause and resume, the 消息通知 badge must be hidden.
		c.pause().resume();
		waitFor(() -> row(notices, "消息通知").findViewById(R.id.unread_msg_number).getVisibility() == View.GONE);
		// item_right deletes the row: the type 3 notice leaves the server, then the row leaves the
		// list.
		click(row(notices, "违规警告").findViewById(R.id.item_right), "删除成功");
		assertTrue(pushes(g, "3").isEmpty());
		waitFor(() -> !texts(notices).contains("违规警告"));
	}
}
