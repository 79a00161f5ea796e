/*
 * Adds a bank card to the user's account. Tapping the bank field hides the keyboard, then
 * getCardList fetches the available banks and shows their names in a bottom popup. Picking an
 * entry stores that bank's id and name in fields. The confirm button runs bindCard, which
 * validates the three inputs and posts them with the stored bank id. On a "true" state the
 * activity closes.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.CardList;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.PopBottomList;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The name and card-number inputs, plus the bank label, are the three fields bindCard checks
	 * for emptiness.
	 */
	private EditText et_addbank_name, et_addbank_num;
	private TextView tv_addbank_choose;
	private Button btn_addbank_ok;
	private PopBottomList popBottomList;
	/**
	 * Banks from the last successful fetch; a popup position is used directly as an index into
	 * this list.
	 */
	private List<CardList> cards = new ArrayList<CardList>();
	/**
	 * Bank names handed to the popup, built in the same order as cards so positions line up.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> list1 = new ArrayList<String>();
	/**
	 * Id of the chosen bank, sent as bankId; stays empty until a popup pick happens while cards is
	 * non-empty.
	 */
	private String bankinfo_id = "";
	private String bankinfo_logo = "";
	private String bankinfo_name = "";
	private InputMethodManager inputMethodManager;

	@Override
	public void onCreateThisActivity() {
		// Kept so hideSoftKeyboard can close the keyboard later without looking up the service
		// again.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_addbank);
	}

	private void hideSoftKeyboard() {
		// Only acts when the window's soft input state is not already hidden and some view holds
		// focus, because the focused view's window token is needed to hide the keyboard.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			if (inputMethodManager != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "添加银行卡", null, false, null);
		et_addbank_name = (EditText) findViewById(R.id.et_addbank_name);
		et_addbank_num = (EditText) findViewById(R.id.et_addbank_num);
		tv_addbank_choose = (TextView) findViewById(R.id.tv_addbank_choose);
		btn_addbank_ok = (Button) findViewById(R.id.btn_addbank_ok);
		popBottomList = new PopBottomList(mActivity);
		tv_addbank_choose.setOnClickListener(this);
	}

	@Override
	public void initData() {
		btn_addbank_ok.setOnClickListener(this);
		// A pick shows the chosen name in the bank field and, if cards is non-empty, copies that
		// bank's id and name. For example, position 2 reads cards.get(2), the same bank as
		// list.get(2).
		popBottomList
				.setOnClickListItemListener(new PopBottomList.OnClickListItemListener() {

					@Override
					public void onClickListItem(String item, int position) {
						tv_addbank_choose.setText(item);
						if (cards != null && cards.size() > 0) {
							CardList card = cards.get(position);
							bankinfo_id = card.Id;
							bankinfo_name = card.t_BankName;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addbank_choose:// 选择银行
			// The keyboard is closed before the bank popup opens.
			hideSoftKeyboard();
			getCardList();
			break;
		case R.id.btn_addbank_ok:
			// 保存
			bindCard();// 绑定银行卡
			break;
		}
	}

	// 绑定银行卡
	private void bindCard() {
		// The checks run in order (bank, then name, then card number), and only the first empty
		// one is reported. The network is checked only after all three are filled.
		if (AtyUtils.isTextEmpty(tv_addbank_choose)) {
			AtyUtils.showShort(mActivity, "请选择银行", false);
		} else if (AtyUtils.isTextEmpty(et_addbank_name)) {
			AtyUtils.showShort(mActivity, "请输入姓名", false);
		} else if (AtyUtils.isTextEmpty(et_addbank_num)) {
			AtyUtils.showShort(mActivity, "请输入卡号", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = NetConstant.getmap("userGuid");
			// Map.put replaces any userGuid value getmap already set, so the current user's id is
			// what gets sent.
			params.put("userGuid", MyApplication.mID);
			params.put("cardUser", AtyUtils.getText(et_addbank_name));
			params.put("bankCardNO", AtyUtils.getText(et_addbank_num));
			params.put("bankId", bankinfo_id);
			params.put("type", "1");
			params.put("guid", "");
			System.out.println(params.toString());
			MyHttpUtils.request(NetConstant.AddOrModifyBank, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println(response);
							try {
								JSONObject json = new JSONObject(response);
								// Success and failure both show the server's result text; only
								// "true" closes the screen. Malformed JSON is printed and the
								// screen stays open.
								if (json.getString("state").equals("true")) {
									MyUtils.showToast(mActivity,
											json.getString("result"));
									AddBankActivity.this.finish();
								} else {
									MyUtils.showToast(mActivity,
											json.getString("result"));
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
			// With no connection, control goes to ZmNetUtils.setNetworkConnect instead of sending
			// the request.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private void getCardList() {
		if (HaveNet.isConn(mActivity)) {
			// Every path through the filter and the listener dismisses this dialog.
			ShowDialog("加载中...");
			Map<String, String> params = NetConstant.getmap("Token");
			NetUtils.request(NetConstant.GetBank, params, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String result) {
							// A null or empty body shows a toast, closes the dialog and stops.
							// Nothing is parsed.
							if (TextUtils.isEmpty(result)) {
								ToastUtils.showToast(mActivity, "网络不给力");
								dismissDialog();
								return null;
							}
							System.out.println(result);
							dismissDialog();
							com.alibaba.fastjson.JSONObject json = JSON
									.parseObject(result);
							if (json.getString("state").equals("true")) {
								// The list is cleared and then replaced by a freshly parsed one.
								// Afterwards cards holds only this response's banks.
								cards.clear();
								JSONArray jarray = json
										.getJSONArray("result");
								cards = JSON.parseArray(jarray.toJSONString(),
										CardList.class);
								if (cards != null && cards.size() > 0) {
									// The names are rebuilt from scratch, so the popup never shows
									// banks from an earlier fetch. The popup is anchored to the
									// confirm button.
									list.clear();
									for (int i = 0; i < cards.size(); i++) {
										list.add(cards.get(i).t_BankName);
										list1.add(cards.get(i).Id);
									}
									if (list != null && list.size() > 0
											&& popBottomList != null) {
										popBottomList.show(btn_addbank_ok,
												"选择银行", list);
									}
								}
							}
							// The filter always returns null and does all its work itself. The
							// listener callbacks below only dismiss the dialog.
							return null;
						}
					}, new ResultListener<Bean_Type>() {

						@Override
						public void onFilterError(String errorCode) {
							dismissDialog();
						}

						@Override
						public void onSuccess(List<Bean_Type> beans) {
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
}
