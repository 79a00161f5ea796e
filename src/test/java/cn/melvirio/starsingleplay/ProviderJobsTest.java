/*
 * Drives the provider screens reached from the "me" tab: service applications, the order-taking
 * price screens and the identity check. Each test makes a fresh user with user(approve), logs in
 * through me(), and then clicks views found by their shown text through view(), row(), clickRow()
 * and pick(). Server records are read through one(), app() and item() under synchronized(state()),
 * and apply() posts and approves an application directly to skip the form. Screen results are
 * routed by hand with back() or receiveResult, and picture() answers the album pick and crop that
 * a screen starts. server().answerOnce gives one empty answer to a call, to test how a screen
 * handles it.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.UUID;

import cn.melvirio.starsingleplay.activity.mine.AddWork;
import cn.melvirio.starsingleplay.activity.mine.ChoseMoneyActvity;
import cn.melvirio.starsingleplay.activity.mine.GongnengActvity;
import cn.melvirio.starsingleplay.activity.mine.InlineYueWanActvity;
import cn.melvirio.starsingleplay.activity.mine.LocationCityActivity2;
import cn.melvirio.starsingleplay.activity.mine.Nowork1actvity;
import cn.melvirio.starsingleplay.activity.mine.Okname;
import cn.melvirio.starsingleplay.activity.mine.Okworkactvity;
import cn.melvirio.starsingleplay.activity.mine.OrderSeting;
import cn.melvirio.starsingleplay.activity.mine.OtherWork;
import cn.melvirio.starsingleplay.activity.mine.SouHuiActvity;
import cn.melvirio.starsingleplay.activity.mine.WatchPhotoActivity2;
import cn.melvirio.starsingleplay.activity.mine.Work;
import cn.melvirio.starsingleplay.activity.mine.YueWanActvity;
import cn.melvirio.starsingleplay.pop.PriceDialog;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.SpUtils;

/** Applying for a service, order-taking settings and identity verification, from the "me" tab. */
public class ProviderJobsTest extends UiTest {
	/**
	 * Fixed picture data, sent as base64Pic and as the t_Pic of every item that apply() builds.
	 */
	private static final String PIC = "iVBORw0KGgoAAAANSUhEUg==";

