/*
 * Builds a report form for another user, named by the intent extras toChatUsername and friendGuid,
 * and shows that user's cached nickname. The user picks one reason from a fixed list, writes a
 * remark and attaches a picture. The picture comes from a popup that starts either a gallery pick
 * or a camera shot; onActivityResult sends it to the system crop, and the crop result becomes a
 * Base64 PNG in picStr. On submit, the reason, remark, picture and network are checked in that
 * order. The report is then posted, and the screen closes only when the response's state is
 * "true".
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.ACache;
import an.melvirio.appoaframework.utils.Base64Helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.RefuseAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.SelecRefusePictre;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;
import cn.melvirio.starsingleplay.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFriendsActivity  extends BaseActivity implements View.OnClickListener{
	private TextView tv_title,tv_commit;//对方名称
	private EditText et_content;//补充内容
	private ImageView image; //图片
	private NoScrollListView listview;
	
	//选择图片
	private SelecRefusePictre popPictre;
	private Bitmap photo;

	//举报原因列表
	List<String> reportList = new ArrayList<>();	
	private RefuseAdapter adapter;
	/**
	 * Stays empty until a list row is tapped, and submit refuses while it is empty.
	 */
	private String reason = "";
	/**
	 * Both values are read from the intent in initData. friendGuid is sent as cUserGuid.
	 */
	private String toChatUsername,friendGuid;
	
	/**
	 * Holds the Base64 text of the cropped PNG. It stays empty until sentPicToNext fills it, and
	 * submit refuses while it is empty.
	 */
	private String picStr = "";
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_report_friends);
		TextView text = (TextView) findViewById(R.id.title);
		text.setText("举报");
	}

	@Override
	public void initViews() {
		image = (ImageView) findViewById(R.id.image);
		listview = (NoScrollListView) findViewById(R.id.listview);
		tv_title = (TextView) findViewById(R.id.tv_title);   // 对方名称显示
		et_content = (EditText) findViewById(R.id.et_content);  //补充内容
		tv_commit = (TextView) findViewById(R.id.tv_commit);   //提交
		tv_commit.setOnClickListener(this);
		image.setOnClickListener(this);
	}

	@Override
	public void initData() {
		toChatUsername = getIntent().getStringExtra("toChatUsername");
		friendGuid = getIntent().getStringExtra("friendGuid");
		// The nickname is looked up under the FRIEND_NAME prefix plus the lowercased username. The
		// intent must carry toChatUsername, because toLowerCase is called on it.
		String nickname = ACache.get(mActivity).getAsString(
				SpUtils.FRIEND_NAME + toChatUsername.toLowerCase());
		tv_title.setText(nickname);
		// The order of this list fixes the positions that onItemClick maps back to a reason.
		reportList.add("诈骗");
		reportList.add("政治");
		reportList.add("侵权举报");
		reportList.add("侮辱诋毁");
		reportList.add("色情");
		reportList.add("广告");
		reportList.add("现金单");
		adapter = new RefuseAdapter(mActivity,reportList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reason is taken from the same list that backs the adapter. setPressPostion
				// followed by notifyDataSetChanged redraws the rows so the chosen one is marked.
				reason = reportList.get(position);
				adapter.setPressPostion(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择被拍照或内存图片
		case R.id.image:
			// A new popup is made on each tap and kept in popPictre, because onActivityResult
			// reads its tempFile after a camera shot.
			popPictre = new SelecRefusePictre(this);
			break;
		case R.id.tv_commit: // 提交举报
			L.i("举报原因",reason);
			// Each failed check shows a toast and returns before any dialog is shown or request is
			// sent.
			if(TextUtils.isEmpty(reason)){
				ToastUtils.showToast(mActivity, "请选择举报原因");
				return;
			}
			String str_content = et_content.getText().toString();
			if(TextUtils.isEmpty(str_content)){
				ToastUtils.showToast(mActivity, "请补充原因");
				return;
			}
			if(TextUtils.isEmpty(picStr)){
				ToastUtils.showToast(mActivity, "请补充图片");
				return;
			}
			// When there is no connection, setNetworkConnect is called and the submit stops there.
			if(!ZmNetUtils.isNetworkConnect(mActivity))
			{ 
				ZmNetUtils.setNetworkConnect(mActivity);
				return;
			}
			
			// The dialog shown here is dismissed in the filter and in every listener callback.
			ShowDialog("正在提交，请稍后...");
			Map<String, String> params = new HashMap<>();
			// The token is made from the literal text "userGuid", not from the user's id.
			params.put("Token", AESUtils.encode("userGuid"));
			params.put("userGuid", MyApplication.mID);
			params.put("reason", reason);
			params.put("remark", str_content);
			params.put("cUserGuid", friendGuid);
		 	params.put("pics", picStr);
			// The filter receives the raw JSON, shows its result text in either case, and calls
			// finish only when state equals "true". It returns null after doing so.
			NetUtils.request(NetConstant.ADDCOMPLAIN_URL, params, Bean_Type.class, new ResultFilter() {
				@Override
				public String handle(String json) {
					L.i("举报好友", json);
					dismissDialog();
					JSONObject obj = JSON.parseObject(json);
					if (obj.getString("state").equals("true")) {
						ToastUtils.showToast(mActivity, obj.getString("result"));
						finish();
					} else {
						ToastUtils.showToast(mActivity, obj.getString("result"));
					}
					return null;
				}
			}, new ResultListener<Bean_Type>() {
				// These callbacks only close the progress dialog; the filter above handles the
				// response's outcome.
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
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 8 carries the chosen image's URI in data. Code 4 has no URI, so the photo is read
		// from popPictre.tempFile; there is none when the camera was cancelled, nor a popPictre when
		// this screen was made again meanwhile. Code 16 is the crop result from startPhotoZoom.
		case 8:
			if (data != null) {
				Uri uri = data.getData();
				// A ratio of 1 asks for a square 300x300 crop.
				startPhotoZoom(uri, 1);
			}
			break;
		case 4:
			if (resultCode == RESULT_OK && popPictre != null) {
				startPhotoZoom(Uri.fromFile(popPictre.tempFile), 1);
			}
			break;
		case 16:
			if (data != null) {
				// The crop result comes back here under request code 16, the code that
				// startPhotoZoom uses.
				sentPicToNext(data);
			}
			break;
		}
	}
	
	/**
	 * Crop can return the bitmap in "data" or only a filePath, and both paths fill picStr. If
	 * neither gives a bitmap, picStr keeps its old value.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			String filePath = bundle.getString("filePath");
			if (photo == null) {
				// This branch is used when the crop returned only a path; if the file cannot be
				// decoded, nothing changes.
				photo = BitmapFactory.decodeFile(filePath);
				if (photo != null) {
					image.setImageBitmap(photo);
					// The PNG bytes are Base64-encoded into the text that submit sends as pics.
					picStr = Base64Helper.encode(Bitmap2Bytes(photo));
				}
			} else {
				picStr = Base64Helper.encode(Bitmap2Bytes(photo));
				L.i("imageAvaSr...", picStr);
				image.setImageBitmap(photo);
			}

		}
	}
	
	/**
	 * The crop is widthRatio:1. 1 gives 1:1 at 300x300, and 2 would give 2:1 at 600x300.
	 * return-data asks for the bitmap in the result extras.
	 */
	private void startPhotoZoom(Uri uri, int widthRatio) {
		// 调用系统的裁切功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", widthRatio);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", widthRatio * 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		// Request code 16 matches the crop case in onActivityResult.
		startActivityForResult(intent, 16);
	}
	
	// 图片转化为PNG字节数组
	public byte[] Bitmap2Bytes(Bitmap bit) {
		// PNG is lossless, so the quality value 100 does not change the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
