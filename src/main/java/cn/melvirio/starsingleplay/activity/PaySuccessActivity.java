/*
 * Shows the summary of a paid order and offers two actions, opening the other user's profile or
 * starting a chat with them. The order values come from the static map
 * GetOrderActivity.orderInfos. initData asks the server whether the two users are friends and
 * stores the answer in isPaas, which is passed on when the chat screen is opened.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.application.BaseApplication;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Taken from the order map in initViews. It is then used by the friend check and by both click
	 * targets.
	 */
	private String userid;
	/**
	 * Holds "1" only after the friend check returns result "1". A tap on contact before the reply
	 * arrives passes "0".
	 */
	private String  isPaas ="0";
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_paysuccess);
		((TextView)findViewById(R.id.tv_title)).setText("支付成功");
	}
	
	@Override
	public void initViews() {
		String ava = GetOrderActivity.orderInfos.get("ava");
		String nickname = GetOrderActivity.orderInfos.get("nickname");
		String amount = GetOrderActivity.orderInfos.get("amount");
	    String charm = GetOrderActivity.orderInfos.get("charm");
		String gamename = GetOrderActivity.orderInfos.get("gamename");
		String time = GetOrderActivity.orderInfos.get("time");
		String count = GetOrderActivity.orderInfos.get("count");
		String totalmoney = GetOrderActivity.orderInfos.get("totalmoney");
		 userid = GetOrderActivity.orderInfos.get("userid");
		// A sex value of "1" shows the female icon; any other value shows the male one.
		boolean sex = GetOrderActivity.orderInfos.get("sex").equals("1");
		ImageView iv_ava = (ImageView) findViewById(R.id.iv_ava );
		ImageLoader.getInstance().displayImage(ava, iv_ava);
		ImageView iv_gender =(ImageView) findViewById(R.id.iv_gender);
		iv_gender.setImageResource(sex ? R.drawable.female : R.drawable.male);
		TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_nickname.setText(nickname);
		TextView tv_weath = (TextView) findViewById(R.id.tv_weath);
		TextView tv_charm = (TextView) findViewById(R.id.tv_charm);
		tv_weath.setText(amount);
		tv_charm.setText(charm);
		TextView tv_gamename = (TextView) findViewById(R.id.tv_gamename);
		tv_gamename.setText(gamename);
		TextView tv_timetext = (TextView) findViewById(R.id.tv_timetext);
		tv_timetext.setText(time);
		TextView tv_count = (TextView) findViewById(R.id.tv_count);
		TextView tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_count.setText(count);
		tv_totalmoney.setText(totalmoney);
		findViewById(R.id.ll_contact).setOnClickListener(this);
		findViewById(R.id.iv_ava).setOnClickListener(this);
	}

	@Override
	public void initData() {
		isFriend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ava:
			startActivity(new Intent(mActivity, FriendsInfoActivity.class).putExtra("friendId", userid).putExtra("from", "1"));
			break;
		case R.id.ll_contact:
			try {
				// The chat id is the Base64 of userid's UTF-8 bytes, with no line breaks and
				// lower-cased ("ab" becomes "ywi="), the same form NewFrendsActivity builds from
				// friendGuid.
				String chatUserId = new String(Base64.encode(userid.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
				startActivity(new Intent(mActivity,ChatActivity.class).putExtra("chatType", 1).putExtra("friendid", userid).putExtra("from", "2").putExtra("isPaas", isPaas).putExtra("userId", chatUserId.toLowerCase()));
				L.i("好友id.....", chatUserId +"....." );
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Sends the current id, userid, and a token made by AESUtils.encode from the literal
	 * "userGuid". Unparsable replies and network errors only close the dialog, so isPaas keeps its
	 * previous value.
	 */
	public void isFriend() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userGuid", BaseApplication.mID);
		params.put("friendGuid",userid);
		params.put("Token", AESUtils.encode("userGuid"));
		ShowDialog("查询用户信息，请稍候...");
		MyHttpUtils.request(NetConstant.IISFRIEND_URL, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String result = jsonObject.getString("result");
							if (result.equals("1")) {
								isPaas = "1";
							} else {
								isPaas = "0";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						 dismissDialog();
					}
				});
	}
}
