/*
 * Lets the user write an appeal about an order, attach up to three cropped pictures and send it to
 * the server. initViews picks the user the appeal is against and wires the title-bar menu to the
 * submit request, while initData resets the shared Bimp picture lists and binds the grid. Pictures
 * come in through show() and onActivityResult, and each cropped one is stored twice: as a Bitmap
 * in Bimp.bmp and as a Base64 string in Bimp.upload. Index 0 of Bimp.bmp is the add-picture icon,
 * so the picture at grid position p has its string at upload index p - 1.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

public class ShengsuActivity1 extends BaseActivity implements View.OnClickListener {
	private Button btn_commit;
	private EditText et_message;
	/**
	 * Static so that the static showupdate1 can refresh the grid after a deletion; it points at
	 * the adapter made by the latest initData.
	 */
	private static GridAdapter adapter;
	private NoScrollGridView gridView;
	private ImageView iv_page;
	private OrderListBean orderListBean;
	private String pid;
	int type;
	private String t_ToUserGuid;
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_feed_back1);
	}

	@Override
	public void initViews() {
		type = getIntent().getIntExtra("type", 0);
		orderListBean = (OrderListBean) getIntent().getSerializableExtra("OrderListBean");
		// Type 0, which is also the default when the extra is missing, targets the order's
		// t_UserGuid; any other value targets the first associate's userguid.
		if(type == 0){
			t_ToUserGuid = orderListBean.t_UserGuid;
		}else{
			t_ToUserGuid = orderListBean.assoctiate.get(0).userguid;
		}
		AtyUtils.initTitleBar(mActivity, true, "订单申诉", "提交", true,
				new TitleBarInterface() {

					@Override
					public void clickMenu() {
						// Only a non-empty trimmed message is sent; pictures are optional, and
						// with none attached associatePic is an empty string.
						String message=et_message.getText().toString().trim();
						if(!TextUtils.isEmpty(message)){
							// The Base64 alphabet has no comma, so the joined value can be split
							// back into pictures; for two pictures A and B it is A,B.
							StringBuffer sv = new StringBuffer();
							for (int i = 0; i < Bimp.upload.size(); i++) {
								if (sv.length() != 0)
									sv.append(",");
								sv.append(Bimp.upload.get(i));
							}
							if (HaveNet.isConn(mActivity)) {
								ShowDialog("提交中...");
								Map<String, String> params = NetConstant.getmap("fromUserGuid");
								params.put("fromUserGuid", MyApplication.mID);
								params.put("fromContent", message);
								params.put("toUserGuid", t_ToUserGuid);
								params.put("orderGuid", orderListBean.Guid);
								params.put("associatePic", sv.toString());
								System.out.println(params.toString());
								NetUtils.request(NetConstant.AddAppeal, params, Bean_Type.class,
										new ResultFilter() {

											@Override
											public String handle(String json) {
												dismissDialog();
												if (TextUtils.isEmpty(json)) {
													MyUtils.showToast(mActivity, "网络出错了,请重试");
												} else {
													System.out.println(json);
													JSONObject jo=JSON.parseObject(json);
													if (jo.getString("state").equals("true")) {
														MyUtils.showToast(mActivity, "提交成功");
														finish();
													} else {
														MyUtils.showToast(mActivity, "提交失败");
													}
												}
												return null;
											}
										}, new ResultListener<Bean_Type>() {

											@Override
											public void onSuccess(List<Bean_Type> temp) {
											}

											// Both failure callbacks close the progress dialog
											// opened before the request.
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
						}else{
							MyUtils.showToast(mActivity, "请输入您的意见");
						}
					}
				});
		// The menu reads et_message only when clicked, so finding it after the title bar is set up
		// is enough; initData uses gridView and so needs initViews to have run first.
		gridView = (NoScrollGridView) findViewById(R.id.gv_picture);
		et_message = (EditText) findViewById(R.id.et_message);
	}

	/**
	 * Opens a bottom dialog with gallery, camera and cancel choices; each one dismisses the
	 * dialog, and the first two pass PotoCast the request code that onActivityResult switches on.
	 */
	public void show() {
		View view = View.inflate(mActivity, R.layout.dialog_select_picture,
				null);
		final Dialog dilaog = AppUtils.showDilaog(mActivity, view,
				R.style.simpledialog, Gravity.BOTTOM);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PotoCast.getNativeImage(mActivity, IMAGE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_carame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PotoCast.getCaptrueImage(mActivity, CAPTURE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dilaog.dismiss();
			}
		});
		dilaog.show();

	}

	/**
	 * Request codes matched in onActivityResult: 16 for the gallery, 32 for the camera and 9989
	 * for the cropped result.
	 */
	private final int IMAGE_REQUEST_CODE1 = 16;
	private final int CAPTURE_REQUEST_CODE1 = 32;
	private final int CAPTURE_REQUEST_CODE2 = 9989;
	String pics = "";
	private String t_FromUserGuid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE1:
			if (data != null) {
				if (data == null)
					return;
				Uri uri = data.getData();
				// Gallery and camera both hand their image to startPhotoZoom1 with the same
				// arguments, so both sources end in the same crop step.
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
			}
			break;
		case CAPTURE_REQUEST_CODE1:
			// The captured photo is read from PotoCast.tempFile; when that file does not exist the
			// branch does nothing.
			if (PotoCast.tempFile.exists()) {
				Uri uri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 600, 600);
			}
			break;
		case CAPTURE_REQUEST_CODE2:
			// result of the crop: read the cropped image and keep it as Base64 for upload
			if (data != null) {
				String pic = "";
				Bitmap avaBitmap = null;
				try {
					avaBitmap = BitmapFactory.decodeStream(mActivity
							.getContentResolver().openInputStream(
									PotoCast.uritempFile));
					pic = imgToBase64(avaBitmap);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// A picture that cannot be decoded gives null and is not added.
				if (pic == null)
					return;
				// The picture goes after the icon and any earlier pictures, its string at the
				// matching upload index; the grid shows the bitmap decoded back from the PNG
				// string rather than avaBitmap.
				Bimp.bmp.add(base64ToBitmap(pic));
				Bimp.upload.add(pic);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reverses imgToBase64; decodeByteArray returns null when the bytes are not an image.
	 */
	public static Bitmap base64ToBitmap(String string) {
		Bitmap bitmap = null;
		byte[] bitmapArray;
		bitmapArray = Base64.decode(string, Base64.DEFAULT);
		bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
				bitmapArray.length);
		return bitmap;
	}

	/**
	 * PNG is lossless, so the quality 100 has no effect; DEFAULT flags put line breaks into the
	 * Base64 text. A null bitmap throws inside the try, so the method returns null.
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
		// Bimp's lists are static and outlive this screen, so they are emptied and the add icon is
		// put back at index 0; otherwise pictures left over from an earlier screen would be sent
		// with this appeal.
		Bimp.bmp.clear();
		Bimp.upload.clear();
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_comment_upload_add_camera_onpress);
		Bimp.bmp.add(icon);
		adapter = new GridAdapter(mActivity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println(position);
				// Size 4 is the icon plus three pictures, the limit. Any grid item, not only the
				// icon, opens the picker.
				if (Bimp.bmp.size() == 4) {
					ToastUtils.showToast(mActivity, "最多上传3张图片");
				} else {
					// With only the icon left, Bimp.clear is called and the icon is added again,
					// so the list still starts with the icon.
					if (Bimp.bmp.size() == 1) {
						Bimp.clear();
						Bimp.bmp.add(BitmapFactory.decodeResource(
								getResources(),
								R.drawable.ic_comment_upload_add_camera_onpress));
					}
					show();
				}
			}

		});
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on any item asks before deleting; position 0 is the icon, which the
				// dialog leaves alone.
				showupdate1(mActivity, "确定要删除吗？", position);
				return true;
			}
		});
	}

	int postion;

	public static void showupdate1(final Context cxt, String msg,
			final int postion) {
		View v = LayoutInflater.from(cxt).inflate(R.layout.dialog_appupdate3,
				null);
		final Dialog dialog = AtyUtils.showDilaog(cxt, v, R.style.simpledialog,
				Gravity.CENTER);
		TextView tv = ((TextView) v.findViewById(R.id.message));
		tv.setText(msg);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.ok) {
					// Size 1 means only the icon is left, so there is no picture to delete; the
					// icon at position 0 itself is never deleted.
					if (Bimp.bmp.size() > 1 && postion > 0) {
						Bimp.bmp.remove(postion);
						// Example: with pictures at bmp 1 to 3 and upload 0 to 2, deleting
						// position 2 removes bmp[2] and upload[1]. When the removal leaves only
						// the icon, upload is cleared outright.
						if (Bimp.bmp.size() > 1)
							Bimp.upload.remove(postion - 1);
						else
							Bimp.upload.clear();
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
		v.findViewById(R.id.cancel).setOnClickListener(onClickListener);
		v.findViewById(R.id.ok).setOnClickListener(onClickListener);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// A click on the view with id iv_page opens the same picker as the grid.
		switch (v.getId()) {
		case R.id.iv_page:
			show();
			break;

		default:
			break;
		}
	}

}
