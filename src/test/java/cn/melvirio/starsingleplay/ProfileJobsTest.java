/*
 * Drives the "me" tab and the screens it opens, and checks both what they show and the server
 * records they change. Each test makes a user with user(), logs in, and opens a new MainActivity
 * on its fifth tab through meTab(). It then follows each started screen with next(), or hands a
 * result back with receiveResult. Pictures come from pickPicture(), which answers the album pick
 * and the crop that a screen starts. Server data is read and changed only inside
 * synchronized(state()) blocks.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.UUID;

import cn.melvirio.starsingleplay.activity.mine.FeedBaceActivity;
import cn.melvirio.starsingleplay.activity.mine.Gonyong;
import cn.melvirio.starsingleplay.activity.mine.LocationCityActivity;
import cn.melvirio.starsingleplay.activity.mine.LoveActvity;
import cn.melvirio.starsingleplay.activity.mine.MustKnowen;
import cn.melvirio.starsingleplay.activity.mine.UserinfoActvity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.fragment.FragmentFifth;
import cn.melvirio.starsingleplay.utils.PotoCast;

/** The "me" tab, editing the profile, rules/help pages with feedback, and "rate us". */
public class ProfileJobsTest extends UiTest {
	/** A copy of a demo user with its own Guid, phone and the given wealth/charm/balance. */
	private static JSONObject user(String phone) {
		// The seed user's fields are overridden pair by pair: the given t_UserMobile, password
		// "123456" (which every login call here passes), an empty t_HX, wealth "321", charm "45"
		// and balance "10.00". The first test expects "星富豪321" and "星魅力45" from these values.
		return newUser("13800138001", "t_UserMobile", phone, "pwd", "123456", "t_HX", "", "t_Wealth", "321", "t_Charm", "45", "userMoney", "10.00");
	}

