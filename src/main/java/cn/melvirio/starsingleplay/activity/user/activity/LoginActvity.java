/*
 * Runs the login screen: a phone-and-password login, plus QQ (QZone) and Wechat logins through
 * ShareSDK. Each path ends in a request to the app server. A successful reply goes through
 * storeUser, which saves the profile. The code then either logs into chat with a lowercase Base64
 * form of the returned Guid, or first calls editHX when the reply's t_HX is empty. ShareSDK
 * callbacks post to a Handler built on this activity, so handleMessage runs on the main thread and
 * sends QZone results to commitToOurServer. Wechat results go straight to login. loginResult and
 * the close-page broadcast finish the screen.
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
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;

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
public class LoginActvity extends StarSingleBaseActivity implements View.OnClickListener, Handler.Callback,
        ChatLoginListener , PlatformActionListener {

    private TextView tv_remenberpwd, tv_login, tv_forgetpwd, tv_regist;
    private ImageView iv_see, iv_login_wx, iv_login_qq;
    /**
     * Tracks whether the password field currently shows its text. Each tap on iv_see flips it and
     * swaps the icon and input type together.
     */
    boolean see;
    private Drawable checkedDrawable, uncheckedDrawable;
    private Handler handler;
    private EditText ev_phone, ev_pastwd;
    /**
     * Mirrors the stored remember-password flag. onResume reloads it, and the tv_remenberpwd tap
     * flips it and writes it back.
     */
    boolean remenberpwd;
    /**
     * Set in initViews. The anonymous ResultFilter classes in the third-party paths use it as the
     * context for their toasts.
     */
    public static Context context;
    private TextView tv_san;
    private MyClosePageReceiver receiver;
    /**
     * Holds the password last read from the PWD_NAME preferences in onResume. It is only used to
     * refill the password field.
     */
    private String pwd = "";

    // 微信
    private final static int MSG_SMSSDK_CALLBACK = 1;
    /**
     * what codes for handler messages. The ShareSDK callbacks post them, and handleMessage
     * switches on them.
     */
    private final static int MSG_AUTH_CANCEL = 2;
    private final static int MSG_AUTH_ERROR = 3;
    private final static int MSG_AUTH_COMPLETE = 4;
    public String phone;
    public static String APPID_WX = "YOUR_WX_APP_ID";
    public static String APPSECRET_WX = "YOUR_WX_APP_SECRET";
    private IWXAPI api;
    /**
     * Only the QZone branch of handleMessage fills in its gender.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * Set from the QZone user id in handleMessage just before commitToOurServer. That method reads
     * this field rather than a parameter, so the order of these two steps matters.
     */
    private String openid;
    /**
     * Overwritten on every MSG_AUTH_COMPLETE with the platform looked up by name.
     */
    private Platform platform;
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.layout_login);
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("登录");
        TextView title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
        title_right_textopt.setVisibility(View.VISIBLE);
        title_right_textopt.setText("逛一逛");

    }

    /**
     * Walks every activity the application tracks. Each MainActivity is told to show its first
     * fragment and stays open, and every other tracked activity is finished, leaving the user on
     * the main screen without logging in.
     */
    public void title_right_textopt(View v) {
        MyApplication app = (MyApplication) getApplication();
        for (int i = 0; i < app.list_activities.size(); i ++) {
            if (app.list_activities.get(i) instanceof MainActivity) {
                MainActivity main = (MainActivity) app.list_activities.get(i);
                main.toFirtFragment();
            } else {
                app.list_activities.get(i).finish();
            }
        }
    }

    @Override
    public void initViews() {
        // Stored before bindViews so the static context is ready before any request can start.
        context = this;
        bindViews();
    }

    private void bindViews() {
        // 动态注册广播
        IntentFilter filter = new IntentFilter();
        // Both actions lead to the same result in MyClosePageReceiver: the dialog is closed and
        // this screen finishes.
        filter.addAction("com.programs.close.page");
        filter.addAction("wx.login.false.receiver");
        receiver = new MyClosePageReceiver();
        // Registered here, once per initViews call, and kept for the life of this activity.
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
        // Built on the thread that runs bindViews, the main thread for an activity, so messages
        // posted from SDK callbacks are handled there through handleMessage.
        handler = new Handler(this);
    }

    // 根据账号密码是否保存展示相对应的值
    @Override
    protected void onResume() {
        super.onResume();

        // Reads both keys from the PWD_NAME preferences. The remember-password tap and Login write
        // the same key names, "pwd" and "remenberpwd".
        remenberpwd = getSharedPreferences("PWD_NAME", MODE_PRIVATE).getBoolean("remenberpwd", false);
        pwd = getSharedPreferences("PWD_NAME", MODE_PRIVATE).getString("pwd", "");
        tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(remenberpwd ? checkedDrawable : uncheckedDrawable, null, null, null);
        // Runs on every resume, so returning from register or find-password resets the field. It
        // shows the saved password when remembering is on, and an empty field otherwise.
        if (remenberpwd) {
            ev_pastwd.setText(pwd);
        } else {
            ev_pastwd.setText("");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                Login();
                break;
            case R.id.iv_see:

                // When hidden, shows the text with the visible-password variation. Otherwise it
                // restores the class-text plus password mask, so the characters are hidden again.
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
                // Turning the option on saves whatever the password field holds now, even if it is
                // empty. Turning it off clears the saved password, so onResume will then show an
                // empty field.
                if (!remenberpwd) {
                    remenberpwd = !remenberpwd ? true : false;
                    SpUtils.putData1(mActivity, "pwd", AtyUtils.getText(ev_pastwd));
                    SpUtils.putData1(mActivity, "remenberpwd", remenberpwd);
                    tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);

                } else {
                    remenberpwd = !remenberpwd ? true : false;
                    SpUtils.putData1(mActivity, "pwd", "");
                    SpUtils.putData1(mActivity, "remenberpwd", remenberpwd);
                    tv_remenberpwd.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null);
                }

                break;
            case R.id.tv_regist:
                // Both secondary screens are started with request code 1. onActivityResult only
                // calls through to the superclass, so no result is read here.
                startActivityForResult(new Intent(mActivity, RdisetActvity.class), 1);
                break;
            case R.id.tv_forgetpwd:
                startActivityForResult(new Intent(mActivity, Findpwd.class), 1);
                break;


            case R.id.iv_login_qq:
                // The dialog shown here is closed later by the cancel or error messages, by the
                // server request listener, or by the close-page broadcast.
                ShowDialog("登录中...");
                initSDK(mActivity);
                // QQ登录
                Platform qq = ShareSDK.getPlatform(QZone.NAME);
                authorize(qq);
                break;
            case R.id.iv_login_wx:
                ShowDialog("登录中...");
                initSDK(mActivity);
                // 微信登录
                Platform wx = new Wechat(LoginActvity.this);
                authorizeWechat(wx);
                break;
        }
    }


    private void authorizeWechat(Platform plat) {
        // If the platform already holds a valid authorization with a user id, the SDK round trip
        // is skipped. The code posts the complete message with a null result map and logs in with
        // the stored name, icon and id.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // handleMessage only shows the success toast for Wechat, because its QZone-only
                // branch excludes Wechat. The null second element is therefore never read.
                handler.sendMessage(handler.obtainMessage(MSG_AUTH_COMPLETE, new Object[] { plat.getName(), null }));
                login(plat.getDb().getUserName(), plat.getDb().getUserIcon(), userId);
                return;
            }
        }
        // Without a stored session, showUser(null) asks the SDK for the current user's profile.
        // The outcome arrives through onComplete, onError or onCancel on this activity.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    // 初始化ShareSDK
    private void initSDK(Context context) {
        // Runs before each QQ or Wechat authorization, so ShareSDK is initialized before a
        // platform is fetched or built.
        ShareSDK.initSDK(context);
        System.out.println(5);
        new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {

                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };

    }

    /**
     * A null platform returns at once and nothing further is requested.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        plat.setPlatformActionListener(this);
        // 关闭SSO授权
        plat.SSOSetting(true);
        // 获取用户资料
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action is handled. It posts the platform name and profile map to the
        // handler, which sends QZone on to commitToOurServer.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] { platform.getName(), res };
            handler.sendMessage(msg);

            // Wechat is logged in here directly with the profile stored in the platform's
            // database. That is why handleMessage skips the Wechat name.
            if (Wechat.NAME.equals(platform.getName())) login(platform.getDb().getUserName(), platform.getDb().getUserIcon(), platform.getDb().getUserId());
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Errors from any action are printed, but only a user-info failure closes the dialog and
        // shows the error toast.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        System.out.println(6);
        switch (msg.what) {

            case MSG_AUTH_CANCEL: {
                // 取消授权
                dismissDialog();
                Toast.makeText(mActivity, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                // 授权失败
                dismissDialog();
                Toast.makeText(mActivity, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                // 授权成功
                Toast.makeText(mActivity, R.string.auth_complete, Toast.LENGTH_SHORT).show();

                Object[] objs = (Object[]) msg.obj;
                String platformName = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                System.out.println(res);
                // 通过ShareSDK获取该平台的对象
                platform = ShareSDK.getPlatform(platformName);
                // Wechat is excluded because onComplete and authorizeWechat already call login for
                // it. A null lookup also skips the server call.
                if (platform != null && !Wechat.NAME.equals(platformName)) {
                    // Any gender value other than "m" is stored as GIRL.
                    if (platform.getDb().getUserGender().equals("m")) {
                        userInfo.setUserGender(UserInfo.Gender.BOY);
                        mActivity.getString(R.string.tpl_boy);
                    } else {
                        userInfo.setUserGender(UserInfo.Gender.GIRL);
                        mActivity.getString(R.string.tpl_girl);
                    }
                    openid = platform.getDb().getUserId();
                    // String concatenation turns a missing figureurl_qq_2 entry into the text
                    // "null" rather than throwing.
                    commitToOurServer(platform.getDb().getUserName(), res.get("figureurl_qq_2")+"");
                }
            }
            break;

        }
        // Returning false lets the Handler's own handleMessage also run, which for a plain Handler
        // does nothing.
        return false;
    }

    /**
     * 第三方获取信息入自己的服务器
     */
    protected void login(String
                                 nickName, final String imageUrl, final String openid) {

        // Sends the Wechat identity to the ThreeLogin endpoint. The openid goes in wxLogin and
        // qqLogin is left empty; commitToOurServer does the reverse for QQ.
        final Map<String, String> params = NetConstant.getmap("qqLogin");
        params.put("qqLogin", "");
        params.put("wxLogin", openid);
        params.put("nickName", nickName);
        params.put("userPic", imageUrl);
        params.put("Rid", "");
        System.out.println("昵称"+nickName);
        System.out.println("头像"+imageUrl);
        NetUtils.request(NetConstant.ThreeLogin, params, Bean_Type.class, new ResultFilter() {
            @Override
            public String handle(String json) {
                // An empty reply shows a network-delay toast, and the screen stays open.
                if(TextUtils.isEmpty(json)){
                    ToastUtils.showToast(LoginActvity.context, "网络延迟");
                    return null;
                }
                JSONObject object = JSON.parseObject(json);
                // A state other than "true" returns without a message. The dialog is still closed
                // by thirdLoginEnded.
                if(object.getString("state").equals("true")){
                    ToastUtils.showToast(LoginActvity.context, "登录成功");
                    JSONArray jsonArray = object.getJSONArray("result");
                    // storeUser must run first: it sets MyApplication.mID, which editHX sends to
                    // the server.
                    storeUser(LoginActvity.context, jsonArray.getJSONObject(0));
                    // An empty t_HX means the account has no chat id yet, so editHX requests one
                    // before logging into chat.
                    if (TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("t_HX"))) {
                        editHX();
                    } else {
                        try {
                            // userid 处理
                            String userId =  jsonArray.getJSONObject(0).getString("Guid");
                            // The chat id is the lowercase Base64 of the Guid's UTF-8 bytes
                            // without line breaks. For example, Guid "ab" gives bytes 0x61 0x62,
                            // Base64 "YWI=", and chat id "ywi=".
                            String chatId = new String(Base64.encode(userId.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
                            ChatUtils.getInstance().loginChat(chatId.toLowerCase(), "123456", LoginActvity.this);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The screen finishes without waiting for the chat login result that
                    // loginResult receives.
                    finish();
                }
                return null;
            }
        }, thirdLoginEnded);
    }

    /** Closes the loading dialog however a third-party login request ends. */
    private final ResultListener<Bean_Type> thirdLoginEnded = new ResultListener<Bean_Type>() {
        // As an instance field initializer, this listener is built when the activity is
        // constructed, so it exists before any login request uses it.
        @Override
        public void onFilterError(String result) {
            dismissDialog();
        }

        @Override
        public void onSuccess(List<Bean_Type> temp) {
            dismissDialog();
        }

        @Override
        public void onError(VolleyError error) {
            dismissDialog();
        }
    };

    /**
     * 将第三方信息上传到自己服务器
     */
    protected void commitToOurServer(String nickName, final String imageUrl) {
        // Sends the QQ identity to the same ThreeLogin endpoint as login. It reads openid from the
        // field set in handleMessage, and only the avatar is passed in.
        final Map<String, String> params = NetConstant.getmap("qqLogin");
        params.put("qqLogin", openid);
        params.put("wxLogin", "");
        params.put("nickName", nickName);
        params.put("userPic", imageUrl);
        params.put("Rid", "");
        System.out.println("昵称"+nickName);
        System.out.println("头像"+imageUrl);
        NetUtils.request(NetConstant.ThreeLogin, params, Bean_Type.class, new ResultFilter() {
            @Override
            public String handle(String json) {

                if(TextUtils.isEmpty(json)){
                    ToastUtils.showToast(LoginActvity.context, "网络延迟");
                    return null;
                }
                JSONObject object = JSON.parseObject(json);
                // On success this follows the same steps as login: store the user, then run editHX
                // or the chat login, then finish.
                if(object.getString("state").equals("true")){
                    ToastUtils.showToast(LoginActvity.context, "登录成功");
                    JSONArray jsonArray = object.getJSONArray("result");
                    storeUser(LoginActvity.context, jsonArray.getJSONObject(0));
                    if (TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("t_HX"))) {
                        editHX();
                    } else {
                        try {
                            // userid 处理
                            String userId =  jsonArray.getJSONObject(0).getString("Guid");
                            String chatId = new String(Base64.encode(userId.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
                            ChatUtils.getInstance().loginChat(chatId.toLowerCase(), "123456", LoginActvity.this);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }

                return null;
            }
        }, thirdLoginEnded);
    }

    /**
     * Checks the phone first and the password second, stopping at the first empty field with a
     * toast.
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
        // With remembering on, the password typed now replaces the saved one before the request is
        // sent.
        if (remenberpwd) {
            SpUtils.putData1(mActivity, "pwd", AtyUtils.getText(ev_pastwd));
        }
        // The cast assumes NetConstant.getmap returns a HashMap. The keys set below are written
        // after the call, so they hold the values from the form.
        HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("userMobile");
        params.put("userMobile", AtyUtils.getText(ev_phone));
        params.put("userPwd", AtyUtils.getText(ev_pastwd));
        params.put("Rid", "");
        ShowDialog("正在登录中...");
        NetUtils.request(NetConstant.Login, params, Bean_Type.class, new ResultFilter() {
            @Override
            public String handle(String json) {
                // The dialog is closed here as well as in every listener callback. Closing it
                // twice is expected on this path.
                dismissDialog();
                System.out.println(json);
                // Only a non-empty body is parsed; null or "" shows the network-problem toast.
                if(json != null && !json.equals("")){
                    JSONObject obj = JSON.parseObject(json);
                    if(obj.getString("state").equals("true")){
                        MyUtils.showToast(mActivity, "登录成功");
                        JSONArray jsonArray = obj.getJSONArray("result");
                        storeUser(mActivity,jsonArray.getJSONObject(0));
                        if (TextUtils.isEmpty(jsonArray.getJSONObject(0).getString("t_HX"))) {
                            editHX();
                        } else {
                            try {
                                // userid 处理
                                String userId =  jsonArray.getJSONObject(0).getString("Guid");
                                String chatId = new String(Base64.encode(userId.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
                                L.i("userid..", chatId.toLowerCase());
                                ChatUtils.getInstance().loginChat(chatId.toLowerCase(), "123456", LoginActvity.this);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                    }else{
                        // On failure the server's result field is shown to the user as the message
                        // text.
                        MyUtils.showToast(mActivity, obj.getString("result"));
                    }
                }else{
                    MyUtils.showToast(mActivity,"网络可能有问题！");
                }
                return null;
            }
        }, new ResultListener<Bean_Type>() {
            @Override
            public void onFilterError(String result) {
                dismissDialog();
            }

            @Override
            public void onSuccess(List<Bean_Type> temp) {
                dismissDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissDialog();
            }
        });
    }

    /**
     * 编辑环信
     */
    protected void editHX() {
        // Asks the server to set the chat id for the account in MyApplication.mID. It is called
        // right after storeUser, which sets that value.
        HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("userMobile");
        params.put("Token", AESUtils.encode("userGuid"));
        // Relies on storeUser having just set MyApplication.mID from the reply's Guid.
        params.put("userGuid", MyApplication.mID);
        NetUtils.request(NetConstant.EditHXuuid_URL, params, Bean_Type.class, new ResultFilter() {
            @Override
            public String handle(String json) {
                dismissDialog();
                L.i("编辑环信", json);
                if(json != null && !json.equals("")){
                    JSONObject obj = JSON.parseObject(json);
                    // When state is not "true", the server's result text is shown and no chat
                    // login is attempted.
                    if (!obj.getString("state").equals("true")) {
                        MyUtils.showToast(mActivity, obj.getString("result"));
                    } else {
                        // The account now has its chat id: log into chat with it, as a login with one does.
                        ChatUtils.getInstance().loginChat(Base64.encodeToString(MyApplication.mID.getBytes(), Base64.NO_WRAP).toLowerCase(), "123456", LoginActvity.this);
                    }
                }else{
                    MyUtils.showToast(mActivity,"网络可能有问题！");
                }
                return null;
            }
        }, new ResultListener<Bean_Type>() {
            @Override
            public void onFilterError(String result) {
                dismissDialog();
            }

            @Override
            public void onSuccess(List<Bean_Type> temp) {
                dismissDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissDialog();
            }
        });
    }

    /**
     * Copies the profile fields of the first result object into SpUtils and marks the user as
     * logged in. It also registers the Guid as the push alias. Every call here writes through
     * mActivity; the cxt argument is not read.
     */
    public void storeUser(Context cxt,JSONObject object){
        // Stored in MyApplication.mID before anything else, because editHX reads it from there.
        MyApplication.mID = object.getString("Guid");
        System.out.println("JSON.toJSONString"+MyApplication.mID);
        SpUtils.putData( mActivity, "Guid",object.getString("Guid"));
        SpUtils.putData( mActivity, "t_UserMobile",object.getString("t_UserMobile"));
        SpUtils.putData( mActivity, "t_RealName",object.getString("t_RealName"));
        SpUtils.putData( mActivity, "t_NickName",object.getString("t_NickName"));
        SpUtils.putData( mActivity, "t_Sex",object.getString("t_Sex"));
        SpUtils.putData( mActivity, "t_UserPic",object.getString("t_UserPic"));
        SpUtils.putData( mActivity, "t_Wealth",object.getString("t_Wealth"));
        SpUtils.putData( mActivity, "t_Charm",object.getString("t_Charm"));
        SpUtils.putData( mActivity, "t_OneWord",object.getString("t_OneWord"));
        SpUtils.putData( mActivity, "t_City",object.getString("t_City"));
        SpUtils.putData( mActivity, "t_Interests",object.getString("t_Interests"));
        SpUtils.putData( mActivity, "t_Birthday",object.getString("t_Birthday"));
        SpUtils.putData( mActivity, "CityName",object.getString("CityName"));
        SpUtils.putData( mActivity, SpUtils.userMoney,object.getString("userMoney"));
        SpUtils.putData( mActivity, SpUtils.t_IsUserApprove,object.getString("t_IsUserApprove"));
        SpUtils.putData( mActivity, SpUtils.t_HX,object.getString("t_HX"));
        // is_Login is already true before the chat login finishes. loginResult writes it again on
        // code -1.
        SpUtils.putData(mActivity, "is_Login", true);
        // The push alias is the raw Guid, not the Base64 chat id.
        JPushUtils.getInstance().setAlias(object.getString("Guid"));
    }

    @Override
    public void loginResult(int code, String result) {
        // Only code -1 from the chat login is acted on: it opens MainActivity and closes this
        // screen. Any other code is ignored here.
        switch (code) {
            case -1:
                SpUtils.putData(mActivity, "is_Login", true);
                startActivity(new Intent(mActivity, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * 注册广播接收者 关闭页面
     */
    private class MyClosePageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are checked separately and have the same effect: close the loading
            // dialog and finish the login screen.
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
