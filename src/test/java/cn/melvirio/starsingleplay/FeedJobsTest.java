/*
 * Robolectric tests of the feed screens: each test seeds users and topics into the shared server
 * state, logs in, drives the feed tab, detail, publish and my-posts screens by clicks, then checks
 * both the views and the stored records. The helpers chain: feedTab switches MainActivity to the
 * feed tab and returns its FragmentSecond, page picks one of its two child DongTaiFragment lists
 * by type, and row waits until a post with the given text is in that list's adapter, scrolls it in
 * and returns its visible child view. Every edit of state() here is made while holding its lock.
 * Texts carry n, so each test finds its own posts among those seeded by earlier tests.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import cn.melvirio.starsingleplay.activity.AboutMeNoticeActivity;
import cn.melvirio.starsingleplay.activity.ActionDetailActivity;
import cn.melvirio.starsingleplay.activity.SendActionActivity;
import cn.melvirio.starsingleplay.activity.ShowImageActivity;
import cn.melvirio.starsingleplay.activity.WatchPhotoActivity1;
import cn.melvirio.starsingleplay.activity.mine.DocidaciActvity;
import cn.melvirio.starsingleplay.activity.mine.UserinfoActvity;
import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.FragmentSecond;
import cn.melvirio.starsingleplay.fragment.ding.DongTaiFragment;
import cn.melvirio.starsingleplay.weight.WRefreshListView;

/** Feed: browse, like, gift, detail/comment/share, publish, replies about me, my posts, view a picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedJobsTest extends UiTest {
	/**
	 * Grows by one with each user(); appending it to post texts makes them differ from posts left
	 * in the state by earlier tests.
	 */
	private static int n;

	/** A new user copied from a demo user, with its own nickname and balance (n counts them, for new names). */
	private static JSONObject user(String nick, String money) {
		// Bumped before the copy, so after several user() calls n is the number of the last user
		// made and the same within one test.
		n++;
		// The demo user with this mobile is the template, and the key/value pairs after it
		// override its nickname and balance.
		return newUser("13800138002", "t_NickName", nick, "userMoney", money);
	}

	private static JSONObject topic(JSONObject author, String text) {
		// A random Guid keeps the topic apart from all others, and every topic points at the same
		// server picture, which showsTopicPicture later checks by colour; t_Recommand starts as
		// "0".
		JSONObject t = new JSONObject().fluentPut("Guid", UUID.randomUUID().toString()).fluentPut("t_UserGuid", author.get("Guid"))
				.fluentPut("t_Contents", text).fluentPut("t_Pic", "seed/topic-1.png").fluentPut("t_AddDate", "2099-01-01 00:00:00")
				.fluentPut("t_Recommand", "0");
		synchronized (state()) {
			// The record added is the one returned, so later edits of the returned object, as in
			// myPostsAndDelete, change what the server lists.
			state().getJSONArray("topics").add(t);
		}
		return t;
	}

	private static JSONObject me(JSONObject u) {
		// Reads the stored user back by Guid so assertions see the balance and counters as the
		// server left them; get(0) throws if no such user is stored.
		return where("users", "Guid", u.get("Guid")).get(0);
	}

	private static String toast() {
		// Only the text of the latest toast counts, so a toast with the same text shown earlier
		// satisfies a later waitToast at once; tests that must see a fresh toast call
		// ShadowToast.reset() first.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** MainActivity on the feed tab. */
	private static FragmentSecond feedTab(MainActivity main) {
		// The click alone does not make the fragment available, so the lookup below waits until a
		// FragmentSecond is among the activity's fragments.
		main.findViewById(R.id.tv_tab2).performClick();
		waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentSecond));
		return (FragmentSecond) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentSecond)
				.findFirst().get();
	}

	/** The list of the feed page of that type (0 recommended, 1 friends). */
	private static ListView page(FragmentSecond second, int type) {
		// The feed tab holds two child pages; waiting for both keeps the loop from missing the
		// requested one. Every child is cast to DongTaiFragment, so any other child type would
		// throw.
		waitFor(() -> second.getChildFragmentManager().getFragments().size() == 2);
		for (Fragment f : second.getChildFragmentManager().getFragments())
			if (((DongTaiFragment) f).type == type) return ((WRefreshListView) f.getView().findViewById(R.id.rt_list)).getRefreshableView();
		// No child page has the requested type.
		throw new AssertionError();
	}

	private static int find(ListView list, String content) {
		// A null adapter, before the first load, gives -1 rather than an exception; items that are
		// not Action are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Action && content.equals(((Action) o).content)) return i;
		}
		return -1;
	}

	/** The shown row of the post with this text, scrolled into view. */
	private static View row(ListView list, String content) {
		waitFor(() -> find(list, content) >= 0);
		// The index is read again because the wait only proves the post exists, and the adapter
		// may have changed since the lambda ran.
		int i = find(list, content);
		// Rows outside the visible window have no child view, so the list is scrolled to the post
		// before its view is taken.
		list.setSelection(i);
		waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
		// Children are indexed from the first visible position: for a post at index 7 with rows 5
		// and up visible, the child at 2 is returned.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** Waits until the view shows the server's picture seed/topic-1.png (solid #80cbc4; decoded as RGB 565). */
	private static void showsTopicPicture(ImageView v) {
		// The packed ARGB ints are subtracted as whole numbers and must differ by less than
		// 0x80808, which lets pass the small channel rounding of a picture decoded as RGB 565
		// while other colours fail.
		waitFor(() -> v.getDrawable() instanceof BitmapDrawable
				&& Math.abs(((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1) - 0xFF80CBC4) < 0x80808);
	}

	private static PopupWindow latestPopup() {
		// Robolectric records the popups the application shows; this is the most recent one.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the view and gives the content of the popup it opens. */
	private static View popupOf(View v) {
		// The popup current before the click is kept so the wait below ends only on a new popup
		// that is showing, not on one left by an earlier click.
		PopupWindow old = latestPopup();
		v.performClick();
		waitFor(() -> latestPopup() != old && latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	/** Both feed pages list what the server holds; the friends page only friends' posts. */
	@Test
	public void browseFeeds() {
		// Three users: the viewer, a friend and a stranger, each with a zero balance.
		JSONObject me = user("浏览者", "0.00"), friend = user("好友甲", "0.00"), other = user("路人乙", "0.00");
		topic(friend, "好友的动态" + n);
		topic(other, "路人的动态" + n);
		synchronized (state()) {
			// Only the viewer-to-friend link is stored, so the stranger's post may show on the
			// recommended page but not on the friends page.
			state().getJSONArray("friends").add(new JSONObject().fluentPut("Guid", UUID.randomUUID().toString())
					.fluentPut("user", me.get("Guid")).fluentPut("friend", friend.get("Guid")).fluentPut("t_AddDate", "2017-07-05 10:00:00"));
		}
		login(me.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentSecond second = feedTab(main);
		ListView nice = page(second, 0);
		// Both seeded posts reach the recommended page; the stranger's is awaited, then the
		// friend's must already be there.
		waitFor(() -> find(nice, "路人的动态" + n) >= 0);
		assertTrue(find(nice, "好友的动态" + n) >= 0);
		// Skips leading items that are not posts, to reach the first Action in the adapter.
		int first = 0;
		while (!(nice.getAdapter().getItem(first) instanceof Action)) first++;
		// The seeded posts are stored with "0", so the top post of the recommended page must be
		// one marked "2".
		assertEquals("2", ((Action) nice.getAdapter().getItem(first)).t_Recommand);
		View r = row(nice, "路人的动态" + n);
		assertEquals("路人乙", text(r, R.id.tv_nickname));
		// The iv_isfriend icon shows on the stranger's row here and is gone on the friend's row
		// below.
		assertEquals(View.VISIBLE, r.findViewById(R.id.iv_isfriend).getVisibility());

		// rl_rightr switches the feed tab to its friends page, type 1.
		second.getView().findViewById(R.id.rl_rightr).performClick();
		ListView friends = page(second, 1);
		View f = row(friends, "好友的动态" + n);
		assertEquals("好友甲", text(f, R.id.tv_nickname));
		assertEquals(View.GONE, f.findViewById(R.id.iv_isfriend).getVisibility());
		// The stranger's post is missing from the friends page.
		assertEquals(-1, find(friends, "路人的动态" + n));
	}

	/** The heart likes and unlikes, the count follows and the server keeps the praise. */
	@Test
	public void likeAndUnlike() {
		JSONObject author = user("作者", "0.00"), fan = user("点赞者", "0.00");
		JSONObject t = topic(author, "求点赞" + n);
		login(fan.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fan likes another user's post, which starts at zero praises.
		View r = row(page(feedTab(main), 0), "求点赞" + n);
		assertEquals("0", text(r, R.id.tv_zancount));
		r.findViewById(R.id.iv_heart).performClick();
		// The toast marks the server's answer, after which the row count and the praises record
		// are checked.
		waitToast("已赞");
		assertEquals("1", text(r, R.id.tv_zancount));
		assertEquals(1, where("praises", "topic", t.get("Guid")).size());
		// A second click on the same heart unlikes: the count and the stored praise both go back
		// to zero.
		r.findViewById(R.id.iv_heart).performClick();
		waitToast("取消赞");
		assertEquals("0", text(r, R.id.tv_zancount));
		assertEquals(0, where("praises", "topic", t.get("Guid")).size());
	}

	/** A gift from a feed row costs the giver's balance, raises the author's charm and the giver's wealth. */
	@Test
	public void giftToAPost() {
		// The author starts at zero and the giver has 100.00 to spend.
		JSONObject author = user("收礼者", "0.00"), giver = user("送礼者", "100.00");
		JSONObject t = topic(author, "求礼物" + n);
		// A post of the giver's own, used to check that gifting to oneself is refused.
		topic(giver, "自己的动态" + n);
		// Baselines read before the gift; getIntValue gives 0 when the field is absent.
		int charm = author.getIntValue("t_Charm"), wealth = giver.getIntValue("t_Wealth");
		login(giver.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = page(feedTab(main), 0);
		row(list, "自己的动态" + n).findViewById(R.id.iv_sendgift).performClick();
		// Checked without waiting: the refusal shows before any request is made.
		assertEquals("不能给自己送礼物。", toast());

		View r = row(list, "求礼物" + n);
		View pop = popupOf(r.findViewById(R.id.iv_sendgift));
		// The popup shows the giver's balance as read when it opened.
		assertEquals("100.00元", text(pop, R.id.tv_yue));
		pop.findViewById(R.id.ll_gift4).performClick();
		((EditText) pop.findViewById(R.id.iv_cartcount)).setText("5000000");
		// ll_gift4 costs 520 a unit, so 5000000 of them total 2600000000, which is more than the
		// largest int; the expected text shows the total is not wrapped.
		assertEquals("支付2600000000元", text(pop, R.id.tv_pay));
		pop.findViewById(R.id.tv_pay).performClick();
		assertEquals("余额不足，请先进行账户充值！", toast());
		pop.findViewById(R.id.ll_gift3).performClick();
		((EditText) pop.findViewById(R.id.iv_cartcount)).setText("2");
		// ll_gift3 at 99 a unit: 2 cost 198, more than the balance of 100, so payment is refused
		// again.
		assertEquals("支付198元", text(pop, R.id.tv_pay));
		pop.findViewById(R.id.tv_pay).performClick();
		assertEquals("余额不足，请先进行账户充值！", toast());

		// ll_gift2 at 10 a unit: 3 cost 30, leaving 70.00, and charm and wealth each rise by the
		// 30 paid.
		pop.findViewById(R.id.ll_gift2).performClick();
		((EditText) pop.findViewById(R.id.iv_cartcount)).setText("3");
		pop.findViewById(R.id.tv_pay).performClick();
		waitToast("赠送成功");
		// The row counts gift records, one for this payment, not the 3 units.
		assertEquals("1", text(r, R.id.tv_giftcount));
		assertEquals("70.00", me(giver).getString("userMoney"));
		assertEquals(charm + 30, me(author).getIntValue("t_Charm"));
		assertEquals(wealth + 30, me(giver).getIntValue("t_Wealth"));
		assertEquals("红色妖姬", where("gifts", "topic", t.get("Guid")).get(0).getString("name"));

		// The server decides: a balance spent elsewhere meanwhile is refused and nothing is given.
		View again = popupOf(r.findViewById(R.id.iv_sendgift));
		me(giver).put("userMoney", "5.00");
		again.findViewById(R.id.ll_gift2).performClick();
		again.findViewById(R.id.tv_pay).performClick();
		// This toast differs from the one the popup shows for its own check, so it proves the
		// refusal came from the server.
		waitToast("余额不足，请先充值");
		assertEquals(1, where("gifts", "topic", t.get("Guid")).size());
	}

	/** A row opens the detail; a comment is listed under the post; sharing completes; a deleted post only says so. */
	@Test
	public void detailCommentAndShare() {
		JSONObject author = user("楼主", "0.00"), reader = user("评论者", "0.00");
		JSONObject t = topic(author, "来评论" + n);
		login(reader.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking a feed row opens the post's detail screen.
		row(page(feedTab(main), 0), "来评论" + n).performClick();
		ActionDetailActivity detail = next(main, ActionDetailActivity.class);
		// The detail loads the post asynchronously, so its text is awaited before the author's
		// nickname is checked.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_content).equals("来评论" + n));
		assertEquals("楼主", text(detail.getWindow().getDecorView(), R.id.tv_nickname));

		detail.findViewById(R.id.tv_sendcritical).performClick();
		// An empty comment is refused at once, with no request.
		assertEquals("请输入评论内容", toast());
		detail.et_critical.setText("沙发！");
		detail.findViewById(R.id.tv_sendcritical).performClick();
		waitToast("评论成功");
		ListView comments = detail.findViewById(R.id.lv_commenditem);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		// The comment row shows the commenter's nickname and the text together.
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).containsAll(List.of("评论者", "沙发！")));
		// The stored comment is linked to the post through associate.
		assertEquals("沙发！", where("talks", "associate", t.get("Guid")).get(0).getString("t_Contents"));

		// The share popup opens from iv_rightimg; its ll_wechatshare item completes with a success
		// toast.
		popupOf(detail.findViewById(R.id.iv_rightimg)).findViewById(R.id.ll_wechatshare).performClick();
		waitToast("分享成功");

		// A gift from the detail: a large count of the dearest gift costs its full total, above the balance.
		View gift = popupOf(detail.findViewById(R.id.iv_gift));
		gift.findViewById(R.id.ll_gift4).performClick();
		((EditText) gift.findViewById(R.id.iv_cartcount)).setText("5000000");
		assertEquals("支付2600000000元", text(gift, R.id.tv_pay));
		gift.findViewById(R.id.tv_pay).performClick();
		assertEquals("余额不足，请先进行账户充值！", toast());

		ActionDetailActivity gone = Robolectric.buildActivity(ActionDetailActivity.class,
				new Intent().putExtra("id", UUID.randomUUID().toString()).putExtra("directCritical", "0")).setup().get();
		waitToast("该动态已删除");
		// The screen stays open after the message.
		assertFalse(gone.isFinishing());
	}

	/** A pull up on the comments that failed asks for the same page the next time. */
	@Test
	public void commentsPageAfterAFailedPullUp() {
		JSONObject author = user("多评楼主", "0.00");
		JSONObject t = topic(author, "多评" + n);
		synchronized (state()) {
			// 31 comments, one more than the 30 the first page shows, so the last one needs a
			// second page.
			for (int i = 0; i < 31; i++)
				state().getJSONArray("talks").add(new JSONObject().fluentPut("Guid", UUID.randomUUID().toString()).fluentPut("type", "topic")
						.fluentPut("t_FromUserGuid", author.get("Guid")).fluentPut("toUserGuid", "").fluentPut("associate", t.get("Guid"))
						.fluentPut("t_Contents", "评" + i).fluentPut("t_Star", "0").fluentPut("pic", "").fluentPut("t_Date", "2099-01-02 00:00:00"));
		}
		ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
				new Intent().putExtra("id", t.getString("Guid")).putExtra("directCritical", "0")).setup().get();
		ListView comments = detail.findViewById(R.id.lv_commenditem);
		// The first page fills the list with 30 comments.
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 30);
		// Robolectric's window leaves the input bar above the display's bottom, so the screen would take the keyboard
		// for shown and keep the touches from the scroll view.
		((cn.melvirio.starsingleplay.weight.WRefreshScrollView) detail.findViewById(R.id.rfsc_content)).setOnSoftKeyboardListener(null);
		// The next comment list request gets a null answer, so the first pull up below fails with
		// the network toast.
		answer(NetConstant.RECOMMENDLIST_URL, null);
		// Clears any earlier toast with the same text so the wait sees the one from this pull.
		ShadowToast.reset();
		pullUp(detail.findViewById(R.id.rfsc_content));
		waitToast("获取评论列表失败，请检查网络。");
		pullUp(detail.findViewById(R.id.rfsc_content));
		// The second pull gets the 31st comment; had the page number moved on after the failure,
		// it would ask past the 31st and the count would stay at 30.
		waitFor(() -> comments.getAdapter().getCount() == 31);
	}

	/** The camera icon, a picked picture, the text: the post is stored with its picture and tops the recommended feed. */
	@Test
	public void publishAPost() throws Exception {
		JSONObject poster = user("发布者", "0.00");
		// A real PNG file in the cache directory, 40 by 30 in one colour, stands as the picture
		// the user picks.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF3366CC);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		login(poster.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentSecond second = feedTab(main);
		ListView list = page(second, 0);
		// The page is waited on so publishing later adds to a list that has already loaded.
		waitFor(() -> list.getAdapter() != null);
		// The camera icon opens a dialog whose tv_picture entry starts an ACTION_PICK for a
		// result.
		second.getView().findViewById(R.id.iv_rightimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick result carries the PNG's file URI back to MainActivity, which then opens the
		// send screen.
		Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		SendActionActivity send = next(main, SendActionActivity.class);

		send.findViewById(R.id.tv_righttext).performClick();
		// An empty text is refused: the send button stays enabled and nothing is stored for the
		// poster.
		waitToast("请输入动态内容");
		assertTrue(send.findViewById(R.id.tv_righttext).isEnabled());
		assertTrue(where("topics", "t_UserGuid", poster.get("Guid")).isEmpty());

		((EditText) send.findViewById(R.id.et_edttext)).setText("我的新动态" + n);
		send.findViewById(R.id.tv_righttext).performClick();
		waitToast("发布成功");
		assertTrue(send.isFinishing());
		JSONObject t = where("topics", "t_UserGuid", poster.get("Guid")).get(0);
		assertEquals("我的新动态" + n, t.getString("t_Contents"));
		// The uploaded picture is stored under a name ending in .png.
		assertTrue(t.getString("t_Pic").endsWith(".png"));
		// The same list object taken before publishing shows the new post, so it reloads after the
		// post is stored.
		View r = row(list, "我的新动态" + n);
		assertEquals("发布者", text(r, R.id.tv_nickname));
	}

	/** A comment on my post shows as a banner on the feed, which opens the posts concerned. */
	@Test
	public void repliesAboutMe() {
		// The reader comments on the author's post; the author then sees it as a new message.
		JSONObject author = user("被评论者", "0.00"), reader = user("回复者", "0.00");
		JSONObject t = topic(author, "关于我" + n);
		login(reader.getString("t_UserMobile"), "123456");
		ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
				new Intent().putExtra("id", t.getString("Guid")).putExtra("directCritical", "1")).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_content).length() > 0);
		detail.et_critical.setText("说得好");
		detail.findViewById(R.id.tv_sendcritical).performClick();
		waitToast("评论成功");

		// Logging in as the author switches the session before the main screen is built.
		login(author.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentSecond second = feedTab(main);
		View banner = second.getView().findViewById(R.id.ll_hadnewmsg);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		// One comment gives a count of one in the banner.
		assertEquals("1条新消息", text(banner, R.id.tv_msgcount));
		// ll_hash opens the screen of posts with replies to the author.
		second.getView().findViewById(R.id.ll_hash).performClick();
		AboutMeNoticeActivity about = next(main, AboutMeNoticeActivity.class);
		ListView list = ((WRefreshListView) about.findViewById(R.id.lv_activelist)).getRefreshableView();
		View r = row(list, "关于我" + n);
		// The row shows one comment on the post.
		assertEquals("1", text(r, R.id.tv_cocont));
		// Opening that screen marks the author's events read.
		assertTrue(where("events", "owner", author.get("Guid")).stream().allMatch(e -> "1".equals(e.get("read"))));
	}

	/** My posts and a picture (ShowImageActivity): my posts from the profile screen, a picture full screen, multi-select delete. */
	@Test
	public void myPostsAndDelete() {
		JSONObject me = user("我自己", "0.00");
		// Three posts with the shared picture, then a fourth that is changed below.
		for (int i = 1; i <= 3; i++) topic(me, "我的第" + i + "条");
		JSONObject older = topic(me, "我的第4条");
		synchronized (state()) {
			// Editing the live record under the lock makes the fourth post carry no picture and an
			// earlier add date.
			older.fluentPut("t_Pic", "").put("t_AddDate", "2098-01-01 00:00:00");
		}
		login(me.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tv_tab5 opens the profile tab, from which ll_userinfo and then tv_dontai lead to the
		// list of the user's posts.
		main.findViewById(R.id.tv_tab5).performClick();
		waitFor(() -> main.findViewById(R.id.ll_userinfo) != null);
		main.findViewById(R.id.ll_userinfo).performClick();
		UserinfoActvity info = next(main, UserinfoActvity.class);
		info.findViewById(R.id.tv_dontai).performClick();
		DocidaciActvity mine = next(info, DocidaciActvity.class);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
		// All four posts are listed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// The row that showed a picture is bound to the older post, which has none.
		View row = list.getAdapter().getView(0, null, list);
		ImageView pic = row.findViewById(R.id.iv_pic);
		Drawable loading = pic.getDrawable();
		// A fresh row for position 0 first shows a loading drawable, then its loaded picture
		// replaces it.
		waitFor(() -> pic.getDrawable() != loading);
		// The same row view is bound again to position 3, the older post; the row keeps no picture
		// from its earlier binding.
		list.getAdapter().getView(3, row, list);
		waitFor(() -> true);
		assertNull(pic.getDrawable());

		View first = list.getAdapter().getView(0, null, list);
		first.findViewById(R.id.iv_pic).performClick();
		// Tapping the row picture opens it full screen with the server's picture, and a tap on
		// that closes the screen.
		ShowImageActivity show = next(mine, ShowImageActivity.class);
		showsTopicPicture(show.findViewById(R.id.pv_content));
		show.findViewById(R.id.pv_content).performClick();
		assertTrue(show.isFinishing());

		mine.findViewById(R.id.tv_chose).performClick();
		// tv_chose turns on multi-select, which colours its text with themeColor.
		assertEquals(mine.getResources().getColor(R.color.themeColor), ((TextView) mine.findViewById(R.id.tv_chose)).getCurrentTextColor());
		mine.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Confirming a delete with nothing ticked is refused with a message, and no request is
		// made.
		assertEquals("请选择删除的动态", toast());
		for (int i = 0; i < 2; i++) {
			// Rows are freshly made from the adapter; their tick boxes show in select mode, and a
			// click on one changes the adapter's selection.
			View v = list.getAdapter().getView(i, null, list);
			assertEquals(View.VISIBLE, v.findViewById(R.id.iv_check).getVisibility());
			v.findViewById(R.id.iv_check).performClick();
		}
		mine.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitToast("删除成功");
		// Deleting the two ticked posts leaves two in the list and two stored.
		assertEquals(2, list.getAdapter().getCount());
		List<JSONObject> left = where("topics", "t_UserGuid", me.get("Guid"));
		assertEquals(2, left.size());
		String shown = text(list.getAdapter().getView(0, null, list), R.id.tv_count);
		// The first shown row's tv_count holds the text of one of the posts left.
		assertTrue(left.stream().anyMatch(t -> shown.equals(t.getString("t_Contents"))));
		// One of the two ticked, then 全选: both go.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_check).performClick();
		mine.findViewById(R.id.tv_choseall).performClick();
		mine.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(where("topics", "t_UserGuid", me.get("Guid")).isEmpty());
	}

	/** My posts while the server fails: its message shows, the pull ends, the page that failed is asked for again. */
	@Test
	public void myPostsWhenTheServerFails() {
		JSONObject me = user("我的失败", "0.00");
		// Eleven posts, one more than the ten a page shows.
		for (int i = 1; i <= 11; i++) topic(me, "第" + i + "条");
		login(me.getString("t_UserMobile"), "123456");
		// The first load gets an empty body, which shows the network message.
		server().answerOnce("MyTopicList", "");
		DocidaciActvity mine = Robolectric.buildActivity(DocidaciActvity.class).setup().get();
		waitToast("网络不给力");
		PullToRefreshListView ptr = mine.findViewById(R.id.listview);
		ListView list = ptr.getRefreshableView();
		// A pull down reloads the first page: ten posts.
		pull(ptr, true);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The next pull up gets a null answer and fails; the wait on scrollY shows the pull
		// gesture ends anyway.
		server().answerOnce("MyTopicList", null);
		pull(ptr, false);
		waitFor(() -> ptr.getScrollY() == 0);
		pull(ptr, false);
		// The next pull up asks for the page that failed and brings in the eleventh post.
		waitFor(() -> list.getAdapter().getCount() == 11);

		mine.findViewById(R.id.tv_chose).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_check).performClick();
		ShadowToast.reset();
		// An empty answer to the delete shows the message, raises no handler failure, and leaves
		// all eleven posts listed.
		server().answerOnce("DelTopic", "");
		mine.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitToast("网络不给力");
		assertEquals(0, handlerFailures());
		assertEquals(11, list.getAdapter().getCount());
	}

	/** A feed picture opens full screen with the server's picture; a tap closes it. */
	@Test
	public void viewAPicture() {
		JSONObject author = user("摄影师", "0.00");
		topic(author, "看图" + n);
		// No login: the feed and its pictures are viewed without a session.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		row(page(feedTab(main), 0), "看图" + n).findViewById(R.id.iv_image).performClick();
		WatchPhotoActivity1 photo = next(main, WatchPhotoActivity1.class);
		// The picture URL handed to the viewer is the server's image path followed by the topic's
		// t_Pic.
		assertTrue(photo.getIntent().getStringExtra("url").endsWith("/Attach/Images/seed/topic-1.png"));
		ImageView pv = photo.findViewById(R.id.pv_content);
		showsTopicPicture(pv);
		pv.performClick();
		assertTrue(photo.isFinishing());
	}
}