	private static MainActivity meTab() {
		// A new MainActivity is built on each call, so the tab reflects the login state at that
		// moment. Clicking tv_tab5 switches tabs, and the wait holds until a FragmentFifth is
		// visible, so its view can be read at once.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab5).performClick();
		waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentFifth && f.isVisible()));
		return main;
	}

	private static View meView(MainActivity main) {
		// get() throws if no FragmentFifth was added, so this is only called after meTab() has
		// waited for one.
		return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentFifth).findFirst().get().getView();
	}

	/** Picks a picture through the app's picture dialog: gallery, then the crop, answered as the system apps would. */
	private static void pickPicture(Activity a) throws Exception {
		// The picture dialog must be the latest dialog shown; tv_picture is its album choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
		Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick with a content Uri makes the screen go on to start a crop, which the
		// next lines check.
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data, so the screen's picture exists only as this 20x20 PNG.
		// It is written to PotoCast.uritempFile before the result is delivered.
		try (FileOutputStream out = new FileOutputStream(PotoCast.uritempFile.getPath())) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Shadows.shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void meShowsTheServersProfileAndBalanceOrALoginPrompt() {
		MainActivity main = meTab();
		View me = meView(main);
		assertEquals("我的", text(me, R.id.tv_title_bar_title));
		// Before any login the tab shows the login prompt and hides the user block, and the login
		// icon starts LoginActvity1.
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_false_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.ll_userinfo).getVisibility());
		me.findViewById(R.id.iv_login).performClick();
		assertEquals(LoginActvity1.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		JSONObject u = user("13900000046");
		login("13900000046", "123456");
		// The balance is changed on the server after the login but before the tab opens. Showing
		// "88.50元" rather than "10.00" therefore means the tab asked the server for it.
		synchronized (state()) {
			u.put("userMoney", "88.50");
		}
		MainActivity main2 = meTab();
		View me2 = meView(main2);
		// The balance is polled because it is filled in after the tab first appears.
		waitFor(() -> text(me2, R.id.tv_allmoney).equals("88.50元"));
		assertEquals(View.VISIBLE, me2.findViewById(R.id.ll_userinfo).getVisibility());
		assertEquals(View.GONE, me2.findViewById(R.id.ll_false_login).getVisibility());
		assertEquals(u.getString("t_NickName"), text(me2, R.id.tv_nikename));
		assertEquals("星富豪321", text(me2, R.id.tv_Wealth));
		assertEquals("星魅力45", text(me2, R.id.tv_Charm));
	}

	@Test
	public void editedProfileIsSavedOnTheServerAndShownAfterAFreshLogin() throws Exception {
		JSONObject u = user("13900000047");
		// The current picture is kept so the check after saving can show that the upload replaced
		// it.
		String oldPic = u.getString("t_UserPic");
		synchronized (state()) {
			// One topic owned by the user, carrying the current picture, so the picture strip
			// waited for below has exactly one entry.
			state().getJSONArray("topics").add(new JSONObject().fluentPut("Guid", UUID.randomUUID().toString())
					.fluentPut("t_UserGuid", u.getString("Guid")).fluentPut("t_Contents", "hi").fluentPut("t_Pic", oldPic)
					.fluentPut("t_AddDate", "2017-07-02 10:00:00"));
		}
		login("13900000047", "123456");
		MainActivity main = meTab();
		meView(main).findViewById(R.id.ll_userinfo).performClick();
		UserinfoActvity info = next(main, UserinfoActvity.class);
		GridView strip = info.findViewById(R.id.gv_picture);
		waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1);

		((TextView) info.findViewById(R.id.ev_nikname)).setText("新昵称");
		info.findViewById(R.id.ll_sex).performClick();
		// The sex chooser is a popup window: tv_nv picks the female option and tv_ok confirms it,
		// which sets tv_sex to "女".
		View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.tv_nv).performClick();
		pop.findViewById(R.id.tv_ok).performClick();
		assertEquals("女", text(info, R.id.tv_sex));

		info.findViewById(R.id.rl_older).performClick();
		// The birthday is set on three NumberPickers to 1995-06-01. After saving, the server holds
		// that date and the constellation "双子座" that the screen derives from it.
		Dialog time = ShadowDialog.getLatestDialog();
		((NumberPicker) time.findViewById(R.id.np_year)).setValue(1995);
		((NumberPicker) time.findViewById(R.id.np_month)).setValue(6);
		((NumberPicker) time.findViewById(R.id.np_day)).setValue(1);
		time.findViewById(R.id.tv_sure).performClick();

		info.findViewById(R.id.rl_city).performClick();
		// Peeking leaves the intent queued for next(), and the peeked intent is later the request
		// the city result is routed back to.
		Intent cityIntent = Shadows.shadowOf(info).peekNextStartedActivity();
		LocationCityActivity city = next(info, LocationCityActivity.class);
		ListView cities = city.findViewById(R.id.lv_citys);
		waitFor(() -> cities.getAdapter().getCount() > 0);
		// Row 1 is built straight from the adapter. Its last text is the city name, and clicking
		// its second child sets the screen's result.
		View row = cities.getAdapter().getView(1, null, cities);
		String cityName = texts(row).get(texts(row).size() - 1);
		((android.view.ViewGroup) row).getChildAt(1).performClick();
		Shadows.shadowOf(info).receiveResult(cityIntent, Activity.RESULT_OK,
				Shadows.shadowOf(city).getResultIntent());
		assertEquals(cityName, text(info, R.id.tv_city));

		info.findViewById(R.id.rl_love).performClick();
		Intent loveIntent = Shadows.shadowOf(info).peekNextStartedActivity();
		LoveActvity love = next(info, LoveActvity.class);
		GridView tags = love.findViewById(R.id.gv_picture);
		// Tags at positions 0 and 6 are toggled on. The screen joins them with "/" as "游戏/电影".
		tags.getAdapter().getView(0, null, tags).findViewById(R.id.tv_catename).performClick();
		tags.getAdapter().getView(6, null, tags).findViewById(R.id.tv_catename).performClick();
		love.findViewById(R.id.tv_title_bar_right).performClick();
		// The tag screen's own result code is passed on, so a cancelled result would be seen as
		// one.
		Shadows.shadowOf(info).receiveResult(loveIntent, Shadows.shadowOf(love).getResultCode(), Shadows.shadowOf(love).getResultIntent());
		assertEquals("游戏/电影", text(info, R.id.tv_love));

		info.findViewById(R.id.iv_touxiang).performClick();
		pickPicture(info);
		// tv_regist saves the form, and the screen finishes only once the save succeeds.
		info.findViewById(R.id.tv_regist).performClick();
		waitFor(info::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		synchronized (state()) {
			assertEquals("新昵称", u.getString("t_NickName"));
			assertEquals("女", u.getString("t_Sex"));
			assertEquals("1995-06-01", u.getString("t_Birthday"));
			assertEquals("双子座", u.getString("t_Constellation"));
			assertEquals("游戏/电影", u.getString("t_Interests"));
			assertNotEquals(oldPic, u.getString("t_UserPic"));
		}

		// Clearing these shared preferences drops what the app stored locally. The values checked
		// next must therefore come from the new login.
		RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils_TaoHuo", 0).edit().clear().commit();
		login("13900000047", "123456");
		UserinfoActvity again = Robolectric.buildActivity(UserinfoActvity.class).setup().get();
		assertEquals("新昵称", text(again, R.id.ev_nikname));
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals(cityName, text(again, R.id.tv_city));
		assertEquals("游戏/电影", text(again, R.id.tv_love));
		android.text.format.Time now = new android.text.format.Time();
		now.setToNow();
		// The age shown counts the birth year as year one: it is the current year minus 1995, plus
		// 1.
		assertEquals(String.valueOf(now.year - 1995 + 1), text(again, R.id.tv_older));
		assertEquals(u.getString("t_UserPic"), cn.melvirio.starsingleplay.utils.SpUtils.getData(again, "t_UserPic", ""));

		// Interests handed to the tag screen stay when it is saved untouched.
		again.findViewById(R.id.rl_love).performClick();
		Intent loveAgain = Shadows.shadowOf(again).peekNextStartedActivity();
		LoveActvity untouched = next(again, LoveActvity.class);
		untouched.findViewById(R.id.tv_title_bar_right).performClick();
		Shadows.shadowOf(again).receiveResult(loveAgain, Shadows.shadowOf(untouched).getResultCode(), Shadows.shadowOf(untouched).getResultIntent());
		assertEquals("游戏/电影", text(again, R.id.tv_love));
	}

	@Test
	public void rulesPagesShowTheirNoticesAndFeedbackReachesTheServer() throws Exception {
		JSONObject u = user("13900000048");
		login("13900000048", "123456");
		MainActivity main = meTab();
		meView(main).findViewById(R.id.ll_must).performClick();
		MustKnowen must = next(main, MustKnowen.class);
		// Eight rows, each opening a Gonyong page whose "name" extra picks the notice to show.
		int[] rows = { R.id.rl_fast, R.id.rl_gonglue, R.id.rl_guize, R.id.rl_fabu, R.id.rl_safe, R.id.rl_guifaan, R.id.rl_xiyi, R.id.rl_jiesuan };
		for (int row : rows) {
			must.findViewById(row).performClick();
			Gonyong page = next(must, Gonyong.class);
			String name = page.getIntent().getStringExtra("name");
			String html;
			synchronized (state()) {
				// The notice is matched by styleName equal to the page's name. get() fails the
				// test if the server has none.
				html = state().getJSONArray("notices").stream().map(o -> (JSONObject) o).filter(n -> name.equals(n.getString("styleName")))
						.findFirst().get().getString("html");
			}
			assertEquals(name, text(page, R.id.tv_title_bar_title));
			WebView web = page.findViewById(R.id.tv_countens);
			waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
			// Only the end of the loaded data is checked, so the page may put a prefix before the
			// notice's html.
			assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(html));
		}

		must.findViewById(R.id.rl_faceback).performClick();
		FeedBaceActivity feed = next(must, FeedBaceActivity.class);
		// The feedbacks array may not exist before the first submission, which counts as 0. The
		// new entry is then expected at index before.
		int before = state().getJSONArray("feedbacks") == null ? 0 : state().getJSONArray("feedbacks").size();
		feed.findViewById(R.id.tv_title_bar_right).performClick();
		// An empty message and a whitespace-only one both get the same toast and leave the screen
		// open.
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((TextView) feed.findViewById(R.id.et_message)).setText("  ");
		feed.findViewById(R.id.tv_title_bar_right).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertFalse(feed.isFinishing());

		((TextView) feed.findViewById(R.id.et_message)).setText("页面很好看");
		feed.findViewById(R.id.iv_page).performClick();
		pickPicture(feed);
		feed.findViewById(R.id.tv_title_bar_right).performClick();
		waitFor(feed::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		synchronized (state()) {
			// This assumes that no other feedback was added between counting and submitting.
			JSONObject fb = state().getJSONArray("feedbacks").getJSONObject(before);
			assertEquals(u.getString("Guid"), fb.getString("userGuid"));
			assertEquals("页面很好看", fb.getString("contents"));
			assertFalse(fb.getString("pic").isEmpty());
		}
	}

	@Test
	public void rateUsOpensTheMarketOrTheWebPage() {
		login("13800138001", "123456");
		MainActivity main = meTab();
		meView(main).findViewById(R.id.tucao).performClick();
		Intent web = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		assertEquals("未安装应用宝", ShadowToast.getTextOfLatestToast());

		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.tencent.android.qqdownloader";
		market.activityInfo.name = "Market";
		Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName())), market);
		meView(main).findViewById(R.id.tucao).performClick();
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=cn.melvirio.starsingleplay", open.getDataString());
		assertEquals("com.tencent.android.qqdownloader", open.getPackage());
	}
}
