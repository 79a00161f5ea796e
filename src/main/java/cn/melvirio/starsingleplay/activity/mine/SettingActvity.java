/*
 * Settings screen with rows for changing the password, binding a phone, messages and logout. The
 * bound mobile number is read from stored preferences at start and shown with its middle masked.
 * It is refreshed when the binding screen returns result 1111 with a "mobile" extra. Logout goes
 * through a confirmation dialog that clears stored data, resets the user id to "0", finishes every
 * tracked activity except MainActivity and then logs out of chat.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.MainActivity;
import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.user.activity.BundelActvity;
import cn.melvirio.starsingleplay.activity.user.activity.ChangeBundelActvity;
import cn.melvirio.starsingleplay.activity.user.activity.ChangePwd;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.listener.ChatLogoutListener;
import cn.melvirio.starsingleplay.fragment.FragmentFifth;
import cn.melvirio.starsingleplay.service.ChatService;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;

public class SettingActvity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_change_pwd;
	private String user_number;
	private TextView tv_phone;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_setting);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "设置", "",false, null);
		rl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
		findViewById(R.id.rl_mesage).setOnClickListener(this);
		findViewById(R.id.rl_bundle_phone).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
	}

	@Override
	public void initData() {
		rl_change_pwd.setOnClickListener(this);
		// An empty value means no phone is bound yet; the same value decides which binding screen
		// onClick opens.
		user_number = (String) SpUtils.getData(mActivity, "t_UserMobile", "");
		if (!TextUtils.isEmpty(user_number)) {
			// Keeps characters 0 to 2 and everything from index 7 on, so "12345678901" shows as
			// "123****8901". The number must have at least seven characters.
			tv_phone.setText(user_number.substring(0, 3) + "****" + user_number.substring(7, user_number.length()) + " 修改");
		}else {
			tv_phone.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_regist:
			showupdate1(mActivity, "确认退出登录", 0);
			
			break;
		case R.id.rl_change_pwd:
			startActivity(new Intent(mActivity,ChangePwd.class));
			break;
		case R.id.rl_bundle_phone:
			// A stored number opens the change screen and no number opens the first-time binding
			// screen. Both use request code 123, which onActivityResult handles.
			if (!TextUtils.isEmpty(user_number)) {
				Intent mIntent = new Intent(mActivity, ChangeBundelActvity.class);
				startActivityForResult(mIntent, 123);
			}else {
				Intent mIntent = new Intent(mActivity,BundelActvity.class);
				startActivityForResult(mIntent, 123);
			}
			
			break;
		case R.id.rl_mesage:
			startActivity(new Intent(mActivity,MesageActvity.class));
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123:
			// Only result code 1111 carries a new number; other results leave the stored number
			// and the label unchanged.
			if (resultCode == 1111) {
				Bundle b = data.getExtras();
				user_number = b.getString("mobile");
				// Saving the number keeps the label correct the next time initData reads the
				// preference.
				SpUtils.putData(mActivity, "t_UserMobile", user_number);
				tv_phone.setText(user_number.substring(0, 3) + "****" + user_number.substring(7, user_number.length()) + " 修改");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Confirmation dialog in which the "ok" button performs the logout and "cancel" only closes
	 * the dialog.
	 */
	public void showupdate1(Context cxt, String msg, final int postion) {
		View dialogView = LayoutInflater.from(cxt).inflate(R.layout.dialog_appupdate1, null);
		final Dialog dialog = AtyUtils.showDilaog(cxt, dialogView, R.style.simpledialog, Gravity.CENTER);
		TextView tv_msg = (TextView) dialogView.findViewById(R.id.message);
		tv_msg.setText(msg);
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before either branch runs.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.cancel:
					dialog.dismiss();
					break;

				case R.id.ok:
					dialog.dismiss();
					// Uses a static view on FragmentFifth to show a zero balance.
					FragmentFifth.tv_allmoney.setText("0元");
					SpUtils.clearData(mActivity);
					BaseApplication.mID="0";
					// is_Login is written after clearData, so the false value survives the clear.
					SpUtils.putData(mActivity, "is_Login", false);
					MyApplication app = (MyApplication) getApplication();
					// MainActivity stays open with its red dot count set to 0; every other
					// activity in the application's list is finished.
					for (int i = 0; i < app.list_activities.size(); i++) {
						if (app.list_activities.get(i) instanceof MainActivity) {
							MainActivity ac = (MainActivity)app.list_activities.get(i);
							ac.setRedRound(0);
						} else {
							app.list_activities.get(i).finish();
						}
					}
					ChatUtils.getInstance().logoutChat(false, new ChatLogoutListener() {
						@Override
						public void logoutResult(int code, String msg) {
							AtyUtils.showShort(mActivity, msg, false);
							// Only code -1 clears stored data again, stops ChatService and closes
							// this screen. For any other code the message is shown and the screen
							// stays open.
							if (code == -1) {
								SpUtils.clearData(mActivity);
								stopService(new Intent(getApplicationContext(), ChatService.class));
								finish();
							}

						}
					});

					break;
				}
			}

		};
		dialogView.findViewById(R.id.cancel).setOnClickListener(click);
		dialogView.findViewById(R.id.ok).setOnClickListener(click);
		dialog.show();
	}
	
}
