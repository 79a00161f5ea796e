/*
 * Lets the user rate and review another user. A rating bar sets a star count, a text box holds up
 * to 100 characters, and the title bar's menu button sends both. The target user and the
 * associated item come from the intent extras "id" and "Guid" and are sent as toUserGuid and
 * associateGuid. On a "true" state the activity returns result code 112 and closes; otherwise the
 * server's message is shown and the user can submit again.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;
import cn.melvirio.starsingleplay.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class Pingjia extends BaseActivity {

	private RatingBar ratingbar;
	/**
	 * Sent as "Stars"; it stays 1 unless the rating bar is moved.
	 */
	private int stars=1;
	private TextView tv_scrodl;
	private TextView tv_number;
	private EditText value;
	String id="";
	String Guid="";
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_pingjia);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "评价", "提交", true, new TitleBarInterface() {
		
			@Override
			public void clickMenu() {
				AddTalk();	
			}
		});
		id=getIntent().getStringExtra("id");
		Guid=getIntent().getStringExtra("Guid");
		tv_scrodl = (TextView) findViewById(R.id.tv_scrodl);
		tv_number = (TextView) findViewById(R.id.tv_number);
		value = (EditText) findViewById(R.id.value);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {
				// The rating is truncated, so 3.5 becomes 3.
				stars=(int)rating;
				tv_scrodl.setText(stars+"星");
			}
		});

		value.addTextChangedListener(new TextWatcher() {
			
			private String ss;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// limit the review to 100 characters
				if (AtyUtils.getText(value).length()>100) {
					ss=AtyUtils.getText(value).substring(0, 100);
					value.setText(ss);
				}else {
					// For example, 30 characters gives 70 remaining.
					int remaining=100-AtyUtils.getText(value).length();
					tv_number.setText("加油，还差"+remaining+"个字");
				}
			}
		});
	}

	@Override
	public void initData() {
		
	}
	
	
	private void AddTalk() {
		if (HaveNet.isConn(mActivity)) {
			// The map comes from NetConstant.getmap; associatePic is sent empty and type is sent
			// as "0".
			Map<String, String> map=NetConstant.getmap("fromUserGuid");
			map.put("fromUserGuid", MyApplication.mID);
			map.put("fromContent", AtyUtils.getText(value));
			map.put("toUserGuid", id);
			map.put("associateGuid", Guid);
			map.put("associatePic", "");
			map.put("Stars", stars+"");
			map.put("type", "0");
			ShowDialog("");
			NetUtils.request(NetConstant.AddTalk, map, Bean_Type.class, new ResultFilter() {


				@Override
				public String handle(String result) {
					if (TextUtils.isEmpty(result)) {
						ToastUtils.showToast(mActivity, "网络不给力");
						dismissDialog();
						return null;
					}
					dismissDialog();
					
					JSONObject jsonObject = JSON.parseObject(result);
					// Only "true" counts as success; any other state shows the text of result as
					// the message.
					if (jsonObject.getString("state").equals("true")) {
						MyUtils.showToast(mActivity, "评价成功");
						setResult(112);
						finish();
					}else {
						MyUtils.showToast(mActivity, jsonObject.getString("result"));
					}
					return null;
				}

			}, new ResultListener<Bean_Type>() {

				@Override
				public void onFilterError(String error) {
					dismissDialog();
				}

				@Override
				public void onSuccess(List<Bean_Type> temp) {
					dismissDialog();
				}

				@Override
				public void onError(VolleyError arg0) {
					dismissDialog();
				}
			});
		} else {
			// With no connection nothing is sent, and the network settings prompt is shown
			// instead.
			HaveNet.setNetworkMethod(mActivity);
		}
	}
}
