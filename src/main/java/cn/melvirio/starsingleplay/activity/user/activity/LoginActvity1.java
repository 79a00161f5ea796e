/*
 * Runs the login screen. It offers a phone-and-password login and third-party logins through
 * ShareSDK's QQ and WeChat platforms, and each path ends in a server request whose reply is parsed
 * with fastjson. On success, storeUser saves the first result object into preferences and
 * MyApplication.mID. The user is then logged into chat with a Base64 form of the Guid, or, when
 * the reply's t_HX is empty, editHX first asks the server to set that up. The actions field lets
 * the shared ShareSDK callbacks send QQ to commitToOurServer and WeChat to login, and a broadcast
 * receiver registered in bindViews and unregistered in onDestroy closes the screen.
 */
package cn.melvirio.starsingleplay.activity.user.activity;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.starsingleplay.MainActivity;
import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.UserInfo;
import cn.melvirio.starsingleplay.activity.mine.Findpwd;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.StarSingleBaseActivity;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.listener.ChatLoginListener;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.jpush.JPushUtils;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LoginActvity1 extends StarSingleBaseActivity implements View.OnClickListener,
		ChatLoginListener, PlatformActionListener {
	/**
	 * Set to 1 by the QQ button and 2 by the WeChat button; nothing sets it back to 0, so later
	 * ShareSDK callbacks are routed by the last third-party button pressed.
	 */
	private int actions = 0;// 0:正常登陆 1：qq 2:微信
	/**
	 * Assigned in initViews; the ResultFilters of login and commitToOurServer show their toasts
	 * through it.
	 */
	public static Context context;
	public static String APPID_WX = "YOUR_WX_APP_ID";
	public static String APPSECRET_WX = "YOUR_WX_APP_SECRET";
	private EditText ev_phone, ev_pastwd;
	private TextView tv_regist, tv_login, tv_forgetpwd, tv_remenberpwd, tv_san;
	private ImageView iv_see, iv_login_wx, iv_login_qq;
	/**
	 * Loaded from the remenberpwd preference in bindViews and flipped by the remember text; Login
	 * reads it to decide whether to keep or clear the stored phone and password.
	 */
	private boolean remenberpwd;
	private Drawable checkedDrawable, uncheckedDrawable;
	/**
	 * Message codes the ShareSDK callbacks and the WeChat shortcut post to handler.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;
	public String phone;
	private Platform platform;
	/**
	 * True while the password field shows plain text; each iv_see click flips it.
	 */
	boolean see;
	private IWXAPI api;
	private String pwd = "";
	private UserInfo userInfo = new UserInfo();
	/**
	 * Cancel and error close the progress dialog opened by the QQ or WeChat click. Complete only
	 * toasts and leaves the dialog open, because the server request that follows closes it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				dismissDialog();
				Toast.makeText(LoginActvity1.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_ERROR: {
				dismissDialog();
				Toast.makeText(LoginActvity1.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(LoginActvity1.this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			}
				break;
			}
		};
	};
	private MyClosePageReceiver receiver;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_login);
		((TextView) findViewById(R.id.title)).setText("登录");
		((TextView) findViewById(R.id.title_right_textopt)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_right_textopt)).setText("逛一逛");
	}

	/**
	 * Leaves login to browse. It finishes every activity in the application's list that is not a
	 * MainActivity and tells each MainActivity in the list to show its first fragment.
	 */
	public void title_right_textopt(View v) {
		MyApplication app = (MyApplication) getApplication();
		for (int i = 0; i < app.list_activities.size(); i++) {
			if (!(app.list_activities.get(i) instanceof MainActivity)) {
				app.list_activities.get(i).finish();
			} else {
				MainActivity main = (MainActivity) app.list_activities.get(i);
				main.toFirtFragment();
			}
		}
	}

	@Override
	public void initViews() {
		// Must be set before any third-party login reply arrives, since those filters toast
		// through this static field.
		context = this;
		bindViews();
	}

	@Override
	public void initData() {

	}

	private void bindViews() {
		IntentFilter filter = new IntentFilter();
		// Both actions lead onReceive to close the dialog and finish this screen.
		filter.addAction("com.programs.close.page");
		filter.addAction("wx.login.false.receiver");
		receiver = new MyClosePageReceiver();
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(receiver, filter);
		checkedDrawable = getResources().getDrawable(R.drawable.sel);
		uncheckedDrawable = getResources().getDrawable(R.drawable.nor1);
		ev_phone = (EditText) findViewById(R.id.ev_phone);
		ev_pastwd = (EditText) findViewById(R.id.ev_pastwd);

		iv_see = (ImageView) findViewById(R.id.iv_see);
		tv_remenberpwd = (TextView) findViewById(R.id.tv_remenberpwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		tv_san = (TextView) findViewById(R.id.tv_san);
		iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
		iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
		iv_see.setOnClickListener(this);
		tv_remenberpwd.setOnClickListener(this);
		iv_login_wx.setOnClickListener(this);
		iv_login_qq.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		SharedPreferences sp = mActivity.getSharedPreferences("PWD_NAME", MODE_PRIVATE);
		// This local shadows the public phone field, which stays unset here.
		String phone = sp.getString("phone", "");

		String pwd = sp.getString("pwd", "");
		remenberpwd = sp.getBoolean("remenberpwd", false);
		// The checkbox icon is set from the saved flag so that it matches remenberpwd before any
		// click.
		if (remenberpwd) {
			tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);
		} else {
			tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null);
		}

		ev_pastwd.setText(pwd);
		ev_phone.setText(phone);
		// Initialises ShareSDK here, before the user can reach the QQ or WeChat buttons that call
		// ShareSDK.getPlatform.
		initSDK(mActivity);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_login:// 登录
			Login();
			break;
		case R.id.iv_see:
			// Showing the password uses the visible-password variation. Hiding it restores text
			// class plus password variation, so the field masks its text again.
			if (!see) {
				ev_pastwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				see = !see ? true : false;
				iv_see.setBackground(mActivity.getResources().getDrawable(R.drawable.see));
			} else {
				see = !see ? true : false;
				iv_see.setBackground(mActivity.getResources().getDrawable(R.drawable.no));
				ev_pastwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.tv_remenberpwd:
			// Turning the option on saves the fields' text as it is at that moment. Turning it off
			// blanks the stored phone and password. Login later rewrites them from the current
			// fields while the option is on.
			if (!remenberpwd) {
				remenberpwd = !remenberpwd ? true : false;
				SpUtils.putData1(mActivity, "pwd", AtyUtils.getText(ev_pastwd));
				SpUtils.putData1(mActivity, "phone", AtyUtils.getText(ev_phone));
				SpUtils.putData1(mActivity, "remenberpwd", remenberpwd);
				tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);
			} else {
				remenberpwd = !remenberpwd ? true : false;
				SpUtils.putData1(mActivity, "pwd", "");
				SpUtils.putData1(mActivity, "phone", "");
				SpUtils.putData1(mActivity, "remenberpwd", remenberpwd);
				tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null);
			}
			break;
		case R.id.tv_regist:// 注册
			// Register and forgot-password both use request code 1. onActivityResult only passes
			// results to super, so nothing returned from them is used here.
			startActivityForResult(new Intent(mActivity, RdisetActvity.class), 1);
			break;
		case R.id.tv_forgetpwd:// 忘记密码
			startActivityForResult(new Intent(mActivity, Findpwd.class), 1);
			break;
		case R.id.iv_login_qq:
			ShowDialog("登录中...");
			actions = 1;
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.SSOSetting(true);
			qq.authorize();
			break;
		case R.id.iv_login_wx:
			ShowDialog("登录中...");
			actions = 2;
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			// Shortcut: if ShareSDK already holds a valid WeChat authorisation with a user id,
			// authorize is skipped and the cached name, icon and id go straight to login.
			if (wechat.isValid() && !TextUtils.isEmpty(wechat.getDb().getUserId())) {

				handler.sendEmptyMessage(MSG_AUTH_COMPLETE);
				login(wechat.getDb().getUserName(), wechat.getDb().getUserIcon(), wechat.getDb().getUserId());
			} else {
				wechat.setPlatformActionListener(this);
				wechat.SSOSetting(true);
				wechat.authorize();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Ignored unless a QQ or WeChat flow was started, so only those flows close the dialog
		// here.
		if (actions == 1 || actions == 2) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform plat, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(MSG_AUTH_COMPLETE);
		if (actions == 1) {
			commitToOurServer(plat.getDb().getUserName(), plat.getDb().getUserIcon(), plat.getDb().getUserId());
		} else if (actions == 2) {
			login(plat.getDb().getUserName(), plat.getDb().getUserIcon(), plat.getDb().getUserId());
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		if (actions == 1 || actions == 2) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
	}

	private void initSDK(Context context) {
		ShareSDK.initSDK(context);
	}

	/**
	 * WeChat path. It sends the open id as wxLogin with an empty qqLogin to ThreeLogin, plus the
	 * JPush registration id. loginEnded closes the dialog however the request ends.
	 */
	protected void login(String nickName, String imageUrl, String openid) {
		Map<String, String> params = NetConstant.getmap("qqLogin");
		params.put("qqLogin", "");
		params.put("wxLogin", openid);
		params.put("nickName", nickName);
		params.put("userPic", imageUrl);
		params.put("Rid", JPushUtils.getInstance().getRegistrationID());
		System.out.println("昵称" + nickName);
		System.out.println("头像" + imageUrl);
		NetUtils.request(NetConstant.ThreeLogin, params, Bean_Type.class, new ResultFilter() {

			@Override
			public String handle(String result) {
				// An empty reply only toasts; parsing still goes ahead, and the success branch
				// runs only when a parsed object has state "true".
				if (TextUtils.isEmpty(result))
					ToastUtils.showToast(context, "网络延迟");
				JSONObject obj = JSON.parseObject(result);
				if (obj != null && "true".equals(obj.getString("state"))) {
					ToastUtils.showToast(context, "登录成功");
					JSONArray jsonArray = obj.getJSONArray("result");
					storeUser(context, jsonArray.getJSONObject(0));
					if (TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("t_HX"))) {
						editHX();
					} else {
						try {
							// Chat id: the Guid's UTF-8 bytes, Base64 without line breaks, then
							// lower-cased. For example, Guid "ab" gives bytes 0x61 0x62, then
							// "YWI=", then "ywi=".
							String userid = new String(Base64.encode(jsonArray.getJSONObject(0).getString("Guid")
									.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
							L.i("userid..", userid.toLowerCase());
							ChatUtils.getInstance().loginChat(userid.toLowerCase(), "123456", LoginActvity1.this);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// Finishes right after starting chat login, without waiting for loginResult.
					finish();
				}
				return null;
			}
		}, loginEnded);
	}

	/** Closes the loading dialog however a login request (by phone or third-party, or editHX's) ends. */
	private final ResultListener<Bean_Type> loginEnded = new ResultListener<Bean_Type>() {

		@Override
		public void onFilterError(String result) {
			dismissDialog();
		}

		@Override
		public void onSuccess(List<Bean_Type> result) {
			dismissDialog();
		}

		@Override
		public void onError(VolleyError error) {
			dismissDialog();
		}
	};

	/**
	 * QQ path. It sends the open id as qqLogin with an empty wxLogin. Its filter closes the dialog
	 * itself, and its listener only acts on a network error.
	 */
	protected void commitToOurServer(String nickName, String imageUrl, String openid) {

		Map<String, String> params = NetConstant.getmap("qqLogin");
		params.put("qqLogin", openid);
		params.put("wxLogin", "");
		params.put("nickName", nickName);
		params.put("userPic", imageUrl);
		params.put("Rid", JPushUtils.getInstance().getRegistrationID());
		System.out.println("昵称" + nickName);
		System.out.println("头像" + imageUrl);
		System.out.println(params.toString());
		NetUtils.request(NetConstant.ThreeLogin, params, Bean_Type.class, new ResultFilter() {

			@Override
			public String handle(String result) {
				if (TextUtils.isEmpty(result))
					ToastUtils.showToast(context, "网络延迟");
				dismissDialog();
				JSONObject obj = JSON.parseObject(result);
				if (obj != null && "true".equals(obj.getString("state"))) {
					ToastUtils.showToast(context, "登录成功");
					JSONArray jsonArray = obj.getJSONArray("result");
					storeUser(context, jsonArray.getJSONObject(0));
					if (TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("t_HX"))) {
						editHX();
					} else {
						try {
							String userid = new String(Base64.encode(jsonArray.getJSONObject(0).getString("Guid")
									.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
							L.i("userid..", userid.toLowerCase());
							ChatUtils.getInstance().loginChat(userid.toLowerCase(), "123456", LoginActvity1.this);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					finish();
				}
				return null;
			}
		}, new ResultListener<Bean_Type>() {

			@Override
			public void onFilterError(String result) {

			}

			@Override
			public void onSuccess(List<Bean_Type> result) {

			}

			@Override
			public void onError(VolleyError error) {
				dismissDialog();
				// Volley leaves networkResponse null when no response reached the client, so the
				// body is printed only when a response arrived.
				if (error.networkResponse != null && error.networkResponse.data != null) {
					System.out.println(new String(error.networkResponse.data));
				}
			}
		});

	}

	/**
	 * Checks the phone first, then the password. The first empty field is toasted and the method
	 * returns before storing anything or sending a request.
	 */
	void Login() {

		if (TextUtils.isEmpty(AtyUtils.getText(ev_phone))) {
			MyUtils.showToast(mActivity, "请输入登录手机号");
			return;
		}

		if (TextUtils.isEmpty(AtyUtils.getText(ev_pastwd))) {
			MyUtils.showToast(mActivity, "请输入登录密码");
			return;
		}

		// Stored credentials follow the current fields on each login attempt while the option is
		// on; otherwise they are blanked.
		if (remenberpwd) {
			SpUtils.putData1(mActivity, "pwd", AtyUtils.getText(ev_pastwd));
			SpUtils.putData1(mActivity, "phone", AtyUtils.getText(ev_phone));

		} else {
			SpUtils.putData1(mActivity, "pwd", "");
			SpUtils.putData1(mActivity, "phone", "");
		}

		// The cast needs getmap to return a HashMap; any other Map type would throw
		// ClassCastException here.
		HashMap<String, String> params = (HashMap<String, String>) NetConstant
				.getmap("userMobile");
		params.put("userMobile", AtyUtils.getText(ev_phone));
		params.put("userPwd", AtyUtils.getText(ev_pastwd));
		params.put("Rid", JPushUtils.getInstance().getRegistrationID());

		ShowDialog("正在登录中...");
		NetUtils.request(NetConstant.Login, params, Bean_Type.class, new ResultFilter() {

			@Override
			public String handle(String result) {
				// Closes the dialog as soon as any reply is delivered, before parsing, so a bad
				// reply doesn't leave it open.
				dismissDialog();
				System.out.println(result);
				if (result != null && !result.equals("")) {
					JSONObject obj = JSON.parseObject(result);
					// Any state other than "true" shows the reply's result field as the message.
					if (obj.getString("state").equals("true")) {
						MyUtils.showToast(mActivity, "登录成功");
						JSONArray jsonArray = obj.getJSONArray("result");
						storeUser(mActivity, jsonArray.getJSONObject(0));
						if (TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("t_HX"))) {
							editHX();
						} else {
							try {
								String userid = new String(Base64.encode(jsonArray.getJSONObject(0).getString("Guid")
										.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
								L.i("userid..", userid.toLowerCase());
								ChatUtils.getInstance().loginChat(userid.toLowerCase(), "123456", LoginActvity1.this);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						finish();
					} else {
						MyUtils.showToast(mActivity, obj.getString("result"));
					}
				} else {
					MyUtils.showToast(mActivity, "网络可能有问题！");
				}
				return null;
			}
		}, loginEnded);
	}

	/**
	 * 重新编辑环信账号
	 */

	protected void editHX() {
		// Relies on storeUser having already set MyApplication.mID, which is sent as userGuid. The
		// Token is AESUtils.encode of the literal "userGuid".
		HashMap<String, String> params = (HashMap<String, String>) NetConstant
				.getmap("userMobile");
		params.put("Token", AESUtils
				.encode("userGuid"));
		params.put("userGuid", MyApplication.mID);
		NetUtils.request(NetConstant.EditHXuuid_URL, params,
				Bean_Type.class, new ResultFilter() {

					@Override
					public String handle(String result) {
						dismissDialog();
						L.i("编辑环信", result);
						if (result != null && !result.equals("")) {
							JSONObject obj = JSON.parseObject(result);
							// getBytes uses the default charset, which on Android is UTF-8. With
							// mID being the stored Guid, this yields the same lower-cased Base64
							// id that the other paths build.
							if (obj.getString("state").equals("true")) {
								// The account now has its chat id: log into chat with it, as a login with one does.
								ChatUtils.getInstance().loginChat(Base64.encodeToString(MyApplication.mID.getBytes(), Base64.NO_WRAP).toLowerCase(), "123456", LoginActvity1.this);
							} else {
								MyUtils.showToast(mActivity, obj.getString("result"));
							}
						} else {
							MyUtils.showToast(mActivity, "网络可能有问题！");
						}
						return null;
					}
				}, loginEnded);
	}

	/**
	 * 保存用户登陆信息
	 */
	public void storeUser(Context cxt, JSONObject object) {
		// Set first because editHX, called right after storeUser, sends this value.
		MyApplication.mID = object.getString("Guid");
		System.out.println("JSON.toJSONString" + (MyApplication.mID));
		// Each field is copied from the reply object under a fixed key; writes go through
		// mActivity rather than cxt.
		SpUtils.putData(mActivity, "Guid", object.getString("Guid"));
		SpUtils.putData(mActivity, "t_UserMobile", object.getString("t_UserMobile"));
		SpUtils.putData(mActivity, "t_RealName", object.getString("t_RealName"));
		SpUtils.putData(mActivity, "t_NickName", object.getString("t_NickName"));
		SpUtils.putData(mActivity, "t_Sex", object.getString("t_Sex"));
		SpUtils.putData(mActivity, "t_UserPic", object.getString("t_UserPic"));
		SpUtils.putData(mActivity, "t_Wealth", object.getString("t_Wealth"));
		SpUtils.putData(mActivity, "t_Charm", object.getString("t_Charm"));
		SpUtils.putData(mActivity, "t_OneWord", object.getString("t_OneWord"));
		SpUtils.putData(mActivity, "t_City", object.getString("t_City"));
		SpUtils.putData(mActivity, "t_Interests", object.getString("t_Interests"));
		SpUtils.putData(mActivity, "t_Birthday", object.getString("t_Birthday"));
		SpUtils.putData(mActivity, "CityName", object.getString("CityName"));
		SpUtils.putData(mActivity, SpUtils.userMoney, object.getString("userMoney"));
		SpUtils.putData(mActivity, SpUtils.t_IsUserApprove, object.getString("t_IsUserApprove"));
		SpUtils.putData(mActivity, SpUtils.t_HX, object.getString("t_HX"));
		// Marks the user logged in as soon as the server accepts the login, before the chat login
		// reports back.
		SpUtils.putData(mActivity, "is_Login", true);
		L.i("设备号", JPushUtils.getInstance().getRegistrationID());
	}

	@Override
	public void loginResult(int result, String msg) {
		switch (result) {
		case -1:
			SpUtils.putData(mActivity, "is_Login", true);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Registered in bindViews for the close-page and WeChat-failure actions.
	 */
	private class MyClosePageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions get the same handling: close the progress dialog, then finish this
			// screen.
			if ("com.programs.close.page".equals(action)) {
				dismissDialog();
				finish();
			}
			if ("wx.login.false.receiver".equals(action)) {
				dismissDialog();
				finish();
			}
		}

	}

}
