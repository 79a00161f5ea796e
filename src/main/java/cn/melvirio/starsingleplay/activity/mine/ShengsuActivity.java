/*
 * Lets the user file an appeal against an order by sending a message and up to three pictures to
 * the AddAppeal endpoint. Pictures come from the gallery or the camera through PotoCast and return
 * through onActivityResult. Each one is stored as a Base64 string in the static Bimp lists that
 * GridAdapter displays. Bimp.bmp holds a camera placeholder at index 0 followed by the thumbnails,
 * while Bimp.upload holds only the strings, so upload index i matches bmp index i+1. initData
 * needs the grid view that initViews looks up, and it clears both lists so each screen starts
 * empty.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.OrderListBean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.img.Bimp;
import cn.melvirio.starsingleplay.utils.img.GridAdapter;
import cn.melvirio.starsingleplay.weight.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ShengsuActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_page;
	private Button btn_commit;
	private EditText et_message;
	/**
	 * Static so that the static showupdate1 can refresh the grid after a deletion.
	 */
	private static GridAdapter adapter;
	private NoScrollGridView gridView;
	String pics = "";
	private String pid;
	int postion;

	/**
	 * Read from the intent extras; only its Guid is sent, as orderGuid.
	 */
	private OrderListBean orderListBean;
	private String t_FromUserGuid;
	private String t_ToUserGuid;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_feed_back1);
	}

	@Override
	public void initViews() {

		orderListBean = (OrderListBean) getIntent().getSerializableExtra("OrderListBean");
		t_FromUserGuid = getIntent().getStringExtra("t_FromUserGuid");
		t_ToUserGuid = getIntent().getStringExtra("t_ToUserGuid");

		// When the current user is not the stored sender, the two ids are swapped. The current
		// user then always submits as fromUserGuid and the other party becomes toUserGuid.
		if (!t_FromUserGuid.equals(MyApplication.mID)) {
			t_ToUserGuid = t_FromUserGuid;
			t_FromUserGuid = MyApplication.mID;
		}

		AtyUtils.initTitleBar(mActivity, true, "订单申诉", "提交", true, new TitleBarInterface() {

			@Override
			public void clickMenu() {
				String message = et_message.getText().toString().trim();
				if (TextUtils.isEmpty(message)) {
					MyUtils.showToast(mActivity, "请输入您的意见");
					return;
				}
				// Joins every Base64 string with commas, so two pictures a and b give "a,b". With
				// no pictures, associatePic is sent as an empty string.
				StringBuffer sv = new StringBuffer();
				for (int i = 0; i < Bimp.upload.size(); i++) {
					if (sv.length() != 0) {
						sv.append(",");
					}
					sv.append(Bimp.upload.get(i));
				}

				if (HaveNet.isConn(mActivity)) {
					ShowDialog("提交中...");
					Map<String,String> params = NetConstant.getmap("fromUserGuid");
					params.put("fromUserGuid", t_FromUserGuid);
					params.put("fromContent", message);
					params.put("toUserGuid", t_ToUserGuid);
					params.put("orderGuid", orderListBean.Guid);
					params.put("associatePic",sv.toString());
					
					System.out.println(params.toString());
					
					// The outcome is decided in the filter: an empty body shows a network error,
					// and state "true" closes the screen. Any other state shows the server's
					// result text. onSuccess does nothing, so the other callbacks only dismiss the
					// progress dialog.
					NetUtils.request(NetConstant.AddAppeal, params, Bean_Type.class, new ResultFilter() {
						@Override
						public String handle(String json) {
							dismissDialog();
							if (TextUtils.isEmpty(json)) {
								MyUtils.showToast(mActivity, "网络出错了,请重试");
							} else {
								System.out.println(json);
								JSONObject object = JSON.parseObject(json);
								if (object.getString("state").equals("true")) {
									MyUtils.showToast(mActivity, "提交成功");
									finish();
								} else {
									MyUtils.showToast(mActivity, object.getString("result"));
								}
							}
							return null;
						}
					}, new ResultListener<Bean_Type>() {

						@Override
						public void onSuccess(List<Bean_Type> temp) {
						}

						@Override
						public void onError(VolleyError error) {
							error.printStackTrace();
							dismissDialog();
						}

						@Override
						public void onFilterError(String result) {
							dismissDialog();
						}
					});
				} else {
					HaveNet.setNetworkMethod(mActivity);
				}
			}
		});

		gridView = (NoScrollGridView) findViewById(R.id.gv_picture);
		et_message = (EditText) findViewById(R.id.et_message);
	}

	/**
	 * Bottom dialog offering the gallery (request 16), the camera (request 32) or cancel. Each
	 * choice dismisses the dialog.
	 */
	public void show() {
		View view = View.inflate(mActivity, R.layout.dialog_select_picture, null);
		final Dialog dilaog = AppUtils.showDilaog(mActivity, view, R.style.simpledialog, Gravity.BOTTOM);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	private final int IMAGE_REQUEST_CODE1 = 16;
	private final int CAPTURE_REQUEST_CODE1 = 32;
	private final int CAPTURE_REQUEST_CODE2 = 9989;

	/**
	 * The gallery and camera results are only passed on to PotoCast.startPhotoZoom1. Only a result
	 * under code 9989 reads the finished image from PotoCast.uritempFile and adds it to the grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGE_REQUEST_CODE1) {
			// A gallery pick that was backed out of returns no intent, so nothing is passed on.
			if (data == null) {
				return;
			}
			if (data != null) {
				Uri uri = data.getData();
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE1) {
			// The camera writes to PotoCast.tempFile, and if no file exists the capture is
			// ignored.
			if (PotoCast.tempFile.exists()) {
				Uri uri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
			}
		} else if (requestCode == CAPTURE_REQUEST_CODE2) {
			if (data != null) {
				String roadImageString = "";
				try {
					Bitmap avaBitmap = BitmapFactory
							.decodeStream(mActivity.getContentResolver().openInputStream(PotoCast.uritempFile));
					roadImageString = imgToBase64(avaBitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// A picture that cannot be decoded gives null and is not added.
				if (roadImageString == null) {
					return;
				}
				// The thumbnail is decoded back from the same Base64 string and appended to both
				// lists together, which keeps the one-slot offset between bmp and upload.
				Bimp.bmp.add(base64ToBitmap(roadImageString));
				Bimp.upload.add(roadImageString);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Inverse of imgToBase64. Base64.decode accepts the line breaks that DEFAULT encoding inserts.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect. The string is wrapped into lines
	 * because Base64.DEFAULT is used. Returns null if compressing or encoding throws.
	 */
	public String imgToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			byte[] imgBytes = out.toByteArray();
			return Base64.encodeToString(imgBytes, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initData() {
		// Bimp is static and shared, so pictures from an earlier screen are dropped first. The
		// placeholder is then re-added at index 0.
		Bimp.bmp.clear();
		Bimp.upload.clear();
		Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_comment_upload_add_camera_onpress);

		Bimp.bmp.add(defaultBitmap);

		adapter = new GridAdapter(mActivity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 按下图片
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println(position);
				// A size of 4 means the placeholder plus three pictures, which is the upload
				// limit.
				if (Bimp.bmp.size() == 4) {
					ToastUtils.showToast(mActivity, "最多上传3张图片");
					return;
				} else {
					// When only the placeholder is present, Bimp is reset and the placeholder is
					// added back before the picker opens.
					if (Bimp.bmp.size() == 1) {
						Bimp.clear();
						Bimp.bmp.add(BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_comment_upload_add_camera_onpress));
					}

					show();
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				showupdate1(mActivity, "确定要删除吗？", position);
				return true;
			}
		});

	}

	/**
	 * Static confirmation dialog that deletes the grid item at postion from both Bimp lists.
	 */
	public static void showupdate1(Context cxt, String msg, final int postion) {
		View v = LayoutInflater.from(cxt).inflate(R.layout.dialog_appupdate3, null);
		final Dialog dialog = AtyUtils.showDilaog(cxt, v, R.style.simpledialog, Gravity.CENTER);
		((TextView) v.findViewById(R.id.message)).setText(msg);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.ok) {
					// A list holding just the placeholder has nothing to delete, and the
					// placeholder at position 0 itself is never deleted.
					if (Bimp.bmp.size() > 1 && postion > 0) {
						// Example: with bmp [placeholder, A, B] and upload [a, b], deleting
						// position 2 removes B and then upload index 1, which is b.
						Bimp.bmp.remove(postion);
						if (Bimp.bmp.size() > 1) {
							Bimp.upload.remove(postion - 1);
						} else {
							// Once only the placeholder remains, no strings should be left either,
							// so upload is emptied entirely.
							Bimp.upload.clear();
						}
						System.out.println(postion);
						System.out.println("Bimp.bmp" + Bimp.bmp.size());
						System.out.println("Bimp.upload" + Bimp.upload.size());
						adapter.notifyDataSetChanged();
					}
				} else if (v.getId() == R.id.cancel) {
					dialog.dismiss();
				}
			}
		};
		v.findViewById(R.id.cancel).setOnClickListener(listener);
		v.findViewById(R.id.ok).setOnClickListener(listener);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only iv_page is handled here, and it opens the same picture picker as the grid.
		case R.id.iv_page:
			show();
			break;

		default:
			break;
		}

	}
}
