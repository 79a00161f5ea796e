package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;

@SuppressLint("NewApi")
public class MesageActvity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_chose,iv_chose_voice,iv_chose_move;
	private TextView tv_voice,tv_move;
	boolean iv_chose1,iv_chose_voice1,iv_chose_move1;
	private Drawable onDrawable;
	private Drawable offDrawable;
	private AudioManager audio;
	public static final int RINGER_MODE_SILENT = 0;// 0:静音模式
	public static final int RINGER_MODE_VIBRATE = 1;// 1:静音模式，伴随震动
	public static final int RINGER_MODE_NORMAL = 2;// 2:普通模式
	@Override
	public void onCreateThisActivity() {	
		setContentView(R.layout.layout_mesagesetting);
	}

	@Override
	public void initViews() {
		audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);


		AtyUtils.initTitleBar(mActivity, true, "消息提醒","", false, null);
		tv_title= (TextView) findViewById(R.id.tv_title);
		iv_chose= (ImageView) findViewById(R.id.iv_chose);

		tv_voice= (TextView) findViewById(R.id.tv_voice);
		iv_chose_voice= (ImageView) findViewById(R.id.iv_chose_voice);
		tv_move= (TextView) findViewById(R.id.tv_move);
		iv_chose_move= (ImageView) findViewById(R.id.iv_chose_move);
		onDrawable=mActivity.getResources().getDrawable(R.drawable.kai);
		offDrawable=mActivity.getResources().getDrawable(R.drawable.kguan);
		// Each switch is stored under its own preference key, and a missing key reads as false.
		iv_chose1= (Boolean) SpUtils.getData(mActivity,"iv_chose1",false);

		iv_chose_voice1= (Boolean) SpUtils.getData(mActivity,"iv_chose_voice1",false);
		iv_chose_move1= (Boolean) SpUtils.getData(mActivity,"iv_chose_move1",false);
		System.out.println("iv_chose_move1........."+iv_chose_move1);
		// Each switch image uses onDrawable for the stored true state and offDrawable for false.
		if (iv_chose1) {
			iv_chose.setBackground(onDrawable);
		}else {
			iv_chose.setBackground(offDrawable);
		}


		// Opening this screen re-applies the stored choice to the system ringer. True sets silent
		// mode; false sets normal mode and a ring stream volume index of 10, with flag 0 so no
		// volume UI is shown. With no stored choice the phone's ringer is left as it is.
		if (iv_chose_voice1) {
			iv_chose_voice.setBackground(onDrawable);
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}else {
			iv_chose_voice.setBackground(offDrawable);
			if (MyApplication.preference.contains("iv_chose_voice1")) {
				audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				audio.setStreamVolume(AudioManager.STREAM_RING, 10, 0);
			}
		}


		// The stored flag turns ringer vibration on or off at the system level each time the
		// screen opens; with no stored flag it is left as it is.
		if (iv_chose_move1) {
			iv_chose_move.setBackground(onDrawable);

			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_ON);
		}else {
			iv_chose_move.setBackground(offDrawable);
			if (MyApplication.preference.contains("iv_chose_move1")) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
			}
		}



	}

	@Override
	public void initData() {
		// Listeners are attached here, after initViews has looked up the three image views.
		iv_chose.setOnClickListener(this);
		iv_chose_voice.setOnClickListener(this);
		iv_chose_move.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_chose:
			// The image is chosen from the old value; then the flag is inverted and saved.
			if (!iv_chose1) {
				iv_chose.setBackground(onDrawable);
			}else {
				iv_chose.setBackground(offDrawable);
			}
			iv_chose1=!iv_chose1?true:false;
			SpUtils.putData(mActivity, "iv_chose1", iv_chose1);
			break;

			case R.id.iv_chose_voice:
				if (!iv_chose_voice1) {
					iv_chose_voice.setBackground(onDrawable);

					// Each tap changes the system ringer mode immediately, not only the stored
					// preference.
					audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}else {
					iv_chose_voice.setBackground(offDrawable);
					audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					audio.setStreamVolume(AudioManager.STREAM_RING, 10, 0);
				}
				// Equivalent to inverting the flag; the new value is saved at once.
				iv_chose_voice1=!iv_chose_voice1?true:false;
				SpUtils.putData(mActivity, "iv_chose_voice1", iv_chose_voice1);
				break;

			case R.id.iv_chose_move:
				if (!iv_chose_move1) {
					iv_chose_move.setBackground(onDrawable);
					// Each tap changes ringer vibration immediately, as well as storing the new
					// flag.
					audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_ON);
				}else {
					iv_chose_move.setBackground(offDrawable);
					audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
				}
				iv_chose_move1=!iv_chose_move1?true:false;
				SpUtils.putData(mActivity, "iv_chose_move1", iv_chose_move1);
				break;
		}
	}
}
