/*
 * Base screen that tracks the chat-server connection (Hyphenate `EMClient`) and the stored login
 * flag. `onCreate` locks portrait mode and registers this activity as a connection listener, which
 * `onDestroy` removes. It then sets up the keyboard manager, a local broadcast manager and a
 * filter for the contact-changed and new-message actions, all before calling the superclass. If
 * the connection drops because the account was removed or signed in elsewhere, a non-cancelable
 * dialog logs out of chat with this activity as the logout listener. It also clears stored
 * preferences and resets the shared user id, and `logoutResult` then marks the user logged out and
 * opens the login screen.
 */
package cn.melvirio.starsingleplay.bean;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.listener.ChatLogoutListener;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import java.util.Iterator;

public abstract class StarSingleBaseActivity extends BaseActivity implements EMConnectionListener,ChatLogoutListener{
	
	/**
	 * Written only on the UI thread by the connection callbacks: true after `onConnected`, false
	 * after any disconnect, whatever the error code.
	 */
	protected boolean isConnChat;//环信是否连接
	
	
	//是否登录
	protected boolean isLogin(){
	    	// Reads the boolean preference "is_Login". It defaults to false when the key was never
	    	// stored, so a fresh install or cleared preferences count as logged out.
	    	boolean isLogin = (boolean) SpUtils.getData(this, "is_Login", false);
	    	return isLogin;
	}
	
	protected InputMethodManager inputMethodManager = null;
	protected LocalBroadcastManager broadcastManager;
	/**
	 * Filled in `onCreate` with the contact-changed and new-message actions; this class registers
	 * no receiver with it itself.
	 */
	protected IntentFilter intentFilter;
	
	
	/**
	 * `AlertDialog.Builder.setOnDismissListener` needs API 17, which is why the lint check is
	 * suppressed.
	 */
	@SuppressLint("NewApi")
	protected void loginDialog(){
	    	// Does nothing when already logged in. The button only dismisses the dialog; the
	    	// dismiss listener opens `LoginActvity`, so closing the dialog by back key or an
	    	// outside touch also leads to the login screen.
	    	if (!isLogin()) {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle("登录提示");
	    		builder.setMessage("您还没有登录，请先登录！");
	    		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	    		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					startActivity(new Intent(StarSingleBaseActivity.this, LoginActvity.class));
				}
			});
	    		AlertDialog dialog = builder.create();
	    		dialog.show();
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//注册一个监听连接状态的listener  
		EMClient.getInstance().addConnectionListener(this);  
		// These fields are set before `super.onCreate`, so they already exist while the base
		// class's `onCreate` runs.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		broadcastManager = LocalBroadcastManager.getInstance(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");//监听好友改变
		intentFilter.addAction("action_new_message_received");//监听消息的广播
		super.onCreate(savedInstanceState);
	}

	public void showSoftKeyboard() {
		if (inputMethodManager != null) {
			// Toggles with no show flags: a hidden keyboard is shown, and a visible one is hidden
			// unless it was shown with `SHOW_FORCED`.
			inputMethodManager.toggleSoftInput(0, // flags
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideSoftKeyboard() {
		// The focused view's window token names the window whose keyboard is hidden, so with no
		// focused view this is a no-op.
		if (inputMethodManager != null && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches `addConnectionListener` in `onCreate`; without it `EMClient` would keep calling
		// into, and referencing, a destroyed activity.
		EMClient.getInstance().removeConnectionListener(this);
	}

	@Override
	public void onConnected() {
		// Connection callbacks can arrive off the main thread, so the flag update is posted to the
		// UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				L.i("环信连接-->", "环信连接成功");
				isConnChat = true;
			}
		});
	}
	@Override
	public void onDisconnected(final int error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				L.i("环信连接-->", "环信连接失败");
				isConnChat = false;
				String connError = "";
				// Only these two error codes produce a message. Any other code, such as a plain
				// network drop, leaves `connError` empty, so `isConnChat` is cleared but no dialog
				// appears.
				switch (error) {
				case EMError.USER_REMOVED:// 显示帐号已经被移除
					connError = "您的账户已被删除";
					break;
				case EMError.USER_LOGIN_ANOTHER_DEVICE:// 显示帐号在其他设备登录
					connError = "您的账户在别处登录";
					break;
				default:
					break;
				}
				if (!TextUtils.isEmpty(connError)) {
					exitDialog(connError);
				}
			}
		});
	}
	@SuppressLint("NewApi")
	private void exitDialog(String error){
		// Inflates `dialog_exitapp` and shows it centered with `DialogStyle` through
		// `AppUtils.showDilaog1`. The title, message and button texts are filled in after the
		// click listener is set.
		View exitView=LayoutInflater.from(StarSingleBaseActivity.this).inflate(R.layout.dialog_exitapp, null);
		final Dialog dialog=  AppUtils.showDilaog1(this,exitView, R.style.DialogStyle, Gravity.CENTER);
		TextView title=(TextView) exitView.findViewById(R.id.title);
		TextView message=(TextView) exitView.findViewById(R.id.message);
		TextView ok=(TextView) exitView.findViewById(R.id.ok);
		// The listener is attached only to the ok view, so the switch always takes the `R.id.ok`
		// branch. In order, it dismisses the dialog, starts the chat logout with this activity as
		// `ChatLogoutListener`, clears all stored preferences and resets `mID` to "0".
		exitView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.ok:
					ChatUtils.getInstance().logoutChat(false, StarSingleBaseActivity.this);
					SpUtils.clearData(mActivity);
					BaseApplication.mID="0";
					break;
				}
			}
		});
		message.setText(error);
		title.setText("下线通知");
		ok.setText("确定");
		dialog.show();
		// Made non-cancelable, so neither the back key nor an outside touch can close the notice
		// without going through the logout.
		dialog.setCancelable(false);
	}
	@Override
	public void logoutResult(int code, String result) {
		// Only a result code of -1 writes `is_Login` false and opens `LoginActvity1`; other codes
		// do nothing here.
		if (code == -1) {
			SpUtils.putData(this, "is_Login", false);
			startActivity(new Intent(mActivity, LoginActvity1.class));
		}
	}
	
	public void exitApp(){
		// Finishes every activity in `myApp.list_activities`, empties the list, then kills this
		// process.
		Iterator<Activity> it = myApp.list_activities.iterator();
		 while (it.hasNext())
		   {
		    Activity av = it.next();
		    av.finish();
		   }
		 	myApp.list_activities.clear();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.gc();
			System.exit(0);
	}
}
