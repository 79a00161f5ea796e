/*
 * Collects a real name, an ID number and an ID photo for identity verification and submits them.
 * initViews reads the stored t_IsUserApprove status from SpUtils and shapes the screen by it,
 * fetching the refusal reason for status "2". Tapping the image opens show(); the gallery or
 * camera choice comes back through onActivityResult into PotoCast cropping, and the cropped result
 * sets imageAvaSr. comitinfo posts AddApprove. On success, comituserinfo reloads the user, stores
 * the new status and finishes with result 0.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Okname extends BaseActivity implements View.OnClickListener {
	private EditText tv_namenumber,
			tv_name;

	private TextView tv_no, tv_no1, tv_login, tv_nameing;
	private ScrollView ss;
	private TextView tv_lookdemod;
	String nookname = "";
	private ImageView iv_pepole_picter;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_okname);

	}

	/**
	 * Holds the value returned by PotoCast.sentPicToNext, set only in the CAPTURE_REQUEST_CODE2
	 * branch and sent as IdCardPic. It stays null if no crop result came back.
	 */
	private String imageAvaSr;

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "身份认证", "保存", false, null);
		nookname = getIntent().getStringExtra("nookname");
		iv_pepole_picter = (ImageView) findViewById(R.id.iv_pepole_picter);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_no1 = (TextView) findViewById(R.id.tv_no1);
		tv_nameing = (TextView) findViewById(R.id.tv_nameing);
		tv_login = (TextView) findViewById(R.id.tv_login);
		ss = (ScrollView) findViewById(R.id.ss);
		tv_namenumber = (EditText) findViewById(R.id.tv_namenumber);
		// The status defaults to "0" when nothing is stored.
		String t_IsUserApprove = (String) SpUtils.getData(mActivity,
				SpUtils.t_IsUserApprove, "0");
		System.out.println("t_IsUserApprove......" + t_IsUserApprove);

		// "0" shows the form without the reason labels; "2" shows the form and loads the reason;
		// "3" hides the form and the submit button and shows tv_nameing. Any other value keeps the
		// visibility set by the layout.
		switch (t_IsUserApprove) {
		case "0":
			tv_no1.setVisibility(View.GONE);
			tv_no.setVisibility(View.GONE);
			ss.setVisibility(View.VISIBLE);
			break;
		case "2":
			ss.setVisibility(View.VISIBLE);
			// getNoPassReason does no connectivity check of its own; a failed request ends in a toast.
			getNoPassReason();
			break;
		case "3":
			ss.setVisibility(View.GONE);
			tv_login.setVisibility(View.GONE);
			tv_nameing.setVisibility(View.VISIBLE);
			break;

		}
		findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				comitinfo();
			}
		});
		findViewById(R.id.tv_lookdemod).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(mActivity,
								WatchPhotoActivity2.class));
					}
				});
	}

	@Override
	public void initData() {
		iv_pepole_picter.setOnClickListener(this);
	}

	// 获取个人
	private void comituserinfo() {
		// Unlike getNoPassReason, this checks connectivity first. With no connection it calls
		// HaveNet.setNetworkMethod and sends nothing.
		if (HaveNet.isConn(mActivity)) {
			HashMap<String, String> params = (HashMap<String, String>) NetConstant
					.getmap("userGuid");
			params.put("userGuid", MyApplication.mID);
			NetUtils.request(NetConstant.UserGetUserByGuid, params,
					Bean_Type.class, new ResultFilter() {

						@Override
						public String handle(String json) {
							dismissDialog();
							// Only a non-empty reply is parsed. If state is not "true", nothing
							// happens and the screen stays open.
							if (json != null && !json.equals("")) {
								JSONObject obj = JSON.parseObject(json);
								if (obj.getString("state").equals("true")) {
									MyUtils.showToast(mActivity, "成功");
									// The new status is taken from the first element of the result
									// array. The next visit to this screen uses it to choose the
									// layout in initViews.
									JSONArray jsonArray = obj
											.getJSONArray("result");
									SpUtils.putData(
											mActivity,
											SpUtils.t_IsUserApprove,
											jsonArray.getJSONObject(0)
													.getString(
															"t_IsUserApprove"));
									setResult(0);
									finish();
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
						public void onSuccess(List<Bean_Type> temp) {
							dismissDialog();
						}

						@Override
						public void onError(VolleyError error) {
							dismissDialog();
						}
					});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}

	}

	/**
	 * Called only for status "2". A "true" state fills tv_no1 with a label and tv_no with the
	 * server's reason; otherwise both keep their layout text.
	 */
	private void getNoPassReason() {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.NoPassReason, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						System.out.println(response);

						try {
							org.json.JSONObject object = new org.json.JSONObject(response);
							if (object.getString("state").equals("true")) {
								tv_no1.setText("未通过的原因：");
								tv_no.setText(object.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						MyUtils.showToast(mActivity, "联网失败，请检查网络。");
					}
				});
	}

	/**
	 * Bottom-anchored chooser: gallery starts with IMAGE_REQUEST_CODE1 and camera with
	 * CAPTURE_REQUEST_CODE1. Every button dismisses the dialog, and cancel does nothing else.
	 */
	public void show() {
		View view = View.inflate(mActivity, R.layout.dialog_select_picture,
				null);
		final Dialog dilaog = AppUtils.showDilaog(mActivity, view,
				R.style.simpledialog, Gravity.BOTTOM);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PotoCast.getNativeImage(mActivity, IMAGE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_carame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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

	/**
	 * These request codes are matched in onActivityResult to tell gallery (16), camera (32) and
	 * crop (9989) results apart, so they must stay distinct.
	 */
	private final int IMAGE_REQUEST_CODE1 = 16;
	private final int CAPTURE_REQUEST_CODE1 = 32;
	private final int CAPTURE_REQUEST_CODE2 = 9989;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by request code alone. Gallery results carry the picked Uri in
		// data. The camera branch instead reads PotoCast.tempFile, shared static state that the
		// capture must have written, and does nothing if the file is absent.
		if (requestCode == IMAGE_REQUEST_CODE1) {
			// 从返回图片回来
			if (data != null) {
				if (data != null) {
					final Uri uri = data.getData();
					PotoCast.startPhotoZoom1(mActivity, uri, 2, 1, 600, 600);
				}
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE1) {
			// 从相机拿照片回来
			if (PotoCast.tempFile.exists()) {
				Uri uri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom1(mActivity, uri, 2, 1, 600, 600);
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE2) {// 裁剪图片
			if (data != null) {
				// Its return value becomes imageAvaSr and later the IdCardPic parameter in
				// comitinfo.
				imageAvaSr = PotoCast.sentPicToNext(mActivity,
						iv_pepole_picter, data);
			}
		}
	}

	private void comitinfo() {
		// The name is checked before the ID number, so with both empty only the name prompt
		// appears. The checks cover only the two text fields.
		if (TextUtils.isEmpty(AtyUtils.getText(tv_name))) {
			MyUtils.showToast(mActivity, "请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(AtyUtils.getText(tv_namenumber))) {
			MyUtils.showToast(mActivity, "请输入身份证号");
			return;
		}
		HashMap<String, String> params = (HashMap<String, String>) NetConstant
				.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("realName", AtyUtils.getText(tv_name));
		params.put("IdCardNO", AtyUtils.getText(tv_namenumber));
		params.put("IdCardPic", imageAvaSr);
		// Every handler below dismisses the dialog opened here, whichever path the reply takes.
		ShowDialog("正在提交...");
		NetUtils.request(NetConstant.AddApprove, params, Bean_Type.class,
				new ResultFilter() {

					@Override
					public String handle(String json) {
						dismissDialog();
						System.out.println(json);
						if (json != null && !json.equals("")) {
							JSONObject obj = JSON.parseObject(json);
							// On success, comituserinfo runs next to refresh the stored status. On
							// failure, the server's result text is shown as the message.
							if (obj.getString("state").equals("true")) {
								comituserinfo();
							} else {
								MyUtils.showToast(mActivity, obj
										.getString("result"));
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
					public void onSuccess(List<Bean_Type> temp) {
						dismissDialog();
					}

					@Override
					public void onError(VolleyError error) {
						dismissDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the photo view is routed here; it is registered in initData.
		case R.id.iv_pepole_picter:
			show();
			break;

		}
	}
}
