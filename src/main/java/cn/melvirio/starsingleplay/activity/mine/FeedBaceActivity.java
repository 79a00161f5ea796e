/*
 * Collects written feedback and an optional picture, then posts them to the feedback endpoint. The
 * title bar's submit menu calls commit; tapping iv_page opens a bottom sheet to pick an album
 * image or take a photo. onActivityResult routes either result through PotoCast.startPhotoZoom1
 * for cropping and stores the value returned for the cropped picture in `pics`. commit sends the
 * trimmed text, the user id, `pics` and title "0", and closes the activity once the server reports
 * success.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class FeedBaceActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_message;

	private String pid;

	private Button btn_commit;
	private ImageView iv_page;
	
	int postion;
	/**
	 * Value returned by PotoCast.sentPicToNext after a crop; it stays empty when no picture was
	 * chosen and is sent as "pics".
	 */
	String pics="";
	/** 系统相册返回图片码 */
	private final int IMAGE_REQUEST_CODE1 = 16;
	/** 相机返回图片码 拍照 */
	private final int CAPTURE_REQUEST_CODE1 = 32;
	/** 相机返回图片码 裁剪 */
	private final int CAPTURE_REQUEST_CODE2 = 9989;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_feed_back);

	}

	@Override
	public void initViews() {
		// The right-hand "提交" menu of the title bar is what triggers commit.
		AtyUtils.initTitleBar(mActivity, true, "意见反馈",
				"提交", true, new TitleBarInterface() {
					
					@Override
					public void clickMenu() {
						commit();
					}
				});
		
		et_message = (EditText) findViewById(R.id.et_message);
		
		iv_page=(ImageView) findViewById(R.id.iv_page);
		iv_page.setOnClickListener(this);
	}
	
	
	private void commit() {
		// The text is trimmed, so input of only spaces counts as empty and nothing is sent.
		String message = et_message.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			MyUtils.showToast(mActivity, "请输入您的意见");
		} else {
			if(HaveNet.isConn(mActivity)){
				ShowDialog("提交中...");
				Map<String, String> params=NetConstant.getmap("title");
				params.put("contents", message);
				params.put("userGuid", MyApplication.mID);
				params.put("pics", pics);
				params.put("title", "0");
				System.out.println(params.toString());
				NetUtils.request(NetConstant.AddFeedBack, params, Bean_Type.class, new ResultFilter() {
					@Override
					public String handle(String json) {
						// The dialog is closed first so every branch below, including an empty
						// body, leaves no spinner behind.
						dismissDialog();
						if (TextUtils.isEmpty(json)) {
							MyUtils.showToast(mActivity, "网络出错了,请重试");
						} else {
							System.out.println(json);
							JSONObject object = JSON.parseObject(json);
							if (object.getString("state").equals("true")) {
								MyUtils.showToast(mActivity, "提交成功");
								// The activity finishes only on a "true" state; on failure the
								// form stays open with its text so the user can retry.
								finish();
							} else {
								MyUtils.showToast(mActivity, "提交失败");
							}
						}
						return null;
					}
				}, new ResultListener<Bean_Type>() {

					// Empty because handle has already closed the dialog and reported the outcome.
					@Override
					public void onSuccess(List<Bean_Type> temp) {
					}

					@Override
					public void onFilterError(String result) {
						dismissDialog();
					}

					@Override
					public void onError(VolleyError error) {
						error.printStackTrace();
						dismissDialog();
					}
				});
			} else {
				HaveNet.setNetworkMethod(mActivity);
			}
		}
	}
	public void show() {

		// Bottom-anchored dialog offering album, camera and cancel; each choice dismisses it.
		View view = View.inflate(mActivity, R.layout.dialog_select_picture,
				null);
		final Dialog dilaog = AppUtils.showDilaog(mActivity, view,
				R.style.simpledialog, Gravity.BOTTOM);

		/** tv_picture 相册 */
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		/** tv_camera 拍照 */
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camare);
		/** tv_cancel 取消 */
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		tv_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新找上传相册
				PotoCast.getNativeImage(mActivity, IMAGE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});

		tv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 32 is matched in onActivityResult, which then sends
				// PotoCast.tempFile to cropping.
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
		// For an album pick, a null Intent means no image came back, so nothing happens; otherwise
		// the picked URI goes to cropping.
		if (requestCode == IMAGE_REQUEST_CODE1) { // 相册回来 裁剪

			if (data == null) {
				return;
			}
			if (data != null) {
				Uri uri = data.getData();
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE1) { // 相机拍照 回来 裁剪
			// For the camera result only the existence of PotoCast.tempFile is checked; the
			// returned Intent is not read.
			if (PotoCast.tempFile.exists()) {
				Uri uri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE2) { // 裁剪回来
			if (data != null) {
				pics=PotoCast.sentPicToNext(mActivity, iv_page, data);

			}
		}
	}


	@Override
	public void initData() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the picture slot is what opens the picture chooser.
		case R.id.iv_page:
			show();
			break;
		default:
			break;
		}
		
	}
}
