/*
 * Drives the account flows through the real activities under Robolectric. Each test taps views by
 * id and waits for loading dialogs or toasts. It then checks what the screens show and the records
 * in state(), whose users and sms arrays the helpers read under that object's lock. Most tests
 * start from an account made with freshUser or a number from newPhone. Login status, Guid and
 * nickname are read back through SpUtils. The order of steps inside a test matters, because later
 * assertions depend on what earlier taps stored.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import an.melvirio.appoaframework.application.BaseApplication;
import cn.melvirio.starsingleplay.activity.mine.Findpwd;
import cn.melvirio.starsingleplay.activity.mine.MesageActvity;
import cn.melvirio.starsingleplay.activity.mine.SettingActvity;
import cn.melvirio.starsingleplay.activity.user.activity.BundelActvity;
import cn.melvirio.starsingleplay.activity.user.activity.ChangeBundelActvity;
import cn.melvirio.starsingleplay.activity.user.activity.ChangePwd;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.activity.user.activity.RdisetActvity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/** Account: log in on both screens, QQ/WeChat, register, forgotten and changed password, phone, log out, offline, reminders. */
public class AccountJobsTest extends UiTest {
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the screen's loading dialog is dismissed, i.e. the server's answer has been handled. */
	private static void answered() {
		// getLatestDialog must not be null here, so call this only after a tap that shows a
		// dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Callers cast the result to the type of the default they pass, for example a boolean for
	 * is_Login and a String for Guid.
	 */
	private static Object pref(String key, Object def) {
		return SpUtils.getData(RuntimeEnvironment.getApplication(), key, def);
	}

	private static int res(android.graphics.drawable.Drawable d) {
		return Shadows.shadowOf(d).getCreatedFromResId();
	}

	/** The last code the server texted to the number (what the user reads on the phone). */
	private static String sms(String phone) {
		// The state object's lock is held while scanning. The scan starts from the newest entry,
		// so a number that was texted twice yields its latest code.
		synchronized (state()) {
			JSONArray l = state().getJSONArray("sms");
			for (int i = l.size() - 1; i >= 0; i--)
				if (phone.equals(l.getJSONObject(i).getString("mobile"))) return l.getJSONObject(i).getString("code");
		}
		throw new AssertionError("no code for " + phone);
	}

	private static JSONObject user(String key, String value) {
		return first("users", key, value);
	}

	private static int users() {
		synchronized (state()) {
			return state().getJSONArray("users").size();
		}
	}

	/**
	 * Keeps the first three digits and everything from index 7 on. For example, 13812345678
	 * becomes 138****5678, the form the settings and change screens show.
	 */
	private static String masked(String p) {
		return p.substring(0, 3) + "****" + p.substring(7);
	}

	/** A new account on the server: a copy of a demo user with its own Guid, number, nickname and password. */
	private static JSONObject freshUser(String pwd) {
		// The arguments after the number come in key and value pairs, here nickname and password.
		// The random suffix below 100000 gives most new accounts a different nickname.
		return newUser("13800138002", "t_NickName", "新号" + RND.nextInt(100000), "pwd", pwd);
	}

	/** Types number and password on a login screen, taps 登录 and gives the first toast it shows. */
	private static String logInOn(Activity screen, String phone, String pwd) {
		// Resetting first makes the wait below end on a toast from this tap rather than one left
		// from an earlier step.
		ShadowToast.reset();
		type(screen, R.id.ev_phone, phone);
		type(screen, R.id.ev_pastwd, pwd);
		click(screen, R.id.tv_login);
		waitFor(() -> toast() != null);
		return toast();
	}

	/** The launcher with its "me" tab shown. */
	private static MainActivity meTab(ActivityController<MainActivity> mc) {
		MainActivity main = mc.get();
		click(main, R.id.tv_tab5);
		// The tab's content can appear after the click returns, so this waits for ll_setting
		// before callers look up its views.
		waitFor(() -> main.findViewById(R.id.ll_setting) != null);
		return main;
	}

	@Test
	public void registerWithTheServersCodeThenLogIn() {
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = meTab(mc);
		click(main, R.id.iv_login);
		LoginActvity1 login = next(main, LoginActvity1.class);
		click(login, R.id.tv_regist);
		RdisetActvity reg = next(login, RdisetActvity.class);
		String phone = newPhone();
		type(reg, R.id.ev_phone, phone);
		click(reg, R.id.tv_code);
		answered();
		// The code comes from the server's sms record for this number, so registration succeeds
		// only with a code the server actually sent.
		type(reg, R.id.ev_code, sms(phone));
		type(reg, R.id.ev_pwd, "abc123");
		type(reg, R.id.ev_oldpwd, "abc123");
		// The first attempt, made without ticking the agreement, must be refused with a toast
		// before any request is sent.
		click(reg, R.id.tv_login);
		assertEquals("请阅读注册协议", toast());
		click(reg, R.id.tv_remenberpwd);
		click(reg, R.id.tv_login);
		answered();
		assertEquals("注册成功", toast());
		assertTrue(reg.isFinishing());
		JSONObject u = user("t_UserMobile", phone);
		assertEquals("abc123", u.getString("pwd"));
		// The agreement tick is not the login screens' "remember password".
		Context app = RuntimeEnvironment.getApplication();
		// On this screen tv_remenberpwd is the agreement tick. So after ticking it, neither
		// preference file may hold the remember flag that the login screens use.
		assertFalse(app.getSharedPreferences("SpUtils_TaoHuo", 0).contains("remenberpwd"));
		assertFalse(app.getSharedPreferences("PWD_NAME", 0).getBoolean("remenberpwd", false));

		// AddUser refuses a registered number.
		click(login, R.id.tv_regist);
		RdisetActvity again = next(login, RdisetActvity.class);
		type(again, R.id.ev_phone, phone);
		click(again, R.id.tv_code);
		answered();
		type(again, R.id.ev_code, sms(phone));
		type(again, R.id.ev_pwd, "zzz999");
		type(again, R.id.ev_oldpwd, "zzz999");
		click(again, R.id.tv_remenberpwd);
		click(again, R.id.tv_login);
		answered();
		assertEquals("该手机号已注册", toast());
		// The password is still abc123, so the refused registration left the existing record
		// untouched.
		assertEquals("abc123", user("t_UserMobile", phone).getString("pwd"));

		assertEquals("请输入登录手机号", logInOn(login, "", "abc123"));
		assertEquals("手机号或密码错误", logInOn(login, phone, "abc124"));
		// After a failed login no logged-in state may be stored.
		assertFalse((boolean) pref("is_Login", false));
		assertEquals("登录成功", logInOn(login, phone, "abc123"));
		assertTrue(login.isFinishing());
		assertEquals(u.getString("Guid"), pref("Guid", ""));
		assertEquals(u.getString("t_NickName"), pref("t_NickName", ""));
		// The expected chat id is the lower-cased Base64 of the Guid's UTF-8 bytes. The record
		// receives it some time after the login toast, which is why waitFor is used.
		String hx = Base64.getEncoder().encodeToString(u.getString("Guid").getBytes(StandardCharsets.UTF_8)).toLowerCase();
		waitFor(() -> hx.equals(u.getString("t_HX")));
		// With its new chat id the account is logged into chat in this same session.
		boolean[] chat = new boolean[1];
		EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
			public void onConnected() {
				chat[0] = true;
			}

			public void onDisconnected(int errorCode) {
			}
		});
		waitFor(() -> chat[0]);
		// The launcher was built before the login, so it is paused and resumed before the profile
		// assertions read the me tab.
		mc.pause().resume();
		assertEquals(u.getString("t_NickName"), text(main, R.id.tv_nikename));
		assertEquals(View.GONE, main.findViewById(R.id.ll_false_login).getVisibility());
	}

	@Test
	public void logInFromTheHomeTabRemembersThePasswordForBothScreens() {
		JSONObject u = freshUser("pass77");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.iv_signin) != null);
		click(main, R.id.iv_signin);
		// While logged out, tapping sign-in on the home tab shows this toast and opens
		// LoginActvity.
		assertEquals("请先进行登录", toast());
		LoginActvity login = next(main, LoginActvity.class);
		TextView tick = login.findViewById(R.id.tv_remenberpwd);
		// nor1 is the unticked picture and sel the ticked one. getCreatedFromResId tells which
		// resource a drawable was loaded from.
		assertEquals(R.drawable.nor1, res(tick.getCompoundDrawables()[0]));
		type(login, R.id.ev_phone, u.getString("t_UserMobile"));
		type(login, R.id.ev_pastwd, "pass77");
		click(login, R.id.tv_remenberpwd);
		click(login, R.id.tv_login);
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(u.getString("Guid"), pref("Guid", ""));

		// Both login screens, opened again, offer the remembered password with the tick on.
		LoginActvity reopened = Robolectric.buildActivity(LoginActvity.class).setup().get();
		assertEquals("pass77", text(reopened, R.id.ev_pastwd));
		assertEquals(R.drawable.sel, res(((TextView) reopened.findViewById(R.id.tv_remenberpwd)).getCompoundDrawables()[0]));
		LoginActvity1 other = Robolectric.buildActivity(LoginActvity1.class).setup().get();
		assertEquals("pass77", text(other, R.id.ev_pastwd));
		assertEquals(R.drawable.sel, res(((TextView) other.findViewById(R.id.tv_remenberpwd)).getCompoundDrawables()[0]));
		// One tap on the restored tick switches remembering off for both.
		click(reopened, R.id.tv_remenberpwd);
		LoginActvity1 other2 = Robolectric.buildActivity(LoginActvity1.class).setup().get();
		assertEquals("", text(other2, R.id.ev_pastwd));
		assertEquals(R.drawable.nor1, res(((TextView) other2.findViewById(R.id.tv_remenberpwd)).getCompoundDrawables()[0]));
		// Ticked before the password is typed: the password the login used is the one remembered.
		LoginActvity third = Robolectric.buildActivity(LoginActvity.class).setup().get();
		// Here the tick comes before any typing, so the stored password must be read at login
		// time, not at the moment of ticking.
		click(third, R.id.tv_remenberpwd);
		type(third, R.id.ev_phone, u.getString("t_UserMobile"));
		type(third, R.id.ev_pastwd, "pass77");
		click(third, R.id.tv_login);
		waitFor(third::isFinishing);
		assertEquals("pass77", text(Robolectric.buildActivity(LoginActvity.class).setup().get(), R.id.ev_pastwd));
	}

	@Test
	public void qqAndWechatLogInCreateThenFindTheUserOnce() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.iv_signin) != null);
		click(main, R.id.iv_signin);
		LoginActvity login = next(main, LoginActvity.class);
		// Counting users first lets the checks show that each first-time third-party login adds
		// exactly one account and that a repeat adds none.
		int before = users();
		ShadowToast.reset();
		click(login, R.id.iv_login_qq);
		waitFor(login::isFinishing);
		assertTrue(ShadowToast.showedToast("授权成功"));
		String qq = ShareSDK.getPlatform(QZone.NAME).getDb().getUserId();
		JSONObject qqUser = user("qq", qq);
		assertNotNull(qqUser);
		// The new account carries the platform id only under its own key, qq or wx.
		assertNull(user("wx", qq));
		assertEquals(before + 1, users());
		assertEquals(qqUser.getString("Guid"), pref("Guid", ""));
		waitFor(() -> qqUser.getString("t_HX") != null);

		LoginActvity wx1 = Robolectric.buildActivity(LoginActvity.class).setup().get();
		click(wx1, R.id.iv_login_wx);
		waitFor(wx1::isFinishing);
		String wx = new Wechat(wx1).getDb().getUserId();
		JSONObject wxUser = user("wx", wx);
		assertNotNull(wxUser);
		assertNull(user("qq", wx));
		// The account's nickname is copied from the platform profile's user name.
		assertEquals(new Wechat(wx1).getDb().getUserName(), wxUser.getString("t_NickName"));
		assertEquals(before + 2, users());
		// Already authorised: the same user again, and no "cancelled" message.
		ShadowToast.reset();
		LoginActvity wx2 = Robolectric.buildActivity(LoginActvity.class).setup().get();
		click(wx2, R.id.iv_login_wx);
		waitFor(wx2::isFinishing);
		assertTrue(ShadowToast.showedToast("授权成功"));
		assertFalse(ShadowToast.showedToast("取消授权"));
		assertEquals(before + 2, users());
		assertEquals(wxUser.getString("Guid"), pref("Guid", ""));

		LoginActvity1 other = Robolectric.buildActivity(LoginActvity1.class).setup().get();
		click(other, R.id.iv_login_qq);
		waitFor(other::isFinishing);
		// This id is read from the QQ platform record while the first login read QZone's. The
		// assertions hold as long as both give an id the server has an account for.
		JSONObject qq1 = user("qq", ShareSDK.getPlatform(QQ.NAME).getDb().getUserId());
		assertEquals(qq1.getString("Guid"), pref("Guid", ""));
		assertEquals(qq1.getString("t_NickName"), pref("t_NickName", ""));
	}

	@Test
	public void aCancelledFailedOrUnansweredThirdPartyLoginTakesDownTheLoadingDialog() {
		// Both login screens go through the same cancel, fail and no-answer sequence.
		for (Activity login : new Activity[] { Robolectric.buildActivity(LoginActvity.class).setup().get(),
				Robolectric.buildActivity(LoginActvity1.class).setup().get() }) {
			ShadowToast.reset();
			// The flag set before each tap chooses how the next authorization ends, and the toast
			// reports that outcome.
			Platform.cancelNext = true;
			click(login, R.id.iv_login_qq);
			answered();
			assertEquals("取消授权", toast());
			Platform.failNext = true;
			click(login, R.id.iv_login_qq);
			answered();
			assertEquals("授权失败", toast());
			String url = NetConstant.ThreeLogin;
			// ThreeLogin is pointed at a path with no service behind it, so the server login call
			// gets no usable answer. The finally block puts the real address back for the tests
			// that follow.
			NetConstant.ThreeLogin = NetConstant.PATH + "/Nothing.asmx/Here";
			try {
				click(login, R.id.iv_login_qq);
				answered();
				click(login, R.id.iv_login_wx);
				answered();
			} finally {
				NetConstant.ThreeLogin = url;
			}
			// None of the three outcomes may close the login screen.
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void forgottenPasswordChangesWhatTheNextLoginAccepts() {
		JSONObject u = freshUser("old111");
		String phone = u.getString("t_UserMobile");
		MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup());
		click(main, R.id.iv_login);
		LoginActvity1 login = next(main, LoginActvity1.class);
		click(login, R.id.tv_forgetpwd);
		Findpwd find = next(login, Findpwd.class);
		type(find, R.id.ev_phone, phone);
		// empty answers (to the code request, then to the reset) fail without closing the screen
		server().answerOnce("SendSMS", "");
		click(find, R.id.tv_code);
		answered();
		// The code button must be enabled again after the failed request, so it can be tapped
		// again at once.
		assertTrue(find.findViewById(R.id.tv_code).isEnabled());
		click(find, R.id.tv_code);
		answered();
		type(find, R.id.ev_pwd, "new222");
		type(find, R.id.ev_oldpwd, "new222");
		// Appending a digit makes the code wrong. The toast is checked with no answered() call, so
		// this refusal happens before any request is sent.
		type(find, R.id.ev_code, sms(phone) + "0");
		click(find, R.id.tv_login);
		assertEquals("验证码错误", toast());
		type(find, R.id.ev_code, sms(phone));
		server().answerOnce("ForgetPwd", "");
		click(find, R.id.tv_login);
		answered();
		assertEquals("失败", toast());
		assertFalse(find.isFinishing());
		click(find, R.id.tv_login);
		answered();
		assertEquals("成功", toast());
		assertTrue(find.isFinishing());
		// u is the server's own record, so the new password can be read directly from it.
		assertEquals("new222", u.getString("pwd"));
		assertEquals("手机号或密码错误", logInOn(login, phone, "old111"));
		assertEquals("登录成功", logInOn(login, phone, "new222"));
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		JSONObject u = freshUser("old333");
		String phone = u.getString("t_UserMobile");
		login(phone, "old333");
		MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup());
		click(main, R.id.ll_setting);
		SettingActvity settings = next(main, SettingActvity.class);
		click(settings, R.id.rl_change_pwd);
		ChangePwd change = next(settings, ChangePwd.class);
		// On this screen ev_phone holds the old password. A wrong old password must leave the
		// stored one unchanged.
		type(change, R.id.ev_phone, "old334");
		type(change, R.id.ev_pwd, "new444");
		type(change, R.id.ev_oldpwd, "new444");
		click(change, R.id.tv_login);
		answered();
		assertEquals("重置失败", toast());
		assertEquals("old333", u.getString("pwd"));
		type(change, R.id.ev_phone, "old333");
		click(change, R.id.tv_login);
		answered();
		assertEquals("重置成功", toast());
		assertTrue(change.isFinishing());
		assertEquals("new444", u.getString("pwd"));
		LoginActvity1 login = Robolectric.buildActivity(LoginActvity1.class).setup().get();
		assertEquals("手机号或密码错误", logInOn(login, phone, "old333"));
		assertEquals("登录成功", logInOn(login, phone, "new444"));
	}

	@Test
	public void bindThenChangeTheMobileNumber() {
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = meTab(mc);
		click(main, R.id.iv_login);
		LoginActvity1 login = next(main, LoginActvity1.class);
		// A QQ login creates an account with an empty mobile number, which is the starting point
		// for binding.
		click(login, R.id.iv_login_qq);
		waitFor(login::isFinishing);
		JSONObject u = user("Guid", (String) pref("Guid", ""));
		assertEquals("", u.getString("t_UserMobile"));
		mc.pause().resume();
		click(main, R.id.ll_setting);
		SettingActvity settings = next(main, SettingActvity.class);
		assertEquals("", text(settings, R.id.tv_phone));

		click(settings, R.id.rl_bundle_phone);
		// Robolectric does not run a started activity or deliver its result. So the intent is
		// built into BundelActvity by hand, and its result is later fed back with receiveResult.
		Intent bindIntent = Shadows.shadowOf(settings).getNextStartedActivity();
		BundelActvity bind = Robolectric.buildActivity(BundelActvity.class, bindIntent).setup().get();
		// A number of another account is refused.
		type(bind, R.id.ev_phone, "13800138001");
		click(bind, R.id.tv_code);
		answered();
		type(bind, R.id.ev_code, sms("13800138001"));
		type(bind, R.id.ev_pwd, "bind55");
		type(bind, R.id.ev_pwd1, "bind55");
		click(bind, R.id.tv_login);
		answered();
		assertEquals("绑定失败", toast());
		String phone = newPhone();
		type(bind, R.id.ev_phone, phone);
		click(bind, R.id.tv_code);
		answered();
		type(bind, R.id.ev_code, sms(phone));
		// The passwords typed for the refused attempt are still in their fields, and the
		// successful binding also sets the account's password to bind55.
		click(bind, R.id.tv_login);
		answered();
		assertEquals("绑定成功", toast());
		ShadowActivity sb = Shadows.shadowOf(bind);
		Shadows.shadowOf(settings).receiveResult(bindIntent, sb.getResultCode(), sb.getResultIntent());
		assertEquals(masked(phone) + " 修改", text(settings, R.id.tv_phone));
		assertEquals(phone, u.getString("t_UserMobile"));
		assertEquals("bind55", u.getString("pwd"));

		click(settings, R.id.rl_bundle_phone);
		Intent changeIntent = Shadows.shadowOf(settings).getNextStartedActivity();
		ChangeBundelActvity change = Robolectric.buildActivity(ChangeBundelActvity.class, changeIntent).setup().get();
		assertEquals("原手机号:" + masked(phone), text(change, R.id.tv_phone));
		// The change screen asks for a code for the current number without any typing, so the code
		// is read for phone.
		click(change, R.id.tv_code);
		answered();
		type(change, R.id.ev_code, sms(phone));
		String phone2 = newPhone();
		type(change, R.id.tv_newphone, phone2);
		click(change, R.id.tv_login);
		answered();
		assertEquals("修改成功", toast());
		ShadowActivity sc = Shadows.shadowOf(change);
		Shadows.shadowOf(settings).receiveResult(changeIntent, sc.getResultCode(), sc.getResultIntent());
		assertEquals(masked(phone2) + " 修改", text(settings, R.id.tv_phone));
		assertEquals(phone2, u.getString("t_UserMobile"));
		// A freshly built settings screen must show the new number too, so it has to be stored and
		// not only passed back in the result.
		SettingActvity reopened = Robolectric.buildActivity(SettingActvity.class).setup().get();
		assertEquals(masked(phone2) + " 修改", text(reopened, R.id.tv_phone));
	}

	@Test
	public void logOutClearsTheProfile() {
		JSONObject u = freshUser("pw7");
		login(u.getString("t_UserMobile"), "pw7");
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = meTab(mc);
		assertEquals(u.getString("t_NickName"), text(main, R.id.tv_nikename));
		// A demo-based account has a birthday, so an age is shown before logout.
		assertNotEquals("", text(main, R.id.tv_older));
		click(main, R.id.ll_setting);
		SettingActvity settings = next(main, SettingActvity.class);
		click(settings, R.id.tv_regist);
		// Cancelling the confirm dialog must close it and keep the user logged in.
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.cancel).performClick();
		assertFalse(ask.isShowing());
		assertTrue((boolean) pref("is_Login", false));
		click(settings, R.id.tv_regist);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		waitFor(settings::isFinishing);
		assertFalse((boolean) pref("is_Login", false));
		assertEquals("", pref("t_NickName", ""));
		assertEquals("0", BaseApplication.mID);
		assertFalse(main.isFinishing());
		mc.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_false_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_userinfo).getVisibility());
		// The next account has no birthday: the previous account's age is gone.
		JSONObject other = newUser("13800138002", "pwd", "pw7", "t_Birthday", "");
		login(other.getString("t_UserMobile"), "pw7");
		mc.pause().resume();
		assertEquals("", text(main, R.id.tv_older));
	}

	@Test
	public void forcedOfflineLeadsToTheLoginScreen() {
		JSONObject u = freshUser("pw8");
		login(u.getString("t_UserMobile"), "pw8");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The chat service reports that the account signed in on another device.
		main.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
		// The dialog can appear after the callback returns, so the test waits until one is
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("下线通知", ((TextView) d.findViewById(R.id.title)).getText().toString());
		assertEquals("您的账户在别处登录", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.ok).performClick();
		// Logout finishes after OK returns. true is the default here, so a key that is missing
		// does not end the wait early.
		waitFor(() -> !(boolean) pref("is_Login", true));
		assertEquals("0", BaseApplication.mID);
		assertEquals("", pref("Guid", ""));
		// OK also opens LoginActvity1 from the launcher, and logging in on it again must work.
		LoginActvity1 login = next(main, LoginActvity1.class);
		assertEquals("登录成功", logInOn(login, u.getString("t_UserMobile"), "pw8"));
	}

	@Test
	public void reminderSwitchesAreKeptAcrossARestart() {
		JSONObject u = freshUser("pw9");
		login(u.getString("t_UserMobile"), "pw9");
		MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup());
		click(main, R.id.ll_setting);
		SettingActvity settings = next(main, SettingActvity.class);
		click(settings, R.id.rl_mesage);
		// the phone is on vibrate; opening the screen, with no switch ever touched, leaves it so
		AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate is set before the screen opens, so the next check proves that opening it did not
		// change the ringer by itself.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		MesageActvity m = next(settings, MesageActvity.class);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(R.drawable.kguan, res(m.findViewById(R.id.iv_chose).getBackground()));
		click(m, R.id.iv_chose);
		click(m, R.id.iv_chose_voice);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// The switch pictures are read from a new instance, so the states must be stored and not
		// only shown.
		MesageActvity again = Robolectric.buildActivity(MesageActvity.class).setup().get();
		assertEquals(R.drawable.kai, res(again.findViewById(R.id.iv_chose).getBackground()));
		assertEquals(R.drawable.kai, res(again.findViewById(R.id.iv_chose_voice).getBackground()));
		assertEquals(R.drawable.kguan, res(again.findViewById(R.id.iv_chose_move).getBackground()));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Switching voice off again brings the ringer back to normal and stores false under
		// iv_chose_voice1.
		click(again, R.id.iv_chose_voice);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertFalse((boolean) pref("iv_chose_voice1", true));
	}
}
