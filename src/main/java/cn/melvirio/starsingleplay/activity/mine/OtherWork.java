/*
 * Collects and uploads a qualification application for the service style passed in the Intent
 * extras. The user writes an intro of at most 100 characters, picks a display picture, fills one
 * or more qualification rows, and may hold a button to record a voice clip. Picture choice runs
 * from show through the album or camera, then a crop step, then onActivityResult; postion decides
 * whether the crop goes to a row or to the main picture. comitifo checks the intro and picture,
 * Base64-encodes the recorded mp3 if one exists, turns the rows into JSON with trunjson, and posts
 * all of it to AddQApply. The recorder in util is shared between the touch handler, playback and
 * submission, and deletevoice resets it to null.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.ZizhiAdapter1;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.Tijiao;
import cn.melvirio.starsingleplay.bean.ZizhiBean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.AudioRecorder2Mp3Util1;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.PopupWindowFactory;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.TimeUtils;
import cn.melvirio.starsingleplay.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherWork extends BaseActivity implements View.OnClickListener {
	private TextView tv_login,  tv_addzizhi, tv_times;
	private Button btn_ok,  btn_ok1, btn_ok2;
	private String json;
	String t_StyleName;
	TextView tv_t_Tips;
	private String t_Tips;
	private String t_Notice;
	public NoScrollListView ll_list;
	ZizhiAdapter1 zizhiAdapter;
	private TextView noticeView;
	/**
	 * One entry per qualification row; initViews adds a first blank one, and trunjson turns each
	 * entry into one Tijiao.
	 */
	List<ZizhiBean> zizhiBeans = new ArrayList<>();
	//添加照片逻辑
		private ImageView iv_logo1;
		String base64string;
		//录音文件的base64内容
		String yinpin = "";
		private List<Tijiao> tijiaos;
		TextView tv_number;
		private EditText value;
		private String styleId;
		private Tijiao tijiao=null;
		
		/**
		 * Created on the first press while null; kept after a clip is accepted, and set to null
		 * when a clip is deleted or cancelled.
		 */
		AudioRecorder2Mp3Util1 util = null;
	
		private TextView mTextView;
		
	
		private	boolean canClean = false;
	
		/**
		 * A press must last longer than this many milliseconds to reach stopRecord; a shorter
		 * press is thrown away.
		 */
		long waitTime = 2000;
		
	private MediaPlayer myPlayer;
	//显示语音框
	private LinearLayout 	voiceLayout;
	private float moveX;
	private float moveY;
	 boolean down;
	 long touchTime;
	 private float downX;
	 private float downY;
		private long currentTime;
		/**
		 * The album and camera codes both lead to a crop, and cropped data is handled under
		 * CAPTURE_REQUEST_CODE2.
		 */
		private final int IMAGE_REQUEST_CODE1 = 0x10;// 相册
		private final int CAPTURE_REQUEST_CODE1 = 0x20;// 相机
		public String  imageAvaSr1;
		/** 剪切照片 */
		private final int CAPTURE_REQUEST_CODE2 = 0x2705;// 剪切
		/**
		 * 0 is sent as method "add" and 1 as "modify"; any other value sends an empty method.
		 */
		int mode;
		/**
		 * Values below 111 index zizhiBeans; iv_logo1 passes 11111111, which routes the picture to
		 * imageAvaSr1.
		 */
		int postion;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_addwork1);
	}

	@Override
	public void initViews() {
		//接收其他页面的传递
		t_StyleName = getIntent().getStringExtra("t_StyleName");
		t_Tips = getIntent().getStringExtra("t_Tips");
		t_Notice= getIntent().getStringExtra("t_Notice");
		mode = getIntent().getIntExtra("mode",0);
		AtyUtils.initTitleBar(mActivity, true, t_StyleName+"资质申请", "保存", false, null);
		
		// Used for playback through util.okvoice when btn_ok1 is clicked.
		myPlayer = new MediaPlayer();
		ll_list=(NoScrollListView) findViewById(R.id.ll_list);
		btn_ok1 = (Button) findViewById(R.id.btn_ok1);
		 tv_times = (TextView) findViewById(R.id.tv_times);
		 value = (EditText) findViewById(R.id.value);
		tv_number = (TextView) findViewById(R.id.tv_number);
		  
		// Html turns &apos;&apos; into two apostrophes, used as the seconds mark.
		tv_times.setText(Html.fromHtml("0&apos;&apos;"));
		 btn_ok = (Button) findViewById(R.id.btn_ok);
		 btn_ok2 = (Button) findViewById(R.id.btn_ok2);
		iv_logo1=(ImageView) findViewById(R.id.iv_logo1);
		tv_login=(TextView) findViewById(R.id.tv_login);
		
		tv_t_Tips=(TextView) findViewById(R.id.tv_t_Tips);
		tv_t_Tips.setText("提示："+t_Tips);
		noticeView=(TextView) findViewById(R.id.wb);
		noticeView.setText(t_Notice);
		btn_ok2.setOnClickListener(this);
		btn_ok1.setOnClickListener(this);
		iv_logo1.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		
		styleId = getIntent().getStringExtra("styleId");
		
		voiceLayout = (LinearLayout) findViewById(R.id.ll);

		findViewById(R.id.tv_addzizhi).setOnClickListener(this);
		// Seeds one blank row whose list and pinlei are empty but not null.
		ZizhiBean bean = new ZizhiBean();
		bean.list = new ArrayList<>();
		bean.pinlei = new ArrayList<>();
		zizhiBeans.add(bean);
	
		
		
		zizhiAdapter = new ZizhiAdapter1(this,mActivity, zizhiBeans);
		ll_list.setAdapter(zizhiAdapter);
		// Must run after btn_ok is found, since it attaches the recording touch listener to that
		// button.
		initData1();
	
		value.addTextChangedListener(new TextWatcher() {
			private String ss;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果字数超过100个，截断到100个
				if (AtyUtils.getText(value).length() > 100) {
					// Setting the trimmed text fires this watcher again; on that pass the length
					// is 100, so the else branch shows 0 remaining. Pasting 120 characters keeps
					// the first 100 and moves the cursor to the end.
					ss = AtyUtils.getText(value).substring(0, 100);
					value.setText(ss);
					value.setSelection(ss.length());
				} else {
					// 否则则显示还能输入多少字
					int now = 100 - AtyUtils.getText(value).length();
					tv_number.setText("加油，还差" + now + "个字");
				}

			}
		});
	
	}

	@Override
	public void initData() {

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.tv_login:
			comitifo();
			break;
		case R.id.tv_addzizhi:
			// Adds another blank row and hands the same list back to the adapter before refreshing
			// it.
			ZizhiBean bean = new ZizhiBean();
			bean.list = new ArrayList<>();
			bean.pinlei = new ArrayList<>();
			zizhiBeans.add(bean);
			zizhiAdapter.setDatas(zizhiBeans);
			zizhiAdapter.notifyDataSetChanged();
			break;
		
		case R.id.iv_logo1 :
			// 11111111 is not below 111, so onActivityResult stores the cropped picture in
			// imageAvaSr1 and not in a row.
			show(iv_logo1,11111111);
			break;
		case R.id.btn_ok1 ://播放
			util.okvoice(btn_ok1, myPlayer);
			break;
	
			
			
		case R.id.btn_ok2 ://删除
			deletevoice();
			break;
			

		default:
			break;
		}
		
	}

	

	/**
	 * 申请资质
	 */

	private void comitifo() {
		
		// Built before the network check, so it runs even when nothing is sent.
		String jsonstring = trunjson();
		System.out.println("jsonstring--------"+jsonstring);
		if (HaveNet.isConn(mActivity)) {
			// The intro is checked before the picture; audio is not required.
			if (TextUtils.isEmpty(AtyUtils.getText(value))) {
				MyUtils.showToast(mActivity, "请输入小于100字的简介");
			} 
			else if (TextUtils.isEmpty(imageAvaSr1)) {
				MyUtils.showToast(mActivity, "请选择您个人信息的展示图");
			} else {
				RequestParams params = new RequestParams();
			
					// Audio is optional: yinpin is emptied, then set only when the mp3 file exists.
					// Read errors are printed and the upload still goes ahead.
					yinpin = "";
					try {
						// When util is null after a delete, this access throws inside the try and
						// is caught, so Audio is sent as an empty string.
						if(!TextUtils.isEmpty(util.mp3Path)){
							File file = new File(util.mp3Path);
						if(file.exists()){
					yinpin =	encodeBase64File(util.mp3Path);
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			
				String method = "";
				switch (mode) {
				
				case 0 :
					method="add";
					break;
					
				case 1 :
					method="modify";
					break;

				default:
					break;
				}
				
		
				// The cast relies on NetConstant.getmap returning a HashMap.
				HashMap<String, String> hashMap = (HashMap<String, String>) NetConstant.getmap("userGuid");
				hashMap.put("userGuid", MyApplication.mID);
				hashMap.put("Remark", AtyUtils.getText(value));
				hashMap.put("Audio", yinpin);
									
				hashMap.put("base64Pic", imageAvaSr1);

				hashMap.put("QApplyItemJson", jsonstring);
				// Sub-item JSON is always sent empty from this screen.
				hashMap.put("QApplySonItemJson", "");
				hashMap.put("method", method);
				hashMap.put("styleId", styleId);
				
				
				ShowDialog("正在上传...");
				NetUtils.request(NetConstant.AddQApply, hashMap, Bean_Type.class, new ResultFilter() {

					@Override
					public String handle(String result) {
						dismissDialog();
						System.out.println(result);
						// Empty text shows a network warning; "state" equal to "true" shows a
						// success toast and closes the screen; any other state shows the server's
						// "result" text.
						if (result != null&& !result.equals("")) {
							JSONObject obj = JSON.parseObject(result);
							if (obj.getString("state").equals("true")) {
								MyUtils.showToast(mActivity, "上传成功");
								finish();
							} else {
								MyUtils.showToast(mActivity, obj.getString("result"));
							}

						} else {
							MyUtils.showToast(mActivity, "网络可能有问题！");

						}

						return null;
					}

				}, new ResultListener<Bean_Type>() {

					@Override
					public void onFilterError(String result) {
						dismissDialog();
					}

					@Override
					public void onSuccess(List<Bean_Type> list) {
						dismissDialog();
					}

					@Override
					public void onError(VolleyError error) {
						dismissDialog();
					}
				});
			}
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}

	}
	
	
	/**
	 * 把资质列表转换成提交用的Json
	 */
	private String trunjson() {
		
		// Rebuilt on every call, so rows removed from zizhiBeans do not linger; an empty list
		// yields "[]".
		tijiaos = new ArrayList<>();
	
		for (int i = 0; i < zizhiBeans.size(); i++) {
			tijiao = new Tijiao();
			// The picture maps to t_Pic and the title to t_ServiceName, and the sub-service id is
			// left empty; two rows give a JSON array of two objects.
			tijiao.t_Pic = zizhiBeans.get(i).imgbas64;
			tijiao.t_ServiceName = zizhiBeans.get(i).title;
			tijiao.t_SonServiceStyleId = "";
			tijiaos.add(tijiao);
		}

		return JSON.toJSONString(tijiaos);
	}
	
	/**
	 * Lets other code holding this activity replace the adapter's rows and redraw them.
	 */
	public void setchange(List<ZizhiBean> zizhiBeans) {
		zizhiAdapter.setDatas(zizhiBeans);
		zizhiAdapter.notifyDataSetChanged();
	}
	/**
	 * Redraws only, for rows whose fields were changed in place.
	 */
	public void setchange1() {
	
		zizhiAdapter.notifyDataSetChanged();
	}
/**
 * Resets the views and drops util, so the discarded clip is not submitted.
 */
private void deletevoice() {
		util = null;
		tv_times.setText(Html.fromHtml("0&apos;&apos;"));
	
		
		// Brings back the record button and hides the play and delete row.
		btn_ok.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
	}
void initData1() {
		// 按住后弹出对话框中间
		final LinearLayout rl = (LinearLayout) findViewById(R.id.rl);
		View view = View.inflate(this, R.layout.layout_microphone, null);
		// A single popup is built once and shown and dismissed for every gesture.
		final PopupWindowFactory mPop = new PopupWindowFactory(this, view);

		mImageView = (ImageView) view.findViewById(R.id.iv_recording_icon);
		mTextView = (TextView) view.findViewById(R.id.tv_recording_time);

		// The listener returns true, so it receives the whole down-move-up sequence for the
		// button.
		btn_ok.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("SdCardPath") @Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 按下事件
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					 downY = event.getY();
					 currentTime = System.currentTimeMillis();
						// An existing recorder is reused; a new file path from the current time is
						// made only when util is null.
						if (util == null) {
							util = new AudioRecorder2Mp3Util1(OtherWork.this, null, Environment.getExternalStorageDirectory() + "/record/" + TimeUtils.getCurrentTime() + ".mp3",
									mImageView);
						}

						mPop.showAtLocation(rl, Gravity.CENTER, 0, 0);
						btn_ok.setText("松开保存");
						// A failed start is only printed; the status listener is still attached
						// afterwards.
						try {
							util.startRecording();
						} catch (IOException e) {
							e.printStackTrace();
						}

						util.setOnAudioStatusUpdateListener(new AudioRecorder2Mp3Util1.OnAudioStatusUpdateListener() {

							// 录音中....db为声音分贝，time为录音时长ms
							@Override
							public void onUpdate(double db, long time) {

								mTextView.setText(TimeUtils.long2String(time));
							
								// time is in milliseconds and is divided as a whole number, so
								// 4500 shows as 4 seconds.
								tv_times.setText(Html.fromHtml(time / 1000 + "&apos;&apos;"));

							}

							// 录音结束，filePath为保存路径
							@Override
							public void onStop(String filePath) {
								System.out.println("录音保存在：" + filePath);
								mTextView.setText(TimeUtils.long2String(0));

							}
						});
						canClean = true;
					break;
				case MotionEvent.ACTION_UP:
					touchTime=System.currentTimeMillis();
					System.out.println("touchTime-currentTime==============="+(touchTime-currentTime));
					// A release 1500 ms after the press takes the discard branch; one at 2500 ms
					// goes on to stopRecord.
					if(touchTime-currentTime>waitTime){
						
						
						if (util != null)

						{
							try {
								voicetime= util.stopRecord();
							} catch (IOException e) {
								e.printStackTrace();
							}
							System.out.println("voicetime------"+voicetime);
							// The clip's own length is checked again: a 2500 ms press can still
							// give a voicetime under 3000 and is rejected.
							if (voicetime < 3000) {

								tv_times.setText(Html.fromHtml("0&apos;&apos;"));
								
								voiceLayout.setVisibility(View.GONE);

								btn_ok.setVisibility(View.VISIBLE);
								MyUtils.showToast(mActivity, "录音时间太短，无法保存！");
								// Drops util, so the next press starts a new recorder and comitifo
								// finds no clip.
								deletevoice();
								mPop.dismiss();
								System.out.println("222222222");
								
							} else {
								// The clip is kept: util stays set, so comitifo later reads
								// util.mp3Path and uploads it.
								voiceLayout.setVisibility(View.VISIBLE);
								btn_ok.setVisibility(View.GONE);
								mPop.dismiss();
								btn_ok.setText("按住说话");
								System.out.println("33333333333333");
								
							}

						}

						
					}else{
						
						if (util != null)

						{
							try {
								// Stops the short recording before util is dropped, so the clip is
								// not kept.
								util.stopRecordingAndConvertFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							util=null;

							tv_times.setText(Html.fromHtml("0&apos;&apos;"));
							
							voiceLayout.setVisibility(View.GONE);

							btn_ok.setVisibility(View.VISIBLE);
							btn_ok.setText("按住说话");
							
							deletevoice();
							mPop.dismiss();
							System.out.println("1111111111");
							
						}

					}
					

				
					break;
				// 滑动事件
				case MotionEvent.ACTION_MOVE:
					// Offsets are measured from the press point; a drift of 12 px on either axis
					// cancels the recording.
					moveX =event.getX()-downX;
					 moveY=event.getY()-downY;
					System.out.println(moveX);
					if ( Math.abs(moveX)>10 ||Math.abs(moveY)>10) {
						if (util != null)

						{
							try {
								util.stopRecordingAndConvertFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							util=null;
							tv_times.setText(Html.fromHtml("0&apos;&apos;"));
							voiceLayout.setVisibility(View.GONE);
							btn_ok.setVisibility(View.VISIBLE);
							btn_ok.setText("按住说话");
							deletevoice();
							mPop.dismiss();
							System.out.println("44444444");
							
						}

					} 
					break;
					 
				}
				return true;
			}
		});

	}

	public ImageView mImageView;
 
	/**
	 * Static and set by stopRecord, in milliseconds.
	 */
	public static long voicetime;
	
	/**
	 * Static holder for the view that receives the cropped picture in onActivityResult.
	 */
	public static ImageView iv_picter;
	/**
	 * 展示选择图片来源的对话框
	 * @param iv_picter1 展示图片的控件
	 * @param postion 图片对应的位置
	 */
	public void show(ImageView iv_picter1, int  postion) {
		// Stored so onActivityResult can tell a row's picture from the main picture.
		this.postion=postion;
		iv_picter = iv_picter1;
		View view = View.inflate(mActivity, R.layout.dialog_select_picture, null);
		final Dialog dilaog = AppUtils.showDilaog(mActivity, view, R.style.simpledialog, Gravity.BOTTOM);

		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The album and camera requests use different codes, but both go to the same crop
				// call in onActivityResult.
				PotoCast.getNativeImage(mActivity, IMAGE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_carame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PotoCast.getCaptrueImage(mActivity, CAPTURE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dilaog.dismiss();
			}
		});
		dilaog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGE_REQUEST_CODE1) {
			if (data == null)
				return;
			if (data != null) {
				Uri uri = data.getData();
				
				// The picked Uri is passed to PotoCast.startPhotoZoom1 with the arguments 1, 1,
				// 600, 600.
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
				
			}

		} else if (requestCode == CAPTURE_REQUEST_CODE1) {
			// 拍照文件存在时进行裁剪
			if (PotoCast.tempFile.exists()) {
				Uri uri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
				
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE2) {
			if (data == null)// 空的特殊处理
				return;
			// 展示图片
			if(postion< 111){
			zizhiBeans.get(postion).imgbas64 = PotoCast.sentPicToNext(mActivity, iv_picter, data);
			}else{
			 imageAvaSr1 = PotoCast.sentPicToNext(mActivity, iv_picter, data);
			}
			
		}
	}



	// base64编码
	public static String encodeBase64File(String path) throws Exception {
		File  file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		// The buffer is sized to the file length, filled by one read, and encoded with
		// Base64.DEFAULT, which wraps the output into lines.
		byte[] buffer = new byte[(int)file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}
	
}
