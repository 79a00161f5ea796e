/*
 * Runs a withdrawal screen that shows the balance passed in the "yue" intent extra and fetches
 * three things from the server: the maximum withdrawable amount, the bound Alipay account and the
 * bound bank card. The fields bankGuid and alipayGuid hold the chosen withdrawal method, and
 * picking one method clears the other. Submitting needs two things: the weekday of the stored
 * date, formatted in Chinese, must be Saturday, and the stored approval status must be "1". Child
 * screens are opened with request codes 0, 101 and 102, and onActivityResult reloads the data that
 * belongs to each code.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TixianActvity extends BaseActivity implements android.view.View.OnClickListener {

	private RelativeLayout rl_choseka, rl_bundeailipay, rl_no_okname, rl_okname;
	LinearLayout ll_pay_yinhang, ll_pay_zhifubao;
	private TextView tv_login, tv_change, tv_bank_name, tv_numbwe_name, tv_number;
	private ImageView iv_zhifubao, iv_weixin;
	// 已有银行卡提现方式唯一标识
	String bankGuid = "";
	// 未认证、已有支付宝唯一标识
	String nookname = "0", alipayGuid = "";
	// 认证信息
	private String t_IsUserApprove;
	// 支付宝昵称，账号
	private String alipayname = "", alipynuber;
	private TextView tv_yue;
	EditText tv_ok_yue;
	TextView tv_oknameing, tv_change1;
	/**
	 * Set only from a successful GetUseAccount response and 0.0 until then, so before that
	 * response arrives any positive input exceeds it and the text watcher clamps the field to "0".
	 */
	private double maxMoney;
    /**
     * Shared by the text watcher and comitinfo, which both parse the amount field into it with a
     * leading "0".
     */
    private double inputMoney;
    TextView tv_seven;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_tixian);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "提现", "保存", false, null);
		rl_choseka = (RelativeLayout) findViewById(R.id.rl_choseka);// 选择银行卡
		findViewById(R.id.ll_pay_yinhang).setOnClickListener(this);
		findViewById(R.id.ll_pay_zhifubao).setOnClickListener(this);
		findViewById(R.id.ll_pay_yinhang).setOnClickListener(this);

		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);// 支付宝图标

		tv_yue = (TextView) findViewById(R.id.tv_yue);// 账户余额

		tv_numbwe_name = (TextView) findViewById(R.id.tv_numbwe_name);// 银行卡账号
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);// 银行卡名字

		tv_ok_yue = (EditText) findViewById(R.id.tv_ok_yue);// 提现金额

		tv_oknameing = (TextView) findViewById(R.id.tv_oknameing);// 实名认证状态
		tv_change1 = (TextView) findViewById(R.id.tv_change1);// 银行卡换绑
		tv_change = (TextView) findViewById(R.id.tv_change);// 支付宝换绑
		tv_seven= (TextView) findViewById(R.id.tv_seven);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		tv_login = (TextView) findViewById(R.id.tv_login);// 提交
		rl_no_okname = (RelativeLayout) findViewById(R.id.rl_no_okname);// 未实名认证
		rl_okname = (RelativeLayout) findViewById(R.id.rl_okname);// 实名认证

		rl_bundeailipay = (RelativeLayout) findViewById(R.id.rl_bundeailipay);

		// 绑定支付宝
		rl_bundeailipay = (RelativeLayout) findViewById(R.id.rl_bundeailipay);
		// 绑定银行卡
		ll_pay_yinhang = (LinearLayout) findViewById(R.id.ll_pay_yinhang);
		// 绑定支付宝
		ll_pay_zhifubao = (LinearLayout) findViewById(R.id.ll_pay_zhifubao);

		tv_number = (TextView) findViewById(R.id.tv_number);

		rl_bundeailipay.setOnClickListener(this);
		ll_pay_zhifubao.setOnClickListener(this);
		tv_change.setOnClickListener(this);
		tv_change1.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		rl_choseka.setOnClickListener(this);
		rl_choseka.setOnClickListener(this);

		// The balance is displayed exactly as passed in and is never parsed; every amount check
		// compares against maxMoney instead.
		String yuemoney = getIntent().getStringExtra("yue");
		tv_yue.setText(yuemoney);
		// okname is the only place t_IsUserApprove is assigned, and initData and the submit click
		// both read that value.
		okname();
		tv_seven.setText(Html.fromHtml("7.其他问题，请您及时<font color='#E55579'>呼叫星女仆</font>处理。"));
		tv_seven.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,CallPepoleActvity.class));
			}
		});
		tv_ok_yue.addTextChangedListener(new TextWatcher() {

			private String ss;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(AtyUtils.getText(tv_ok_yue))) {
                    // An empty field leaves inputMoney at its last parsed value rather than
                    // resetting it. The leading "0" makes a lone "." read as 0.
                    inputMoney = Double.parseDouble("0" + AtyUtils
                            .getText(tv_ok_yue));
                }
                // The toast shows the full double, but the field is reset to its truncated integer
                // part.
                if (inputMoney > maxMoney) {
                    MyUtils.showToast(mActivity,
                            "您的可提现为" + maxMoney + "元");

                    // For example, with maxMoney 150.75 and input 200 the field becomes "150".
                    // setText fires afterTextChanged again, and 150 is not greater than 150.75, so
                    // the recursion stops after one round.
                    tv_ok_yue.setText((int) maxMoney+"");
                }

			}
		});
	
	}

	/**
	 * Both fields are assigned in initData and again in each successful bank or Alipay response,
	 * and onClick reads them to decide whether submission is allowed.
	 */
	private Date date;
	private SimpleDateFormat weekdayFormat;
	@SuppressLint({
	        "SimpleDateFormat", "NewApi"
	})
	@Override
	public void initData() {

		// All three requests are asynchronous, so the Saturday check below runs on the local time
		// now. Their responses may later change the submit button's background again.
		getyue();
		getbakinfo();
		getailipayinfo();
		long timestamp = System.currentTimeMillis();
		date = new java.util.Date(timestamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 EEEE");
		weekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
		// The button turns themeColor only when it is Saturday and the status is "1". In every
		// other case the background is left as the layout set it.
		if (weekdayFormat.format(date).equals("星期六")&&t_IsUserApprove.equals("1")) {
			tv_login.setBackground(mActivity.getResources().getDrawable(R.color.themeColor));
		}

	}

	/**
	 * Reads the approval status from SpUtils, defaulting to "0", and switches the rows to match.
	 * "0" shows the not-approved row and makes it clickable. "1" shows the approved row and makes
	 * the two method icons clickable. "2" and "3" hide the approved row and make the not-approved
	 * row clickable, and "3" also shows 认证中 and sets nookname to "2". Any other value changes
	 * nothing. The method runs again when Okname returns with request code 0.
	 */
	private void okname() {
		t_IsUserApprove = (String) SpUtils.getData(mActivity, SpUtils.t_IsUserApprove, "0");
		switch (t_IsUserApprove) {
		case "0":
			rl_no_okname.setVisibility(View.VISIBLE);
			rl_okname.setVisibility(View.GONE);
			findViewById(R.id.rl_no_okname).setOnClickListener(this);
			break;
		case "1":
			iv_zhifubao.setOnClickListener(this);
			iv_weixin.setOnClickListener(this);
			rl_no_okname.setVisibility(View.GONE);
			rl_okname.setVisibility(View.VISIBLE);
			break;
		case "2":
			rl_okname.setVisibility(View.GONE);
			findViewById(R.id.rl_no_okname).setOnClickListener(this);
			break;
		case "3":
			tv_oknameing.setText("认证中");
			nookname = "2";
			rl_okname.setVisibility(View.GONE);
			findViewById(R.id.rl_no_okname).setOnClickListener(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the first four and last four characters with four asterisks between them. For example,
	 * "6222021234567890" becomes "6222****7890". A value of eight characters or fewer returns an
	 * empty string, so nothing of it is shown.
	 */
	private String setka(String number) {
		String masked = "";
		if (number.length() > 8) {
			String head = number.substring(0, 4);
			String mask = "****";
			String tail = number.substring(number.length() - 4, number.length());
			masked = head + mask + tail;
		}
		return masked;
	}

	/**
	 * Sends the current user id and, on state "true" with a non-empty result, stores the result as
	 * maxMoney and shows its integer part as the input hint. Any other state leaves maxMoney
	 * unchanged.
	 */
	private void getyue() {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.ROOT_URL + NetConstant.GetUseAccount, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						if (!TextUtils.isEmpty(object.getString("result"))) {
						    maxMoney=Double.parseDouble(object.getString("result"));
							tv_ok_yue.setHint(  "可提现最大金额：" + (int)maxMoney  );
						}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The codes match the ones onClick uses: 0 for Okname, 101 for the two Alipay screens and
		// 102 for the two bank screens. resultCode is ignored, so the data is reloaded even when
		// the child screen is cancelled.
		switch (requestCode) {
		case 0:
			okname();
			break;
		case 101:
			getailipayinfo();
			break;
		case 102:
			getbakinfo();
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// The check uses the date stored by initData or by the last bank/Alipay response, not
			// the time of the tap. "EEEE" is formatted in Chinese, so Saturday is "星期六".
			if(!TextUtils.equals(weekdayFormat.format(date), "星期六")){
				ToastUtils.showToast(mActivity, "当前日期不可提现");
				return ;
			}
			// Approval is checked only after the weekday, so on other days the user sees the date
			// message even when not approved.
			if(!t_IsUserApprove.equals("1")){
				ToastUtils.showToast(mActivity, "抱歉，您还没有通过认证！");
				return;
			}
			tv_login.setBackground(mActivity.getResources().getDrawable(R.color.themeColor));
			comitinfo();
			break;
		case R.id.rl_no_okname:
			// Okname receives nookname, which is "0" unless okname found status "3".
			startActivityForResult(new Intent(mActivity, Okname.class).putExtra("nookname", nookname), 0);
			break;
		case R.id.rl_bundeailipay:// 添加支付宝
			startActivityForResult(new Intent(mActivity, BundAlipay.class), 101);
			break;
		case R.id.ll_pay_zhifubao:
		// bankGuid is cleared at once, while alipayGuid is filled in only when the Alipay response
		// arrives. This keeps comitinfo from seeing both methods set.
		case R.id.iv_zhifubao:// 选中支付宝
			iv_zhifubao.setBackground(getResources().getDrawable(R.drawable.checked));
			iv_weixin.setBackground(getResources().getDrawable(R.drawable.nocheck));
			getailipayinfo();
			bankGuid="";
			break;
		case R.id.tv_change: // 支付宝换绑
			startActivityForResult(new Intent(mActivity, ChangeAlipayAvtvity.class), 101);
			break;
		case R.id.rl_choseka: // 添加银行卡
			startActivityForResult(new Intent(mActivity, AddBankActivity.class), 102);
			break;
		case R.id.ll_pay_yinhang:
		// The mirror of the Alipay case: alipayGuid is cleared now, and bankGuid is refilled by
		// the bank response.
		case R.id.iv_weixin:// 选中银行卡
			iv_zhifubao.setBackground(getResources().getDrawable(R.drawable.nocheck));
			iv_weixin.setBackground(getResources().getDrawable(R.drawable.checked));
			getbakinfo();
			alipayGuid="";
			break;
		case R.id.tv_change1: // 银行卡换绑
			startActivityForResult(new Intent(mActivity, ChangeBankAvtvity.class), 102);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交信息
	 */
	private void comitinfo() {
		// Re-parses the amount so the check uses the field's final text. The amount must not
		// exceed maxMoney and must be greater than 99, so 99.5 passes and 99 is rejected.
		HashMap<String, String> params = (HashMap<String, String>) NetConstant.getmap("userGuid");

        if (!TextUtils.isEmpty(AtyUtils.getText(tv_ok_yue))) {
            inputMoney = Double.parseDouble("0" + AtyUtils.getText(tv_ok_yue));
        }
        if (inputMoney > maxMoney) {
            MyUtils.showToast(mActivity, "您的可提现为" + maxMoney + "元");
        }else{
		if (inputMoney > 99) {
			// The raw field text is sent, not the parsed value, so the leading "0" added for
			// parsing is not part of the request.
			params.put("money", AtyUtils.getText(tv_ok_yue));
			// Only the case where both identifiers are set is rejected. When one or neither is
			// set, the request goes out with the empty identifier as an empty string.
			if (!TextUtils.isEmpty(bankGuid) && !TextUtils.isEmpty(alipayGuid)) {
				MyUtils.showToast(mActivity, "请选择一种提现方式");
			} else {
				params.put("remark", "0");
				params.put("bankGuid", bankGuid);
				params.put("alipayGuid", alipayGuid);
				params.put("userGuid", MyApplication.mID);
				ShowDialog("正在提交...");
				// The filter does all the handling. It closes the progress dialog and reads
				// "state" with fastjson. "true" shows the server's result text and closes the
				// screen, another state only shows that text, and an empty or null body shows a
				// network message. The listener callbacks below only close the dialog.
				NetUtils.request(NetConstant.AddWithdrawal, params, Bean_Type.class, new ResultFilter() {
					@Override
					public String handle(String json) {
						dismissDialog();
						if (json != null && !json.equals("")) {
							com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
							if (obj.getString("state").equals("true")) {
								MyUtils.showToast(mActivity, obj.getString("result"));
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
					public void onSuccess(List<Bean_Type> temps) {
						dismissDialog();
					}

					@Override
					public void onError(VolleyError error) {
						dismissDialog();
					}
				});
			}
		} else {
            MyUtils.showToast(mActivity, "请输入大于100的金额");
		}
		}
	}

	@SuppressLint("NewApi")
	private void getailipayinfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.GetUserALiPay, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						JSONArray jsonArray = object.getJSONArray("result");
						alipayname = jsonArray.getJSONObject(0).getString("t_AlipayUser");
						alipynuber = jsonArray.getJSONObject(0).getString("t_AlipayNo");
						alipayGuid = jsonArray.getJSONObject(0).getString("Guid");
						tv_number.setText(setka(alipynuber) + "   " + "**"
								+ alipayname.subSequence(alipayname.length() - 1, alipayname.length()));
						rl_bundeailipay.setVisibility(View.GONE);
						ll_pay_zhifubao.setVisibility(View.VISIBLE);
						// Refreshes the shared date and weekday format that onClick checks. On
						// Saturday the button turns darkGray only when both identifiers are empty
						// and turns themeColor otherwise. Unlike initData, this check ignores the
						// approval status.
						long timestamp = System.currentTimeMillis();
						date = new java.util.Date(timestamp);
						SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 EEEE");
						weekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
						if (weekdayFormat.format(date).equals("星期六")) {
							if (TextUtils.isEmpty(bankGuid) && TextUtils.isEmpty(alipayGuid)) {
								tv_login.setBackground(mActivity.getResources().getDrawable(R.color.darkGray));
							} else {
								tv_login.setBackground(mActivity.getResources().getDrawable(R.color.themeColor));
							}
						}
					} else {
						// A state other than "true" swaps back to the bind row but leaves
						// alipayGuid at whatever value it held before.
						ll_pay_zhifubao.setVisibility(View.GONE);
						rl_bundeailipay.setVisibility(View.VISIBLE);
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

	@SuppressLint("NewApi")
	private void getbakinfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.GetUserBank, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						rl_choseka.setVisibility(View.GONE);
						ll_pay_yinhang.setVisibility(View.VISIBLE);
						tv_bank_name.setText("银行卡     "
								+ object.getJSONArray("result").getJSONObject(0).getString("t_BankName"));
						String name = object.getJSONArray("result").getJSONObject(0).getString("t_BankUser");
						tv_numbwe_name.setText(setka(object.getJSONArray("result").getJSONObject(0).getString("t_BankNo")) + "   " + "**"
								+ name.substring(name.length() - 1, name.length()));
						bankGuid = object.getJSONArray("result").getJSONObject(0).getString("Guid");
						long timestamp = System.currentTimeMillis();
						date = new java.util.Date(timestamp);
						SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 EEEE");
						weekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINA);
						if (weekdayFormat.format(date).equals("星期六")) {
							if (TextUtils.isEmpty(bankGuid) && TextUtils.isEmpty(alipayGuid)) {
								tv_login.setBackground(mActivity.getResources().getDrawable(R.color.darkGray));
							} else {
								tv_login.setBackground(mActivity.getResources().getDrawable(R.color.themeColor));
							}
						}
					} else {
						// A state other than "true" shows the add-card row again, and bankGuid
						// keeps its earlier value.
						ll_pay_yinhang.setVisibility(View.GONE);
						rl_choseka.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
                MyUtils.showToast(mActivity, "请检查网络");
			}
		});
	}

}
