/*
 * Screen for replying to a review. It loads the existing review for order Guid and shows its text,
 * nickname, avatar and star rating. It also lets the user write a reply of up to 100 characters,
 * attach an optional picture and submit from the title-bar menu. id and Guid come from the intent,
 * and imageAvaSr is filled by onActivityResult once a picture is cropped. A successful submit
 * returns result code 112 to the caller and closes the screen.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.SelecPictre;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.weight.MyShadowImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class HuifuPingjia extends BaseActivity {
	private EditText value;
	private ImageView iv_page;
	private TextView tv_count, tv_name;
	private TextView tv_number;
	private RatingBar ratingbar;
	/**
	 * Sent as toUserGuid when the reply is submitted.
	 */
	String id = "";
	/**
	 * Used both as orderGuid when loading the review and as associateGuid when submitting.
	 */
	String Guid = "";
	private MyShadowImageView iv_touxiang;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_huifu_pingjia);
	}

	@Override
	public void initViews() {
		value = (EditText) findViewById(R.id.value);
		iv_page = (ImageView) findViewById(R.id.iv_page);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		iv_touxiang = (MyShadowImageView) findViewById(R.id.iv_touxiang);
		id = getIntent().getStringExtra("id");
		Guid = getIntent().getStringExtra("Guid");

		AtyUtils.initTitleBar(mActivity, true, "评价回复", "提交", true,
				new TitleBarInterface() {

					@Override
					public void clickMenu() {
						// The text is trimmed only for this emptiness check, so input made only of
						// spaces is rejected.
						final String message = value.getText().toString()
								.trim();
						if (TextUtils.isEmpty(message)) {
							MyUtils.showToast(mActivity, "请输入您的意见");
							return;
						}
						if (HaveNet.isConn(mActivity)) {
							// The progress dialog opened here is dismissed on every path: empty
							// response, parsed response, filter error, success and network error.
							ShowDialog("正在提交...");
							Map<String, String> params = NetConstant
									.getmap("fromUserGuid");
							params.put("fromUserGuid", MyApplication.mID);
							params.put("fromContent", AtyUtils.getText(value));
							params.put("toUserGuid", id);
							params.put("associateGuid", Guid);
							// Stays an empty string unless a picture was picked and cropped first.
							params.put("associatePic", imageAvaSr);
							params.put("Stars", "");
							params.put("type", "0");
							System.out.println(params.toString());
							NetUtils.request(NetConstant.AddTalk, params,
									Bean_Type.class, new ResultFilter()
									{
										@Override
										public String handle(String json) {
											// An empty body is treated as a network failure: show
											// a toast, close the dialog and skip parsing.
											if (TextUtils.isEmpty(json))
											{
											ToastUtils.showToast(mActivity, "网络不给力");
											dismissDialog();
											return null;
											}
											System.out.println(json);
											dismissDialog();
											com.alibaba.fastjson.JSONObject	obj = JSON.parseObject(json);
											if (obj.getString("state").equals("true")) {
												// The caller receives 112 only when the server
												// reports state "true"; otherwise the server's
												// "result" text is shown as a toast and the screen
												// stays open.
												setResult(112);
												finish();
											} else {
												MyUtils.showToast(
														mActivity, obj.getString("result"));
											}
											return null;
										}
									},
									new ResultListener<Bean_Type>() {

										@Override
										public void onFilterError(String result) {
											dismissDialog();
										}

										@Override
										public void onSuccess(
												List<Bean_Type> temp) {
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
				});

		iv_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picture flow starts from SelecPictre, and its results come back through
				// onActivityResult under request codes 16, 32 and 9989.
				new SelecPictre(mActivity);
			}
		});

		value.addTextChangedListener(new TextWatcher() {
			private String ss;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// When text goes over 100 characters it is cut to the first 100, and setText fires
				// this watcher again. On that pass the length is exactly 100, so the counter
				// branch runs and shows 0 remaining; for example, pasting 120 characters leaves
				// 100 and shows "还差0个字".
				if (AtyUtils.getText(value).length() > 100) {
					// 超出100字时截断
					ss = AtyUtils.getText(value).substring(0, 100);
					value.setText(ss);
				} else {

					// Remaining count is 100 minus the current length, e.g. 37 characters typed
					// gives 63.
					int shenyu = 100 - AtyUtils.getText(value).length();
					tv_number.setText("加油，还差" + shenyu + "个字");
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 16 carries a picked image's Uri in data, which is passed to the crop step.
		if (requestCode == 16) {
			if (data != null) {
				if (data != null) {
					Uri uri = data.getData(); // 这就是获取到外部存储器的图片路径
					PotoCast.startPhotoZoom(mActivity, uri);// 裁剪
				}
			}

		}

		else if (requestCode == 32) {
			// 拍照传来的
			if (PotoCast.tempFile.exists()) {
				// Code 32 carries no Uri, so the photo is read from PotoCast.tempFile, but only if
				// that file exists.
				Uri uri = Uri.fromFile(PotoCast.tempFile);// 这就是获取到外部存储器的图片路径
				PotoCast.startPhotoZoom(mActivity, uri);// 裁剪
			}

		} else if (requestCode == 9989) {
			// Code 9989 is the crop result; sentPicToNext shows the picture in iv_page and returns
			// the string sent later as associatePic.
			if (data != null) {
				imageAvaSr = PotoCast.sentPicToNext(mActivity, iv_page, data);
			}
		}
	}

	private String imageAvaSr = "";

	@Override
	public void initData() {
		getcuntent();
	}

	/**
	 * Loads the review being answered, looked up by Guid, and fills the text, name, avatar and
	 * rating views from the first "result" element.
	 */
	private void getcuntent() {
		if (HaveNet.isConn(mActivity)) {

			Map<String, String> params = NetConstant.getmap("orderGuid");
			params.put("orderGuid", Guid);
			System.out.println(params.toString());
			NetUtils.request(NetConstant.GetTalkByOrderGuid, params,
					null, new ResultFilter()
					{
						@Override
						public String handle(String json) {
							if (TextUtils.isEmpty(json)) {
								MyUtils.showToast(mActivity, "网络出错了,请重试");
							} else {
								System.out.println(json);
								com.alibaba.fastjson.JSONObject 	obj = JSON.parseObject(json);

								if (obj.getString("state").equals("true")) {

									// The four fields all come from result[0]; an empty array or
									// missing fields mean nothing is shown.
									String fromContent = obj.getJSONArray("result").getJSONObject(0).getString("t_Contents");
									String toUserName = obj.getJSONArray("result").getJSONObject(0).getString("t_NickName");
									String toUserPic =	obj.getJSONArray("result").getJSONObject(0).getString("toUserPic");
									String Star =	obj.getJSONArray("result").getJSONObject(0).getString("t_Star");
									tv_count.setText(fromContent);
									tv_name.setText(toUserName);
									if (!TextUtils.isEmpty(toUserPic))
									{
										// The avatar URL is NetConstant.Images followed by
										// toUserPic, and loading is skipped when toUserPic is
										// empty.
										ImageLoader.getInstance().displayImage(NetConstant.Images + toUserPic, iv_touxiang);
									}
									
									if (!TextUtils.isEmpty(Star))
									{
										// t_Star is parsed as a float and applied to the rating
										// bar, e.g. "4.5" gives 4.5 stars; text that is not a
										// number throws NumberFormatException, which nothing here
										// catches.
										float xingxin = Float.parseFloat(Star);
										ratingbar.setRating(xingxin);
									}
								}
							}
							return null;
						}
					},
					new ResultListener<Bean_Type>() {
						

						@Override
						public void onFilterError(String result) {
							dismissDialog();
						}
						
						@Override
						public void onSuccess(List<Bean_Type> temp) {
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
