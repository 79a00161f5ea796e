/*
 * Lets the signed-in user replace the bank card bound to their account. On start it fetches the
 * current card, keeps its bank id, record Guid and holder name, and shows the card number masked.
 * Tapping the bank row loads the bank list into a bottom popup, and a pick there overwrites the
 * bank id. The code button requests an SMS code, which the response returns, and starts a
 * countdown. Saving checks the typed holder name and code against the fetched values, then posts
 * the new card with type "2" and the fetched Guid, and finishes with result code 110.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.CardList;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.PopBottomList;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBankAvtvity extends BaseActivity implements View.OnClickListener {
	private Button btn_addbank_ok;
	private TextView tv_addbank_choose;
	private LinearLayout ll_addbank_choose;
	private PopBottomList popBottomList;
	private EditText et_addbank_name;
	private EditText et_addbank_num;
	private EditText et_name;
	private EditText ev_code;
	/**
	 * Banks from the last GetBank response; popup positions index straight into this list, so it
	 * must stay in the same order as the popup items.
	 */
	private List<CardList> cards = new ArrayList<CardList>();
	/**
	 * Starts as the current card's t_BankId from getbakinfo and is replaced when a bank is picked;
	 * sent as bankId on save.
	 */
	private String bankinfo_id = "";
	private String bankinfo_name = "";
	/**
	 * Holder of the current card; bindCard requires et_name to match it exactly, so until
	 * getbakinfo succeeds only an empty name passes that check.
	 */
	String t_BankUser = "";
	/**
	 * Guid of the existing bank record, sent as guid with the type "2" save request.
	 */
	String Guid = "";
	private TextView tv_code;
	private InputMethodManager inputMethodManager;
	/**
	 * Bank names handed to the popup, built in the same order as cards.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> list1 = new ArrayList<String>();
	private TextView tv_chuange_number;

	@Override
	public void onCreateThisActivity() {
		// Fetched before the layout so hideSoftKeyboard has it; that method still checks for null.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.layout_changebank);
	}

	private void hideSoftKeyboard() {
		// Hiding needs the focused view's window token, so nothing happens when the window is
		// already in the hidden state or no view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null && inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "银行卡修改", "保存", false, null);
		popBottomList = new PopBottomList(mActivity);
		tv_addbank_choose = (TextView) findViewById(R.id.tv_addbank_choose);
		btn_addbank_ok = (Button) findViewById(R.id.btn_addbank_ok);
		ll_addbank_choose = (LinearLayout) findViewById(R.id.ll_addbank_choose);
		et_addbank_name = (EditText) findViewById(R.id.et_addbank_name);
		et_addbank_num = (EditText) findViewById(R.id.et_addbank_num);
		ev_code = (EditText) findViewById(R.id.ev_code);
		tv_code = (TextView) findViewById(R.id.tv_code);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_chuange_number = (TextView) findViewById(R.id.tv_chuange_number);
	}

	@Override
	public void initData() {
		ll_addbank_choose.setOnClickListener(this);
		btn_addbank_ok.setOnClickListener(this);
		popBottomList.setOnClickListItemListener(new PopBottomList.OnClickListItemListener() {
			@Override
			public void onClickListItem(String item, int position) {
				tv_addbank_choose.setText(item);
				if (cards != null && cards.size() > 0) {
					CardList cardList = cards.get(position);
					bankinfo_id = cardList.Id;
					bankinfo_name = cardList.t_BankName;
				}
			}
		});
		tv_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getCode();
			}
		});
		// Loads the current card only after listeners are set, since its error path touches
		// tv_code.
		getbakinfo();
	}

	// Masks the middle of a card number, keeping the first and last four digits
	private String setka(String str) {
		// Only strings longer than nine characters are masked, always with four stars:
		// "6222021234567890" (16) becomes "6222****7890", while a nine-character string comes back
		// unchanged.
		if (str.length() > 9) {
			String mask = "****";
			String pre = str.substring(0, 4);
			String end = str.substring(str.length() - 4, str.length());
			str = pre + mask + end;
		}
		return str;
	}

	// 获取账户信息
	private void getbakinfo() {
		Map<String, String> params = new HashMap<String, String>();
		// Token is the AES encoding of the parameter name, while userGuid itself is sent in plain
		// form.
		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", MyApplication.mID);
		MyHttpUtils.request(NetConstant.GetUserBank, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String results) {
				dismissDialog();
				System.out.println(results);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(results);
					// Only the first element of result is read; an empty array throws
					// JSONException, which is caught, leaving the fields at their earlier values.
					if (jsonObject.getString("state").equals("true")) {
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						bankinfo_id = jsonArray.getJSONObject(0).getString("t_BankId");
						Guid = jsonArray.getJSONObject(0).getString("Guid");
						String bankNo = jsonArray.getJSONObject(0).getString("t_BankNo");
						// This masked text is later sent as remark by getCode.
						tv_chuange_number.setText(setka(bankNo));
						t_BankUser = jsonArray.getJSONObject(0).getString("t_BankUser");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				tv_code.setEnabled(true);
				MyUtils.showToast(mActivity, "联网失败，请检查网络。");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_addbank_choose:
			hideSoftKeyboard();
			getCardList();
			break;
		case R.id.btn_addbank_ok:
			bindCard();
			break;
		}
	}

	// 绑定银行卡信息
	private void bindCard() {
		// Checks run in this order and the first failure shows its message and stops; the
		// holder-name match comes before any empty-field check.
		if (!t_BankUser.equals(AtyUtils.getText(et_name))) {
			AtyUtils.showShort(mActivity, "持卡人验证失败", false);
		} else if (AtyUtils.isTextEmpty(tv_addbank_choose)) {
			AtyUtils.showShort(mActivity, "请选择银行", false);
		} else if (AtyUtils.isTextEmpty(et_addbank_name)) {
			AtyUtils.showShort(mActivity, "请输入姓名", false);
		} else if (AtyUtils.isTextEmpty(et_addbank_num)) {
			AtyUtils.showShort(mActivity, "请输入卡号", false);
		} else if (AtyUtils.getText(et_addbank_num).length() < 16) {
			AtyUtils.showShort(mActivity, "请输入正确的卡号", false);
		} else if (AtyUtils.isTextEmpty(ev_code)) {
			AtyUtils.showShort(mActivity, "请获取验证码", false);
		} else if (!AtyUtils.getText(ev_code).equals(code)) {
			AtyUtils.showShort(mActivity, "验证码错误", false);
		}
		else {
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				Map<String, String> params = NetConstant.getmap("userGuid");
				params.put("userGuid", MyApplication.mID);
				params.put("cardUser", AtyUtils.getText(et_addbank_name));
				params.put("bankCardNO", AtyUtils.getText(et_addbank_num));
				params.put("bankId", bankinfo_id);
				params.put("type", "2");
				params.put("guid", Guid);
				System.out.println(params.toString());
				MyHttpUtils.request(NetConstant.AddOrModifyBank, params, new Response.Listener<String>() {

					@Override
					public void onResponse(String results) {
						System.out.println(results);

						try {
							JSONObject jsonObject = new JSONObject(results);
							if (jsonObject.getString("state").equals("true")) {
								MyUtils.showToast(mActivity, jsonObject.getString("result"));
								// Result 110 reports success to the caller; on a non-true state
								// the server's message is shown and the screen stays open.
								ChangeBankAvtvity.this.setResult(110);
								finish();
							} else {
								MyUtils.showToast(mActivity, jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyUtils.showToast(mActivity, "联网失败，请检查网络。");
					}
				});
			} else {
				// With no connection nothing is sent; ZmNetUtils.setNetworkConnect handles that
				// case instead.
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}

	private void getCardList() {
		if (HaveNet.isConn(mActivity)) {
			ShowDialog("加载中...");
			Map<String, String> params = NetConstant.getmap("Token");
			// The filter does all the work: it parses the response, rebuilds cards and list, and
			// shows the popup, then returns null. The ResultListener callbacks below only dismiss
			// the dialog.
			NetUtils.request(NetConstant.GetBank, params, Bean_Type.class, new ResultFilter() {

				@Override
				public String handle(String results) {
					if (TextUtils.isEmpty(results)) {
						ToastUtils.showToast(mActivity, "网络不给力");
						dismissDialog();
						return null;
					}
					System.out.println(results);
					dismissDialog();
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(results);
					if (jsonObject.getString("state").equals("true")) {
						cards.clear();
						com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("result");
						// cards is reassigned to the parsed list, which may be null; the next
						// check handles that before indexing.
						cards = JSON.parseArray(array.toJSONString(), CardList.class);
						if (cards != null && cards.size() > 0) {
							list.clear();
							for (int i = 0; i < cards.size(); i++) {
								list.add(cards.get(i).t_BankName);
								list1.add(cards.get(i).Id);
							}
							if (list != null && list.size() > 0 && popBottomList != null) {
								// The popup is anchored to the save button and opens only when at
								// least one bank came back.
								popBottomList.show(btn_addbank_ok, "选择银行", list);
							}
						}
					}
					return null;
				}
			}, new ResultListener<Bean_Type>() {

				@Override
				public void onFilterError(String error) {
					dismissDialog();
				}

				@Override
				public void onSuccess(List<Bean_Type> list) {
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
	 * Filled from the SMS response's code field and compared with ev_code in bindCard.
	 */
	String code = "";
	boolean getCode;

	private void getCode() {
		ShowDialog("获取验证码...");
		// Disabled so the code cannot be requested again until the request fails or the countdown
		// ends.
		tv_code.setEnabled(false);
		// The stored mobile number defaults to "0" when none is saved; it is sent AES-encoded.
		String phone = (String) SpUtils.getData(mActivity, "t_UserMobile", "0");
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode("userMobile"));
		params.put("userMobile", AESUtils.encode(phone));
		params.put("type", "4");
		params.put("remark", AtyUtils.getText(tv_chuange_number));
		MyHttpUtils.request(NetConstant.SMS_WebService, params, new Response.Listener<String>() {

			@SuppressLint({ "NewApi", "ResourceAsColor" })
			@Override
			public void onResponse(String results) {
				dismissDialog();
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(results);
				// A null parse result or a non-true state re-enables the button without starting
				// the countdown.
				if (jsonObject != null && jsonObject.getString("state").equals("true")) {
					getCode = true;
					code = jsonObject.getString("code");
					tv_code.setBackground(mActivity.getResources().getDrawable(R.drawable.shap_liuyan2));
					tv_code.setTextColor(mActivity.getResources().getColor(R.color.white));
					startTimeer(60);
				} else {
					tv_code.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				tv_code.setEnabled(true);
				MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
			}
		});
	}

	/**
	 * Each call sleeps about 1.01 s on a worker thread and then posts to the UI thread. While time
	 * > 0 it shows the remaining seconds and chains time - 1; at 0 it restores the button. From 60
	 * that gives 61 sleeps, showing 60 down to 1, about 61.6 s in all.
	 */
	protected void startTimeer(final int time) {// 60秒
		ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1010);
				if (time > 0) {
					ThreadUtils.runUIThread(new Runnable() {
						@Override
						public void run() {
							tv_code.setText(time + "秒后重新获取");
							startTimeer(time - 1);
						}
					});
				} else {
					ThreadUtils.runUIThread(new Runnable() {
						@SuppressLint({ "ResourceAsColor", "NewApi" })
						@Override
						public void run() {
							tv_code.setEnabled(true);
							tv_code.setText("获取");
							tv_code.setBackground(mActivity.getResources().getDrawable(R.drawable.shap_liuyan3));
							tv_code.setTextColor(mActivity.getResources().getColor(R.color.white));
						}
					});
				}
			}
		});
	}

}
