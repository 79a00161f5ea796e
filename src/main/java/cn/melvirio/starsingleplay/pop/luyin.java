/*
 * Shows a centered recording indicator whose image flips to a random volume frame every SPACE
 * milliseconds until tui is set. Calling updateMicStatus starts the loop; it posts
 * mUpdateMicStatusTimer, which calls updateMicStatus again while tui is false. Setting tui to true
 * stops the next repost, and dismi closes the popup. The constructor also prepares tempFile, a
 * randomly named file in external storage, for callers to use.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.melvirio.starsingleplay.R;

import java.io.File;
import java.util.Random;

public class luyin {
	private PopupWindow popWindow;
	Context ctx;
	/**
	 * Stop flag for the animation loop; both the runnable and updateMicStatus check it.
	 */
	public boolean tui;
	private ImageView imageView1;
	private MediaRecorder myRecorder;
	public File tempFile;
	private Random random;
	private int[] mVolumeImage;
	{
		mVolumeImage = new int[] { R.drawable.ease_record_animate_01,
				R.drawable.ease_record_animate_02,
				R.drawable.ease_record_animate_03,
				R.drawable.ease_record_animate_04,
				R.drawable.ease_record_animate_05,
				R.drawable.ease_record_animate_06,
				R.drawable.ease_record_animate_07,
				R.drawable.ease_record_animate_08,
				R.drawable.ease_record_animate_09,
				R.drawable.ease_record_animate_10,
				R.drawable.ease_record_animate_11,
				R.drawable.ease_record_animate_12,
				R.drawable.ease_record_animate_13,
				R.drawable.ease_record_animate_14, };
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so frames
	 * update on that thread.
	 */
	private final Handler mHandler = new Handler();
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			if(!tui)
			updateMicStatus();
		}
	};
	private int BASE = 1;
	/**
	 * Delay between frames in milliseconds.
	 */
	private int SPACE = 500;
	private int level1;

	public luyin(Context ctx) {
		this.ctx = ctx;
		random = new Random();
		init();
		tempFile = new File(Environment.getExternalStorageDirectory(),MyUtils.getRandomName());
	}

	public void dismi() {
		popWindow.dismiss();
	}

	private void init() {

		View popwin = View.inflate(ctx, R.layout.layout_custom_sound, null);
		popWindow = MyUtils.getPopWindow(popwin);
		imageView1 = (ImageView) popwin.findViewById(R.id.imageView1);
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});
		// Width is 9/11 of the window in integer math; for example, 1080 px gives 883 px.
		popWindow.setWidth(MyUtils.getWindowWidth(ctx)*9/11);
	}

	public void show(View v) {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	// Shows a random volume frame and reschedules itself until tui is set
	public void updateMicStatus() {
		// nextInt(8) picks indices 0 to 7, so only the first eight of the fourteen frames ever
		// appear.
		level1 = random.nextInt(8);
		if(!tui){
			System.out.println("level1...."+level1);
			System.out.println("tui...."+tui);
			imageView1.setImageResource(mVolumeImage[level1]);
			mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
		}
	}
}