	@Test
	public void appliesWithItemsPicturesAndVoiceAndWorkShowsItUnderReview() throws Exception {
		JSONObject u = user("1");
		// The user starts in identity-check state "1", and me() logs in and opens the tab.
		MainActivity main = me(u);
		main.findViewById(R.id.ll_zizhi).performClick();
		// follow() keeps the Work controller, so that pause().resume() can later make the list
		// reload.
		ActivityController<Work> wc = follow(main, Work.class);
		Work work = wc.get();
		waitFor(() -> view(work, "王者荣耀") != null);
		clickRow(view(work, "王者荣耀"));
		AddWork add = next(work, AddWork.class);
		assertEquals("王者荣耀代练资质申请", text(add, R.id.tv_title_bar_title));
		assertEquals("提示：上传段位截图，审核更快", text(add, R.id.tv_t_Tips));
		// tv_title opens a popup of services; after the choice the row shows "排位上分".
		add.findViewById(R.id.tv_title).performClick();
		pick("排位上分");
		idle();
		assertEquals("排位上分", text(add, R.id.tv_title));
		// iv_add adds a category slot. Its tv_ping_name and tv_pinglei take the start and end
		// category, 青铜 to 王者, which the server later stores as 11101 to 11107.
		add.findViewById(R.id.iv_add).performClick();
		idle();
		add.findViewById(R.id.tv_ping_name).performClick();
		pick("青铜");
		add.findViewById(R.id.tv_pinglei).performClick();
		pick("王者");
		// Choosing the row's own service again keeps the row and its categories.
		add.findViewById(R.id.tv_title).performClick();
		pick("排位上分");
		assertEquals("排位上分 青铜 王者", text(add, R.id.tv_title) + " " + text(add, R.id.tv_ping_name) + " " + text(add, R.id.tv_pinglei));
		// The checks run in order: incomplete service info, then the qualification picture, then
		// the intro and the display picture. tv_addzizhi, which adds a row, also refuses until the
		// picture is set.
		add.findViewById(R.id.tv_login).performClick();
		assertEquals("您的服务信息填写不完善！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.tv_addzizhi).performClick();
		assertEquals("您还没有上传资格照片", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.iv_logo).performClick();
		picture(add);
		add.findViewById(R.id.tv_login).performClick();
		assertEquals("请填写服务简介", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.value)).setText("国服打野，稳定上分");
		// The counter counts down from 100 characters. "国服打野，稳定上分" is 9 characters, so it shows
		// 100 − 9 = 91 left.
		assertTrue(view(add, "加油，还差91个字") != null);
		add.findViewById(R.id.tv_login).performClick();
		assertEquals("请选取展示图", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.iv_logo1).performClick();
		picture(add);
		View hold = add.findViewById(R.id.btn_ok);
		// Holding btn_ok records, and the label switches to "松开保存". The hold lasts 3200 ms of real
		// time; elsewhere in this file 2500 ms is refused as too short.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("松开保存", ((TextView) hold).getText().toString());
		Thread.sleep(3200);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 3200, MotionEvent.ACTION_UP, 5, 5, 0));
		// ll becomes visible once a clip is kept, holding its play and delete buttons.
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll).getVisibility());
		// ShadowMediaPlayer plays only sources it has media info for. The recording's path is
		// registered with a duration of 3200 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/AudioRecorder/recording1.mp3"), new ShadowMediaPlayer.MediaInfo(3200, 0));
		add.findViewById(R.id.btn_ok1).performClick();
		assertEquals("播放中....", text(add, R.id.btn_ok1));
		// Played to its end, one press plays it again.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
		assertEquals("播放", text(add, R.id.btn_ok1));
		add.findViewById(R.id.btn_ok1).performClick();
		assertEquals("播放中....", text(add, R.id.btn_ok1));
		// A second service with its own categories; a second slot of the first row offers the first row's categories.
		add.findViewById(R.id.tv_addzizhi).performClick();
		idle();
		// Rows are reached by child index; index 1 is the row just added.
		ListView rows = add.findViewById(R.id.ll_list);
		rows.getChildAt(1).findViewById(R.id.tv_title).performClick();
		pick("巅峰赛陪练");
		idle();
		rows.getChildAt(1).findViewById(R.id.iv_add).performClick();
		idle();
		rows.getChildAt(1).findViewById(R.id.tv_ping_name).performClick();
		pick("1200分");
		rows.getChildAt(1).findViewById(R.id.tv_pinglei).performClick();
		pick("1600分");
		rows.getChildAt(1).findViewById(R.id.iv_logo).performClick();
		picture(add);
		rows.getChildAt(0).findViewById(R.id.iv_add).performClick();
		idle();
		// Child 1 of the first row's ll_listview is the slot just added there, which offers 青铜 to
		// 王者 again.
		View slot = ((ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_listview)).getChildAt(1);
		slot.findViewById(R.id.tv_ping_name).performClick();
		pick("白银");
		add.findViewById(R.id.tv_login).performClick();
		// A slot without an end category stops the submit with a toast, and no dialog is left
		// showing.
		assertEquals("请完善对应子品类", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		slot.findViewById(R.id.tv_pinglei).performClick();
		pick("星耀");
		add.findViewById(R.id.tv_login).performClick();
		waitFor(add::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// The application for style "11", its first item and that item's first category pair.
		JSONObject a = app(u, "11"), item = item(u, "11"), son = item.getJSONArray("SonItems").getJSONObject(0);
		// State "0" is the state the Work list later shows as "审核中". Son style 111 spans 11101
		// (青铜) to 11107 (王者).
		assertEquals("0 国服打野，稳定上分 111 11101 11107", a.getString("state") + " " + a.getString("t_Remark") + " "
				+ item.getString("t_SonServiceStyleId") + " " + son.getString("t_sItemId") + " " + son.getString("t_eItemId"));
		// Item 1 is the 巅峰赛陪练 row, son style 112 spanning 11201 to 11203. The first row's second
		// slot is stored as 11102 (白银) to 11106 (星耀).
		JSONObject peak = a.getJSONArray("items").getJSONObject(1);
		assertEquals("11102 11106 112 11201 11203", item.getJSONArray("SonItems").getJSONObject(1).getString("t_sItemId") + " "
				+ item.getJSONArray("SonItems").getJSONObject(1).getString("t_eItemId") + " " + peak.getString("t_SonServiceStyleId") + " "
				+ peak.getJSONArray("SonItems").getJSONObject(0).getString("t_sItemId") + " " + peak.getJSONArray("SonItems").getJSONObject(0).getString("t_eItemId"));
		// The uploaded picture names must resolve on the server, and for the audio get() must give
		// more than 3000.
		assertTrue(get("/Attach/Images/" + item.getString("t_Pic")) > 0);
		assertTrue(get("/Attach/Images/" + a.getString("t_Pic")) > 0);
		assertTrue(a.getString("t_Audio").endsWith(".mp3"));
		assertTrue(get("/Attach/Media/" + a.getString("t_Audio")) > 3000);

		// Pausing and resuming Work makes it reload, and the row now reads "审核中".
		wc.pause().resume();
		waitFor(() -> view(work, "审核中") != null);
		clickRow(view(work, "王者荣耀"));
		Okworkactvity ok = next(work, Okworkactvity.class);
		ok.findViewById(R.id.btn_ok).performClick();
		// btn_ok on the review screen closes it and Work, but leaves the main screen open.
		assertTrue(work.isFinishing() && ok.isFinishing() && !main.isFinishing());
	}

	@Test
	public void refusedApplicationShowsItsReasonAndIsEditedAgain() throws Exception {
		JSONObject u = user("1");
		MainActivity main = me(u);
		main.findViewById(R.id.ll_zizhi).performClick();
		ActivityController<Work> wc = follow(main, Work.class);
		Work work = wc.get();
		waitFor(() -> view(work, "线上语音陪聊") != null);
		clickRow(view(work, "线上语音陪聊"));
		OtherWork form = next(work, OtherWork.class);
		form.findViewById(R.id.tv_login).performClick();
		// Submitting an empty form first fails on the intro.
		assertEquals("请输入小于100字的简介", ShadowToast.getTextOfLatestToast());
		fillOtherWork(form, "语音陪聊", "声音好听，陪你聊天");
		waitFor(form::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		JSONObject item = item(u, "21");
		assertEquals("语音陪聊", item.getString("t_ServiceName"));
		assertTrue(get("/Attach/Images/" + item.getString("t_Pic")) > 0);

		// The admin call refuses the application with a reason. After a reload the row reads
		// "残忍拒绝", and Nowork1actvity shows that reason.
		post("/admin/approveApply", "userGuid", u.getString("Guid"), "styleId", "21", "pass", "0", "reason", "语音介绍太短");
		wc.pause().resume();
		waitFor(() -> view(work, "残忍拒绝") != null);
		clickRow(view(work, "线上语音陪聊"));
		Nowork1actvity no = next(work, Nowork1actvity.class);
		waitFor(() -> "语音介绍太短".equals(text(no, R.id.tv_result)));
		no.findViewById(R.id.btn_ok).performClick();
		// btn_ok on the refusal screen opens the form again. Resubmitting puts the application
		// back to state "0" under the new name.
		OtherWork edit = next(no, OtherWork.class);
		fillOtherWork(edit, "睡前故事", "声音好听，会讲故事");
		waitFor(edit::isFinishing);
		assertEquals("0 睡前故事", app(u, "21").getString("state") + " " + item(u, "21").getString("t_ServiceName"));
		wc.pause().resume();
		waitFor(() -> view(work, "审核中") != null);
	}

	@Test
	public void recycledRowsShowTheirOwnPictureAndName() throws Exception {
		// The picture of style 12 is blanked only while Work loads its list, and the finally block
		// restores it for the other tests.
		JSONObject lol = one("styles", "Id", "12");
		String pic = lol.getString("t_StylePic");
		MainActivity main = me(user("1"));
		Work work;
		synchronized (state()) {
			lol.put("t_StylePic", "");
		}
		try {
			main.findViewById(R.id.ll_zizhi).performClick();
			work = next(main, Work.class);
			waitFor(() -> view(work, "英雄联盟") != null);
		} finally {
			synchronized (state()) {
				lol.put("t_StylePic", pic);
			}
		}
		// The row that showed 王者荣耀's picture is bound to 英雄联盟, which has none.
		ListView games = (ListView) row(view(work, "英雄联盟")).getParent();
		// A fresh view for position 0 (王者荣耀) is built, and the test waits until the image loader
		// replaces the drawable set while loading.
		View game = games.getAdapter().getView(0, null, games);
		ImageView logo = game.findViewById(R.id.logo);
		Drawable loading = logo.getDrawable();
		waitFor(() -> logo.getDrawable() != loading);
		Drawable wzry = logo.getDrawable();
		// The same view is rebound to position 1 (英雄联盟, no picture). Its image must change, so
		// 王者荣耀's picture is not left on the recycled row.
		games.getAdapter().getView(1, game, games);
		idle();
		assertNotSame(wzry, logo.getDrawable());

		// The second name is still being typed when the first row is removed; each name stays with its own row.
		clickRow(view(work, "线上语音陪聊"));
		OtherWork form = next(work, OtherWork.class);
		ListView rows = form.findViewById(R.id.ll_list);
		// The form starts with one row, so two additions make three. The names go into rows 0 and
		// 1, each typed with focus on its field.
		form.findViewById(R.id.tv_addzizhi).performClick();
		form.findViewById(R.id.tv_addzizhi).performClick();
		idle();
		for (int i = 0; i < 2; i++) {
			TextView ev = rows.getChildAt(i).findViewById(R.id.ev_name);
			ev.requestFocus();
			ev.setText(i == 0 ? "唱歌" : "讲故事");
		}
		rows.getChildAt(0).findViewById(R.id.iv_jian).performClick();
		idle();
		// After row 0 is removed, 讲故事 moves to the first row and the untouched third row, now
		// second, stays empty.
		assertEquals("讲故事|", text(rows.getChildAt(0), R.id.ev_name) + "|" + text(rows.getChildAt(1), R.id.ev_name));
	}

	@Test
	public void approvedServicesAreSwitchedOnPricedAndListed() throws Exception {
		JSONObject u = user("1");
		String g = u.getString("Guid");
		// Four applications are made and approved on the server. Style 11 gets two category pairs:
		// 11101 to 11104 and 11104 to 11105.
		apply(u, "11", "\"t_SonServiceStyleId\":\"111\"", "[{\"t_SonServiceStyleId\":\"111\",\"t_sItemId\":\"11101\",\"t_eItemId\":\"11104\"},"
				+ "{\"t_SonServiceStyleId\":\"111\",\"t_sItemId\":\"11104\",\"t_eItemId\":\"11105\"}]");
		apply(u, "21", "\"t_ServiceName\":\"语音\"", "");
		apply(u, "22", "\"t_ServiceName\":\"K歌\"", "");
		apply(u, "31", "\"t_ServiceName\":\"Q版头像\"", "");
		// K歌 was switched on in an earlier session whose settings screen never saved a price.
		post("/WebService1/QApply_WebService.asmx/EditReceive", "guid", app(u, "22").getString("Guid"), "type", "1", "userGuid", g);
		MainActivity main = me(u);
		main.findViewById(R.id.order_setting).performClick();
		OrderSeting set = next(main, OrderSeting.class);
		waitFor(() -> view(set, "线下K歌") != null);

		ActivityController<GongnengActvity> gc = switchOn(set, "王者荣耀", GongnengActvity.class);
		// The switch alone sets t_IsReceive to "1", before any price is saved.
		assertEquals("1", app(u, "11").getString("t_IsReceive"));
		// The list binds its rows again (as after a scroll) and the switch stays on.
		((BaseAdapter) ((ListView) set.findViewById(R.id.ll_list)).getAdapter()).notifyDataSetChanged();
		idle();
		assertTrue(row(view(set, "王者荣耀")).findViewById(R.id.tv_juge).isShown());
		GongnengActvity gn = gc.get();
		assertEquals("王者荣耀(大神代练)", text(gn, R.id.tv_title_bar_title));
		// "青铜-铂金" is the label of the pair 11101 to 11104.
		assertTrue(view(gn, "青铜-铂金") != null);
		gn.findViewById(R.id.tv_title_bar_right).performClick();
		// Saving needs a time for each row, then a price. Confirming the time popup unchanged
		// gives "1天1小时", and price 30 shows as "30元/局".
		assertEquals("您有服务未选完成时间", ShadowToast.getTextOfLatestToast());
		gn.findViewById(R.id.tv_time).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure).performClick();
		assertEquals("1天1小时", text(gn, R.id.tv_time));
		gn.findViewById(R.id.tv_title_bar_right).performClick();
		assertEquals("您有服务未选服务价格", ShadowToast.getTextOfLatestToast());
		gn.findViewById(R.id.tv_price).performClick();
		priceDialog("30");
		assertEquals("30元/局", text(gn, R.id.tv_price));
		// The second row gets its own time and price.
		View second = row(view(gn, "铂金-钻石"));
		second.findViewById(R.id.tv_time).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sure).performClick();
		second.findViewById(R.id.tv_price).performClick();
		priceDialog("50");
		assertEquals("30元/局 50元/局", text(gn, R.id.tv_price) + " " + text(second, R.id.tv_price));
		// iv_chose turns the deposit on, and the two amounts picked are stored as t_SafeMargin 50
		// and t_EfficiencyMargin 10, with t_IsMargin "1".
		gn.findViewById(R.id.iv_chose).performClick();
		idle();
		gn.findViewById(R.id.tv_money).performClick();
		pick("50");
		gn.findViewById(R.id.tv_price1).performClick();
		pick("10");
		save(gc);
		JSONObject son = item(u, "11").getJSONArray("SonItems").getJSONObject(0);
		assertEquals("30 1天1小时 1 50 10", son.getString("t_Price") + " " + son.getString("t_OverTime") + " "
				+ son.getString("t_IsMargin") + " " + son.getString("t_SafeMargin") + " " + son.getString("t_EfficiencyMargin"));
		assertEquals("50", item(u, "11").getJSONArray("SonItems").getJSONObject(1).getString("t_Price"));

		// The settings link of the other service opens its screen; leaving it unpriced switches off that service only.
		row(view(set, "线下K歌")).findViewById(R.id.tv_juge).performClick();
		ActivityController<YueWanActvity> yc = follow(set, YueWanActvity.class);
		// Backing out of the K歌 screen without a price, and destroying it, switches only that
		// service off on the server. Its row then hides the settings link.
		yc.get().findViewById(R.id.iv_title_bar_back).performClick();
		yc.pause().stop().destroy();
		waitFor(() -> "0".equals(app(u, "22").getString("t_IsReceive")));
		assertEquals("1", app(u, "11").getString("t_IsReceive"));
		waitFor(() -> !row(view(set, "线下K歌")).findViewById(R.id.tv_juge).isShown());

		yc = switchOn(set, "线下K歌", YueWanActvity.class);
		YueWanActvity yw = yc.get();
		// Price 100 shows as "100元/小时", and choosing 上海市 stores city id "021".
		assertEquals("100元/小时", chooseMoney(yw, "100"));
		yw.findViewById(R.id.ll_city).performClick();
		LocationCityActivity2 city = next(yw, LocationCityActivity2.class);
		waitFor(() -> view(city, "上海市") != null);
		view(city, "上海市").performClick();
		back(yw, city);
		assertEquals("上海市", text(yw, R.id.tv_adress));
		save(yc);
		assertEquals("1 100 021", app(u, "22").getString("t_IsReceive") + " " + item(u, "22").getString("t_Price") + " "
				+ item(u, "22").getString("t_OrderCityId"));

		ActivityController<InlineYueWanActvity> ic = switchOn(set, "线上语音陪聊", InlineYueWanActvity.class);
		assertEquals("20元/小时", chooseMoney(ic.get(), "20"));
		save(ic);
		ActivityController<SouHuiActvity> sc = switchOn(set, "头像手绘", SouHuiActvity.class);
		sc.get().findViewById(R.id.tv_price).performClick();
		priceDialog("50");
		save(sc);
		assertEquals("20 50", item(u, "21").getString("t_Price") + " " + item(u, "31").getString("t_Price"));

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With priced services on, the home screen lists this provider under its nickname.
		waitFor(() -> view(home, u.getString("t_NickName")) != null);

		Work work = Robolectric.buildActivity(Work.class).setup().get();
		waitFor(() -> view(work, "王者荣耀") != null);
		clickRow(view(work, "王者荣耀"));
		// While order-taking is on, Work refuses to open an application and shows this toast.
		waitFor(() -> "请在接单设置为关闭状态下进行操作".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDiscardedVoiceClipIsNotSent() throws Exception {
		JSONObject u = user("1");
		MainActivity main = me(u);
		main.findViewById(R.id.ll_zizhi).performClick();
		Work work = next(main, Work.class);
		waitFor(() -> view(work, "王者荣耀") != null);
		clickRow(view(work, "王者荣耀"));
		AddWork add = next(work, AddWork.class);
		add.findViewById(R.id.tv_title).performClick();
		pick("排位上分");
		add.findViewById(R.id.iv_logo).performClick();
		picture(add);
		((TextView) add.findViewById(R.id.value)).setText("国服打野，稳定上分");
		add.findViewById(R.id.iv_logo1).performClick();
		picture(add);
		// A kept clip, a submit the server does not answer, the clip deleted, the submit again.
		record(add, 3200);
		// The next AddQApplyVersion2 call gets an empty answer. The form shows a toast and stays
		// open with the clip still kept.
		server().answerOnce("AddQApplyVersion2", "");
		add.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "网络可能有问题！".equals(ShadowToast.getTextOfLatestToast()));
		// btn_ok2 deletes the clip. The resubmit must store an empty t_Audio, so the clip from the
		// failed try is not sent.
		add.findViewById(R.id.btn_ok2).performClick();
		add.findViewById(R.id.tv_login).performClick();
		waitFor(add::isFinishing);
		assertEquals("", app(u, "11").getString("t_Audio"));

		clickRow(view(work, "线上语音陪聊"));
		OtherWork form = next(work, OtherWork.class);
		record(form, 2500);
		// 2500 ms is refused as too short; the 3200 ms clip that follows is kept.
		assertEquals("录音时间太短，无法保存！", ShadowToast.getTextOfLatestToast());
		record(form, 3200);
		server().answerOnce("AddQApplyVersion2", "");
		fillOtherWork(form, "语音陪聊", "声音好听，陪你聊天");
		waitFor(() -> "网络可能有问题！".equals(ShadowToast.getTextOfLatestToast()));
		form.findViewById(R.id.btn_ok2).performClick();
		form.findViewById(R.id.tv_login).performClick();
		waitFor(form::isFinishing);
		assertEquals("", app(u, "21").getString("t_Audio"));
	}

	@Test
	public void leavingAPriceScreenWithAnUnpricedItemSwitchesTheServiceOff() throws Exception {
		JSONObject u = user("1");
		// The first item priced and the second not, or (王者荣耀) the other way round.
		apply(u, "11", "\"t_SonServiceStyleId\":\"111\"", "[{\"t_SonServiceStyleId\":\"111\",\"t_sItemId\":\"11101\",\"t_eItemId\":\"11104\"},"
				+ "{\"t_SonServiceStyleId\":\"111\",\"t_sItemId\":\"11104\",\"t_eItemId\":\"11105\"}]");
		// The keys close the first item and open a second one with its own picture, as apply()
		// allows. That gives 21, 31 and 22 two items each.
		apply(u, "21", "\"t_ServiceName\":\"语音\"},{\"t_Pic\":\"" + PIC + "\",\"t_ServiceName\":\"连麦\"", "");
		apply(u, "31", "\"t_ServiceName\":\"Q版头像\"},{\"t_Pic\":\"" + PIC + "\",\"t_ServiceName\":\"写实头像\"", "");
		apply(u, "22", "\"t_ServiceName\":\"K歌\"},{\"t_Pic\":\"" + PIC + "\",\"t_ServiceName\":\"合唱\"", "");
		synchronized (state()) {
			// Only the second category pair of 11 is priced; for 21, 31 and 22 only the first item
			// is. Every service is left with one unpriced entry.
			item(u, "11").getJSONArray("SonItems").getJSONObject(1).put("t_Price", "30");
			item(u, "21").put("t_Price", "20");
			item(u, "31").put("t_Price", "50");
			item(u, "22").put("t_Price", "80");
		}
		MainActivity main = me(u);
		main.findViewById(R.id.order_setting).performClick();
		OrderSeting set = next(main, OrderSeting.class);
		waitFor(() -> view(set, "头像手绘") != null);
		// An empty answer to the switch-off sent on leaving shows its message and is not read.
		ActivityController<SouHuiActvity> sc = switchOn(set, "头像手绘", SouHuiActvity.class);
		// The empty answer goes to the switch-off call that leaving the unpriced screen sends.
		server().answerOnce("EditReceive", "");
		sc.pause().stop().destroy();
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		ActivityController<InlineYueWanActvity> ic = switchOn(set, "线上语音陪聊", InlineYueWanActvity.class);
		// The reset keeps the next wait from matching the toast left by the first screen.
		ShadowToast.reset();
		server().answerOnce("EditReceive", "");
		ic.pause().stop().destroy();
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		// The empty answers must not have led to any handler failure.
		assertEquals(0, handlerFailures());
		// Leaving them again switches them off.
		row(view(set, "头像手绘")).findViewById(R.id.tv_juge).performClick();
		follow(set, SouHuiActvity.class).pause().stop().destroy();
		waitFor(() -> "0".equals(app(u, "31").getString("t_IsReceive")));
		row(view(set, "线上语音陪聊")).findViewById(R.id.tv_juge).performClick();
		follow(set, InlineYueWanActvity.class).pause().stop().destroy();
		waitFor(() -> "0".equals(app(u, "21").getString("t_IsReceive")));
		switchOn(set, "线下K歌", YueWanActvity.class).pause().stop().destroy();
		waitFor(() -> "0".equals(app(u, "22").getString("t_IsReceive")));
		switchOn(set, "王者荣耀", GongnengActvity.class).pause().stop().destroy();
		waitFor(() -> "0".equals(app(u, "11").getString("t_IsReceive")));
	}

	@Test
	public void aSaveStoppedByAnUnsetPriceSendsNothing() throws Exception {
		JSONObject u = user("1");
		apply(u, "11", "\"t_SonServiceStyleId\":\"111\"", "[{\"t_SonServiceStyleId\":\"111\",\"t_sItemId\":\"11101\",\"t_eItemId\":\"11104\"}]");
		apply(u, "21", "\"t_ServiceName\":\"语音\"", "");
		apply(u, "31", "\"t_ServiceName\":\"Q版头像\"", "");
		synchronized (state()) {
			// The single pair of 11 already has a price and a time, so the only gap is the deposit
			// amount once iv_chose turns the deposit on.
			item(u, "11").getJSONArray("SonItems").getJSONObject(0).fluentPut("t_Price", "30").put("t_OverTime", "1天1小时");
			item(u, "21").put("t_Price", "20");
			item(u, "31").put("t_Price", "50");
		}
		MainActivity main = me(u);
		main.findViewById(R.id.order_setting).performClick();
		OrderSeting set = next(main, OrderSeting.class);
		waitFor(() -> view(set, "头像手绘") != null);
		// Each screen: a save the server does not answer, then one its own check stops.
		ActivityController<GongnengActvity> gc = switchOn(set, "王者荣耀", GongnengActvity.class);
		// A first save with an empty answer comes before each stopped save. notSent then checks
		// that no upload dialog is showing.
		unanswered(gc.get());
		gc.get().findViewById(R.id.iv_chose).performClick();
		idle();
		notSent(gc.get(), "请选择保证金额！");
		ActivityController<SouHuiActvity> sc = switchOn(set, "头像手绘", SouHuiActvity.class);
		unanswered(sc.get());
		// As after a new start of the app: the price dialog confirmed with no price picked.
		PriceDialog.name = "0";
		sc.get().findViewById(R.id.tv_price).performClick();
		idle();
		// Confirming the price dialog with nothing picked.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		notSent(sc.get(), "您有服务未选服务价格");
		ActivityController<InlineYueWanActvity> ic = switchOn(set, "线上语音陪聊", InlineYueWanActvity.class);
		unanswered(ic.get());
		ic.get().findViewById(R.id.ll_price).performClick();
		ChoseMoneyActvity chose = next(ic.get(), ChoseMoneyActvity.class);
		// Confirming the money screen with no price chosen.
		chose.findViewById(R.id.tv_sure).performClick();
		back(ic.get(), chose);
		notSent(ic.get(), "您有服务未选服务价格");
	}

	/** Saves a price screen while the server answers with an empty body. */
	private static void unanswered(Activity a) {
		// Only the next AddReceiveSet call gets the empty answer.
		server().answerOnce("AddReceiveSet", "");
		a.findViewById(R.id.tv_title_bar_right).performClick();
		waitFor(() -> "网络可能有问题！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Saves a price screen whose check stops the save with this message: no upload starts. */
	private static void notSent(Activity a, String message) {
		a.findViewById(R.id.tv_title_bar_right).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// The check must stop the save before any dialog stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Holds the record button for this long. */
	private static void record(Activity a, long ms) throws InterruptedException {
		View hold = a.findViewById(R.id.btn_ok);
		// The event times and a real sleep of the same length both span ms.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(ms);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void identityCheckGoesToReviewAndShowsRefusalOrApproval() throws Exception {
		JSONObject u = user("0");
		MainActivity main = me(u);
		// State "0" shows the tab entry as "身份认证".
		assertEquals("身份认证", text(main, R.id.tv_okname));
		main.findViewById(R.id.tv_okname).performClick();
		Okname ok = next(main, Okname.class);
		ok.findViewById(R.id.tv_lookdemod).performClick();
		next(ok, WatchPhotoActivity2.class);
		ok.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((TextView) ok.findViewById(R.id.tv_name)).setText("王小明");
		ok.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		((TextView) ok.findViewById(R.id.tv_namenumber)).setText("11010119900101");
		ok.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) ok.findViewById(R.id.tv_namenumber)).setText("110101199001011234");
		ok.findViewById(R.id.iv_pepole_picter).performClick();
		picture(ok);
		ok.findViewById(R.id.tv_login).performClick();
		waitFor(ok::isFinishing);
		// After submitting, state "3" is saved both locally and on the server, and the tab then
		// reads "认证中".
		assertEquals("3", SpUtils.getData(ok, SpUtils.t_IsUserApprove, ""));
		assertEquals("3", one("users", "Guid", u.getString("Guid")).getString("t_IsUserApprove"));
		assertTrue(get("/Attach/Images/" + one("approvals", "userGuid", u.getString("Guid")).getString("IdCardPic")) > 0);
		main = me(u);
		assertEquals("认证中", text(main, R.id.tv_okname));
		main.findViewById(R.id.tv_okname).performClick();
		Okname pending = next(main, Okname.class);
		// A pending check shows tv_nameing and hides the submit button.
		assertTrue(pending.findViewById(R.id.tv_nameing).isShown() && !pending.findViewById(R.id.tv_login).isShown());

		// A refusal shows "未通过" with its reason in tv_no. A later approval shows "已认证" and stores
		// the real name.
		post("/admin/approveUser", "userGuid", u.getString("Guid"), "pass", "0", "reason", "照片模糊");
		main = me(u);
		assertEquals("未通过", text(main, R.id.tv_okname));
		main.findViewById(R.id.tv_okname).performClick();
		Okname refused = next(main, Okname.class);
		waitFor(() -> "照片模糊".equals(text(refused, R.id.tv_no)));

		post("/admin/approveUser", "userGuid", u.getString("Guid"), "pass", "1");
		main = me(u);
		assertEquals("已认证", text(main, R.id.tv_okname));
		assertEquals("王小明", one("users", "Guid", u.getString("Guid")).getString("t_RealName"));
	}

	/**
	 * An approved application of u for this style with one item ({t_Pic, keys}), made through the server; keys may close
	 * the item and open another ("...},{\"t_Pic\":...").
	 */
	private static void apply(JSONObject u, String style, String keys, String sons) throws Exception {
		// For example, keys "\"t_ServiceName\":\"语音\"" gives the item list
		// [{"t_Pic":PIC,"t_ServiceName":"语音"}]. The application is then approved with pass "1".
		post("/WebService1/QApply_WebService.asmx/AddQApplyVersion2", "userGuid", u.getString("Guid"), "styleId", style, "method", "add",
				"Remark", "简介", "base64Pic", PIC, "QApplyItemJson", "[{\"t_Pic\":\"" + PIC + "\"," + keys + "}]", "QApplySonItemJson", sons);
		post("/admin/approveApply", "userGuid", u.getString("Guid"), "styleId", style, "pass", "1");
	}

	private static JSONObject item(JSONObject u, String style) {
		// Only the first item of the application.
		return app(u, style).getJSONArray("items").getJSONObject(0);
	}

	/** Switches on the service of this row of the settings list and runs the price screen that opens. */
	private static <T extends Activity> ActivityController<T> switchOn(OrderSeting set, String name, Class<T> c) {
		// iv_chose is the row's on switch, and switching on opens that service's price screen.
		row(view(set, name)).findViewById(R.id.iv_chose).performClick();
		return follow(set, c);
	}

	/** Saves a price screen, which closes on the server's answer. */
	private static void save(ActivityController<?> c) {
		c.get().findViewById(R.id.tv_title_bar_right).performClick();
		waitFor(c.get()::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The controller is taken to destroy so the screen's leaving logic runs after the save, as
		// when the user backs out.
		c.pause().stop().destroy();
	}

	/** Picks a price on the price screen of the first row; returns the row's price text. */
	private static String chooseMoney(Activity a, String price) {
		a.findViewById(R.id.ll_price).performClick();
		ChoseMoneyActvity chose = next(a, ChoseMoneyActvity.class);
		// The price is clicked by its shown text, and the row's resulting price text is read after
		// the result is handed back.
		view(chose, price).performClick();
		chose.findViewById(R.id.tv_sure).performClick();
		back(a, chose);
		return text(a, R.id.tv_price);
	}

	private static void priceDialog(String price) {
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// The price dialog lists its prices in gv_picture, matched here by their text.
		view(d.findViewById(R.id.gv_picture), price).performClick();
		d.findViewById(R.id.tv_sure).performClick();
	}

	/** A copy of a seed user with its own nickname, in the given identity-check state. */
	private static JSONObject user(String approve) {
		String id = UUID.randomUUID().toString();
		// The nickname is "大神" plus the first 4 characters of the random Guid, so a lookup by
		// nickname finds only this user. t_HX is left empty.
		return newUser("13800138004", "Guid", id, "t_NickName", "大神" + id.substring(0, 4), "t_IsUserApprove", approve, "t_HX", "");
	}

	/** The first entry of a server collection with these key/value pairs. */
	private static JSONObject one(String coll, String... kv) {
		synchronized (state()) {
			// kv alternates key and value and must have even length. For example, one("styles",
			// "Id", "12") matches the entries whose Id string is "12". get() fails the test when
			// nothing matches.
			return state().getJSONArray(coll).stream().map(o -> (JSONObject) o).filter(o -> {
				for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(o.getString(kv[i]))) return false;
				return true;
			}).findFirst().get();
		}
	}

	private static JSONObject app(JSONObject u, String styleId) {
		// Applications are matched by the user's Guid and the style id.
		return one("applies", "t_UserGuid", u.getString("Guid"), "styleId", styleId);
	}

	/** Logs in as u and opens the "me" tab of a new main screen. */
	private static MainActivity me(JSONObject u) {
		// is_Login is set to false first, so the login that follows starts from a logged-out
		// state.
		SpUtils.putData(RuntimeEnvironment.getApplication(), "is_Login", false);
		login(u.getString("t_UserMobile"), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab5).performClick();
		// ll_zizhi being shown means the "me" tab is ready to click.
		waitFor(() -> main.findViewById(R.id.ll_zizhi) != null && main.findViewById(R.id.ll_zizhi).isShown());
		return main;
	}

	/** Hands the result the started activity set back to the screen that started it for one. */
	private static void back(Activity to, Activity from) {
		ShadowActivity s = Shadows.shadowOf(from);
		assertTrue(from.isFinishing());
		// The started screen's own intent is used as the request, so the result reaches the
		// handler for that request.
		Shadows.shadowOf(to).receiveResult(from.getIntent(), s.getResultCode(), s.getResultIntent());
		idle();
	}

	/** Picks "from the album" in the picture dialog, returns a picture and its crop to the screen. */
	private static void picture(Activity a) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
		ShadowActivity s = Shadows.shadowOf(a);
		// The first started activity is the album pick, answered with a gallery image Uri.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = s.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 60x30 solid-colour PNG stands as the cropped picture in the file the crop is meant to
		// fill.
		Bitmap b = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(70, 130, 180));
		try (OutputStream out = new FileOutputStream(PotoCast.uritempFile.getPath())) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		s.receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
	}

	private static void fillOtherWork(OtherWork form, String name, String intro) throws Exception {
		TextView ev = form.findViewById(R.id.ev_name);
		// Each field gets focus before its text is set, as a typing user's would. The first submit
		// lacks pictures and must get the picture toast.
		ev.requestFocus();
		ev.setText(name);
		form.findViewById(R.id.value).requestFocus();
		((TextView) form.findViewById(R.id.value)).setText(intro);
		form.findViewById(R.id.tv_login).performClick();
		assertEquals("请选择您个人信息的展示图", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.iv_logo).performClick();
		picture(form);
		form.findViewById(R.id.iv_logo1).performClick();
		picture(form);
		form.findViewById(R.id.tv_login).performClick();
	}

	/** Taps the row of the latest popup list that shows this text. */
	private static void pick(String text) {
		// The popup's rows are searched only after pending work has run.
		idle();
		clickRow(view(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text));
	}

	private static void clickRow(View v) {
		View row = row(v);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// performItemClick is given the row's position, so the list's item listener runs as it
		// would on a tap.
		list.performItemClick(row, list.getPositionForView(row), 0);
		idle();
	}

	/** The list row holding v. */
	private static View row(View v) {
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v;
	}

	private static View view(Activity a, String text) {
		return view(a.getWindow().getDecorView(), text);
	}

	/** The shown TextView with exactly this text. */
	private static View view(View v, String text) {
		// Hidden views and all their children are skipped. The search is depth first and returns
		// the first match.
		if (!v.isShown()) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = view(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static void idle() {
		// Called after actions whose effects are posted, before the next view lookup.
		waitFor(() -> true);
	}
}
