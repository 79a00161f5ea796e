/*
 * Records microphone audio straight to one fixed MP3 file under external storage through
 * Mp3Recorder, and plays that file back through a caller's MediaPlayer. startRecording creates the
 * recorder and stamps startTime; updateMicStatus then re-posts itself on a Handler every SPACE
 * milliseconds to report elapsed time and swap in a random animation frame, until the recorder is
 * cleared. stopRecord must follow startRecording: it stops and drops the recorder, which ends that
 * loop, and passes the elapsed time to the stop-callback check. okvoice toggles playback with a
 * popup and a countdown timer, and shares the bofang flag and the button with that timer.
 */
package cn.melvirio.starsingleplay.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.pop.luyin;

import com.buihha.audiorecorder.Mp3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class AudioRecorder2Mp3Util1 {
	/**
	 * Created lazily by startRecording and set back to null by both stop methods; updateMicStatus
	 * checks whether it is null to decide whether to keep polling.
	 */
	Mp3Recorder recorder;

	public interface OnAudioStatusUpdateListener {

		/**
		 * 录音中...
		 * 
		 * @param db
		 *            当前声音分贝
		 * @param time
		 *            录音时长
		 */
		public void onUpdate(double db, long time);

		/**
		 * 停止录音
		 * 
		 * @param filePath
		 *            保存路径
		 */
		public void onStop(String filePath);
	}

	private OnAudioStatusUpdateListener audioStatusUpdateListener;

	public final static int RAW = 1;
	public final static int MP3 = 2;

	private Activity activity;
	public String rawPath = null;
	public String mp3Path = null;
	private boolean isRecording = false;
	private long startTime;
	private long endTime;
	private boolean convertOk = false;
	// 录音缓冲区
	private short[] mBuffer;
	// 录音采样率
	private static final int SAMPLE_RATE = 8000;

	int level = 0;
	public ImageView mImageView;
	luyin popLuyin;
	public boolean bofang;
	Button button;

	public AudioRecorder2Mp3Util1(Activity activity) {
		this(activity, null, null, null);
	}

	/**
	 * Creates the AudioRecorder folder under external storage up front so the recorder has a place
	 * to write later; mkdirs is skipped when the folder already exists.
	 */
	public AudioRecorder2Mp3Util1(Activity activity, String rawPath,
			String mp3Path, ImageView tanchuangimageView) {
		this.activity = activity;
		this.mImageView = tanchuangimageView;
		this.mp3Path = mp3Path;
		random = new Random();
		// 创建录音目录
		externalPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		directory = new File(externalPath + "/" + "AudioRecorder");
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	/**
	 * Returns the recording length in milliseconds, measured by wall clock between startRecording
	 * and this call.
	 */
	public long stopRecord() throws IOException {
		endTime = System.currentTimeMillis();
		stopRecordingAndConvertFile();
		jugtime(endTime - startTime);
		return endTime - startTime;
	}

	/**
	 * 设置音频流的状态监听
	 */
	public void setOnAudioStatusUpdateListener(
			OnAudioStatusUpdateListener audioStatusUpdateListener) {
		this.audioStatusUpdateListener = audioStatusUpdateListener;
	}

	/**
	 * Fires onStop with the MP3 path only for recordings of at least two seconds; a 1500 ms
	 * recording returns from stopRecord with no callback, while one of 2000 ms triggers it.
	 */
	private void jugtime(long l) {
		if (l >= 2000 && audioStatusUpdateListener != null) {
			audioStatusUpdateListener.onStop(mp3Path);
		}
	}

	/**
	 * 开始录音 使用mp3保存路径
	 * 
	 * @return 录音开关状态
	 * @throws IOException
	 */
	public boolean startRecording() throws IOException {
		// The path is reset to the same fixed file on every call, so each recording targets that
		// one file, and okvoice later plays this same path.
		mp3Path = externalPath + "/" + "AudioRecorder" + "/recording1" + ".mp3";
		// A second call while recording returns true without touching the recorder or startTime.
		if (isRecording) {
			return isRecording;
		}
		// 创建录音对象
		if (recorder == null) {
			recorder = new Mp3Recorder(mp3Path);
		}
		// 开始录音
		recorder.startRecording();
		isRecording = true;
		startTime = System.currentTimeMillis();
		updateMicStatus();
		return isRecording;
	}

	private int SPACE = 100;
	private final Handler mHandler = new Handler();
	/**
	 * Posted back by updateMicStatus; the tui flag lets callers halt the refresh loop without
	 * stopping the recording.
	 */
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			if (tui)
				updateMicStatus();
		}
	};

	/**
	 * Reports a level of 0 every time. The frame index is random in 0..7, so only the first eight
	 * of the fourteen drawables appear. Without an image view (the one-argument constructor) no
	 * frame is shown.
	 */
	public void updateMicStatus() {
		// The loop ends once a stop method nulls the recorder, because the next posted run finds
		// it null and posts nothing further.
		if (recorder != null) {
			// 录音时长
			long time = System.currentTimeMillis() - startTime;
			// 回调录音的状态
			if (audioStatusUpdateListener != null) {
				audioStatusUpdateListener.onUpdate(0, time);
			}
			level = random.nextInt(8);
			if (mImageView != null) {
				mImageView.setBackgroundResource(mVolumeImage[level]);
			}

			mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
		}
	}

	/**
	 * 停止录音
	 */
	public boolean stopRecordingAndConvertFile() throws IOException {
		// Expects a prior startRecording; unlike stopRecordingAndConvertFile1 it does not check
		// isRecording first.
		recorder.stopRecording();
		isRecording = false;
		recorder = null;
		// Returns false here, since isRecording was just cleared and convertOk is never set true
		// in this class.
		return isRecording ^ convertOk;
	}

	/**
	 * 停止录音
	 */
	public boolean stopRecordingAndConvertFile1() throws IOException {
		// Returning early when not recording means a call after a stop never reaches the null
		// recorder; both paths return false.
		if (!isRecording) {
			return isRecording;
		}
		recorder.stopRecording();
		isRecording = false;
		recorder = null;
		return isRecording ^ convertOk;
	}

	/**
	 * 根据文件后缀 获取文件路径 返回String
	 */
	public String getFilePath(int fileAlias) {
		// RAW and MP3 select the stored paths; any other code gives null.
		if (fileAlias == RAW) {
			return rawPath;
		} else if (fileAlias == MP3) {
			return mp3Path;
		} else {
			return null;
		}
	}

	/**
	 * 删除录音文件
	 */
	public void cleanFile(int cleanFlag) {
		// Deletion failures, including a null path reaching new File, are caught and printed
		// rather than thrown; the value 3 removes both files.
		try {
			switch (cleanFlag) {
			case RAW:
				File rawFile = new File(rawPath);
				if (rawFile.exists()) {
					rawFile.delete();
				}
				break;
			case MP3:
				File mp3File = new File(mp3Path);
				if (mp3File.exists()) {
					mp3File.delete();
				}
				break;
			case 3:
				File f = new File(rawPath);
				if (f.exists()) {
					f.delete();
				}
				File g = new File(mp3Path);
				if (g.exists()) {
					g.delete();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 录音对象存在时置空Activity引用
	 */
	public void close() {
		// Drops the activity reference only while a recorder still exists; otherwise the reference
		// is kept.
		if (recorder != null) {
			activity = null;
		}
	}

	/**
	 * 按当前时间生成录音文件路径
	 */
	private void getFilePath() {
		// Builds both files in the app-private "audio_recorder_2_mp3" directory, named from one
		// timestamp so the .raw and .mp3 pair share a name, and fills only the paths that are
		// still null.
		try {
			String name = "audio_recorder_2_mp3";
			String time = String.valueOf(System.currentTimeMillis());
			if (rawPath == null) {
				File fileRaw = new File(activity.getDir(name,
						Context.MODE_PRIVATE), time + ".raw");
				fileRaw.createNewFile();
				rawPath = fileRaw.getAbsolutePath();
			}
			if (mp3Path == null) {
				File fileMp3 = new File(activity.getDir(name,
						Context.MODE_PRIVATE), time + ".mp3");
				fileMp3.createNewFile();
				mp3Path = fileMp3.getAbsolutePath();
			}
			System.out.println("rawPath" + rawPath);
			System.out.println("mp3Path" + mp3Path);
			// Widens permissions on both files with a shell chmod; a failed command is only logged
			// by runCommand.
			runCommand("chmod 777 " + rawPath);
			runCommand("chmod 777 " + mp3Path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行修改文件权限的命令
	 * 
	 * @param command
	 *            chmod命令
	 * @return 执行结果
	 */
	private boolean runCommand(String command) {
		// Reports true once the process has finished, whatever its exit code; if exec throws,
		// process stays null and the destroy in finally fails into the inner catch.
		boolean isSucess = false;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(command);
			process.waitFor();
			isSucess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				process.destroy();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return isSucess;
	}

	private Random random;
	private File directory;
	private String externalPath;
	private int[] mVolumeImage = { R.drawable.ease_record_animate_01,
			R.drawable.ease_record_animate_02, R.drawable.ease_record_animate_03,
			R.drawable.ease_record_animate_04, R.drawable.ease_record_animate_05,
			R.drawable.ease_record_animate_06, R.drawable.ease_record_animate_07,
			R.drawable.ease_record_animate_08, R.drawable.ease_record_animate_09,
			R.drawable.ease_record_animate_10, R.drawable.ease_record_animate_11,
			R.drawable.ease_record_animate_12, R.drawable.ease_record_animate_13,
			R.drawable.ease_record_animate_14 };

	class Sample {
	}

	/**
	 * Toggles playback of the recorded file. When idle it shows the popup, switches the button to
	 * a playing label and starts the player plus a countdown of the clip length; when playing it
	 * dismisses the popup, restores the button text and stops the player. A null mp3Path only
	 * shows a toast.
	 */
	public void okvoice(final Button v,  MediaPlayer myPlayer) {
		button = v;
		if (mp3Path == null) {
			MyUtils.showToast(activity, "您尚未录音....");
		} else {
			if (!bofang) {
				if (popLuyin == null) {
					popLuyin = new luyin(activity);
				}
				popLuyin.tui = false;
				popLuyin.show(v);
				popLuyin.updateMicStatus();
				try {
					v.setText("播放中....");
					bofang = true;
					// reset clears any previous source so setDataSource can be called again on a
					// reused player.
					myPlayer.reset();
					myPlayer.setDataSource(externalPath + "/" + "AudioRecorder"
							+ "/recording1" + ".mp3");
					if (!myPlayer.isPlaying()) {
						myPlayer.prepare();
						myPlayer.start();
						long duration = myPlayer.getDuration();
						// 录音时长
						Time_textview tv = new Time_textview(duration, 10, v);
						tv.start();
					} else {
						myPlayer.pause();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				if (popLuyin != null) {
					popLuyin.tui = true;
					popLuyin.dismi();
				}
				bofang = false;
				v.setText("播放");
				if (myPlayer.isPlaying()) {
					myPlayer.stop();
				}
			}
		}
	}

	/**
	 * Counts down playback time and, on finish, undoes the playing state that okvoice set: popup
	 * dismissed, bofang cleared, button text restored.
	 */
	public class Time_textview extends CountDownTimer {
		// 显示倒计时的TextView
		private TextView tView;

		public Time_textview(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			tView = new TextView(activity);
		}

		public Time_textview(long millisInFuture, long countDownInterval,
				TextView tv) {
			super(millisInFuture, countDownInterval);
			tView = new TextView(activity);
		}

		@Override
		public void onFinish() {
			popLuyin.tui = true;
			popLuyin.dismi();
			bofang = false;
			button.setText("播放");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Formats the remaining time as minutes:seconds:hundredths into a TextView created
			// from the activity; with 83456 ms left it gives 45 hundredths, 23 seconds and 1
			// minute, that is "01:23:45".
			String time = "";
			String mss = "";
			String minstr = "";
			String sestr = "";
			// 不足一秒的部分，以1/100秒计
			long millis = (millisUntilFinished % 1000) / 10;
			if (millis < 10)
				mss = "0" + millis;
			else
				mss = millis + "";

			// 算出有多少秒
			long remaining = (millisUntilFinished / 1000) % 60;
			if (remaining < 10)
				sestr = "0" + remaining;
			else
				sestr = remaining + "";
			// 算出有多少分钟
			long minute = (millisUntilFinished / 1000) / 60;
			// Minutes below ten are zero-padded, zero becomes "00", and ten or more are printed as
			// they are.
			if (minute < 10 && minute > 0)
				minstr = "0" + minute;
			else if (minute == 0)
				minstr = "00";
			else
				minstr = minute + "";

			time = "" + minstr + ":" + sestr + ":" + mss;
			tView.setText(time);
		}

	}

	/**
	 * Gates the status refresh loop; it starts true, so the recording animation runs unless a
	 * caller sets it false.
	 */
	public boolean tui = true;
}
