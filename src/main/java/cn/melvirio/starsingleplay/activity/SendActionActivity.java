/*
 * Publishes a post made of one image and a short caption. The image path comes from the intent's
 * "path" extra; the image is loaded downscaled and shown at half the window width with its aspect
 * ratio kept. A text watcher limits the caption to 50 characters by putting back the last text
 * that fit. Two icons choose an optional share target, and publishing sends the Base64 image and
 * caption. On a "true" state it signals the handler in DonTaiHanlder, frees the bitmap, shares if
 * a target was chosen, and finishes. The publish button stays disabled while a request is in
 * flight and is enabled again if it fails.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.ding.DonTaiHanlder;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.SharedUtils;
import cn.melvirio.starsingleplay.utils.aimg.ImageSizeUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendActionActivity extends BaseActivity implements View.OnClickListener {
	// 被裁切的图片
	private Bitmap bitmap;
	/**
	 * Filled only in commit, from the bitmap loaded in initViews.
	 */
	String picStr = "";
	/**
	 * Holds the last caption of 50 characters or fewer, which is put back when an edit goes over
	 * the limit.
	 */
	String cache;// 缓存一下
	private ImageView iv_sharepyq, iv_sharewx;
	/**
	 * 分享的地方 0 是不分享 1是朋友圈 2是微信
	 */
	private int sWhere;
	private TextView tv_textnum;
	private EditText et_edttext;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_sendaction);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("动态发布");
		TextView tv_righttext = (TextView) findViewById(R.id.tv_righttext);
		tv_righttext.setText("发布");
		tv_righttext.setVisibility(View.VISIBLE);
		tv_righttext.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		String imgPath = getIntent().getStringExtra("path");
		bitmap = ImageSizeUtil.getSmallBitmap(imgPath);
		ImageView iv_selectedimg = (ImageView) findViewById(R.id.iv_selectedimg);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_selectedimg.getLayoutParams();
		// The height follows the bitmap's aspect ratio. For example, with a 1080 px window, the
		// width is 540; an 800x600 bitmap gives sc 1.333 and a height of 405.
		layoutParams.width = MyUtils.getWindowWidth(mActivity) / 2;
		float sc = bitmap.getWidth() / (float) bitmap.getHeight();
		layoutParams.height = (int) (layoutParams.width / sc);
		iv_selectedimg.setLayoutParams(layoutParams);
		iv_selectedimg.setImageBitmap(bitmap);

		iv_sharepyq = (ImageView) findViewById(R.id.iv_sharepyq);
		iv_sharewx = (ImageView) findViewById(R.id.iv_sharewx);
		iv_sharepyq.setOnClickListener(this);
		iv_sharewx.setOnClickListener(this);

		tv_textnum = (TextView) findViewById(R.id.tv_textnum);
		et_edttext = (EditText) findViewById(R.id.et_edttext);
		et_edttext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Empty text skips both branches, so neither cache nor the counter changes.
				if (!TextUtils.isEmpty(text)) {
					if (text.length() <= 50) {
						cache = text;
						tv_textnum.setText("（" + text.length() + "/50）");
					} else {
						// setText calls onTextChanged again with the shorter text, so cache and
						// the counter stay in step. For example, a paste that reaches 53
						// characters is replaced by the last text that fit.
						et_edttext.setText(cache);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void initData() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sharepyq:
			// Tapping the selected target clears it, and tapping while another or none is selected
			// picks this one. For example, with sWhere at 2, a tap here makes it 1.
			if (sWhere == 0) {
				sWhere = 1;
			} else if (sWhere == 1) {
				sWhere = 0;
			} else {
				sWhere = 1;
			}
			setDrable();
			break;
		case R.id.iv_sharewx:
			if (sWhere == 0) {
				sWhere = 2;
			} else if (sWhere == 2) {
				sWhere = 0;
			} else {
				sWhere = 2;
			}
			setDrable();
			break;
		case R.id.tv_righttext: // 提交图片化为base64
			// The button is disabled first so repeated taps do not send twice. It is enabled again
			// on a non-true state or a network error.
			v.setEnabled(false);
			commit(v);
			break;
		}
	}

	/**
	 * Each icon shows its active drawable only while it is the selected target, so at most one is
	 * active.
	 */
	private void setDrable() {
		iv_sharepyq.setImageResource(sWhere == 1 ? R.drawable.friround : R.drawable.g_pyq);
		iv_sharewx.setImageResource(sWhere == 2 ? R.drawable.wechat : R.drawable.g_wx);
	}

	private void commit(final View v) {
		// The image is encoded now, at publish time, from the bitmap shown on screen.
		picStr = PotoCast.imgToBase64(bitmap);
		Map<String, String> params = new HashMap<String, String>();
		params.put("contents", et_edttext.getText().toString().trim());
		params.put("userGuid", MyApplication.mID);
		params.put("pic", picStr);
		// The token is made from the literal text "contents".
		params.put("Token", AESUtils.encode("contents"));
		MyHttpUtils.log(params.toString());
		ShowDialog("提交动态...");
		MyHttpUtils.request(NetConstant.SENDACTIVE_URL, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					try {
						JSONObject json = new JSONObject(response);
						MyUtils.showToast(mActivity, json.getString("result"));
						// On success, message 127 is sent only if a handler is registered. The
						// bitmap is then recycled and cleared, the share runs for the chosen
						// target, and the screen closes.
						if (json.getString("state").equals("true")) {
							if (DonTaiHanlder.handler != null) {
								DonTaiHanlder.handler.sendEmptyMessage(127);
							}
							if (bitmap != null) {
								bitmap.recycle();
								bitmap = null;
							}
							if (sWhere == 1) {
								SharedUtils.share(MyUtils.getContext(),"http://a.app.qq.com/o/simple.jsp?pkgname=cn.melvirio.starsingleplay", "星易游", "星易游，NTM赶紧来下载",null, null, SharedUtils.strname[1]); // 分享到朋友圈
							} else if (sWhere == 2) {
								SharedUtils.share(MyUtils.getContext(),"http://a.app.qq.com/o/simple.jsp?pkgname=cn.melvirio.starsingleplay", "星易游", "星易游，NTM赶紧来下载",null, null, SharedUtils.strname[0]); // 分享到微信好友
							}
							finish();
						} else {
							v.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network failures let the user try again with the same caption and image.
					v.setEnabled(true);
					dismissDialog();
					MyUtils.showToast(mActivity,"动态发布失败，请检查网络");
				}
			});
	}
}
