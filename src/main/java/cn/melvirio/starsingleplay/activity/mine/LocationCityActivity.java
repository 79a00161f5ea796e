/*
 * Shows a searchable list of cities, indexed by letter, fetched from City_WebService, and returns
 * the city the user picks. initData requests the list, and a "true" reply goes to storeUser, which
 * gives each LocationCity.DataBean an index letter and pushes the entries to the SortAdapter.
 * Typing in the search box filters datasAll by name substring or pinyin prefix, and touching a
 * sidebar letter scrolls to that section. Choosing a row sets RESULT_OK with "city" and "ID"
 * extras and finishes.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.LocationCity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.weight.side.SideBar;
import cn.melvirio.starsingleplay.weight.side.SortAdapter;
import cn.melvirio.starsingleplay.weight.sidebar.CharacterParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：城市定位
 */
public class LocationCityActivity extends BaseActivity {

	private EditText et_location_city;
	private TextView tv_location_cancel, tv_location_city;
	private SideBar sidebar_citys;
	private ListView lv_citys;
	private SortAdapter adapter;
	private TextView mTextDialog;
	/**
	 * Master list of every fetched city; storeUser appends to it and filterData builds the shown
	 * subset from it.
	 */
	private List<LocationCity.DataBean> datasAll = new ArrayList<>();

	/**
	 * Needs both the manager and a focused view, because the window token comes from the focused
	 * view.
	 */
	public void hideSoftKeyboard() {
		if (zmInputMethodManager != null && getCurrentFocus() != null) {
			zmInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected InputMethodManager zmInputMethodManager;

	@Override
	public void onCreateThisActivity() {
		// Obtained here so that hideSoftKeyboard can use it once the list starts receiving
		// touches.
		zmInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_location_city);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "选择城市", "", false, null);
		et_location_city = (EditText) findViewById(R.id.et_location_city);// 搜索框
		tv_location_cancel = (TextView) findViewById(R.id.tv_location_cancel);// 取消按钮
		tv_location_city = (TextView) findViewById(R.id.tv_location_city);
		// The current city comes from the "city" extra; if the extra is missing, "null" shows
		// after the label.
		tv_location_city.setText("当前城市：" + getIntent().getStringExtra("city"));
		mTextDialog = (TextView) findViewById(R.id.tv_dialog);
		sidebar_citys = (SideBar) findViewById(R.id.sidebar_citys);
		sidebar_citys.setTextView(mTextDialog);
		lv_citys = (ListView) findViewById(R.id.lv_citys);
		adapter = new SortAdapter(mActivity, datasAll);
		lv_citys.setAdapter(adapter);
		initListener();
		
	}

	private void initListener() {
		tv_location_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only afterTextChanged acts, re-filtering the list after every edit.
		et_location_city.addTextChangedListener(new TextWatcher() {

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
				filterData(s.toString());
			}
		});
		sidebar_citys.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps to the first row of the section for the touched letter's first character;
				// -1 means there is no such section, and the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_citys.setSelection(position);
				}
			}
		});
		// Returning false lets the list still handle the touch for scrolling, while any touch also
		// hides the keyboard.
		lv_citys.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position, String title, LocationCity.DataBean data) {
				// The caller receives the city name under "city" and its Id under "ID".
				setResult(RESULT_OK, new Intent().putExtra("city", title).putExtra("ID", data.Id));
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Sends the map from NetConstant.getmap("Token"); a "true" state passes the "result" array
		// to storeUser, any other state shows the server message, and an empty reply shows a
		// network toast.
		Map<String, String> params = NetConstant.getmap("Token");
		ShowDialog("正在加载，请稍后...");
		NetUtils.request(NetConstant.City_WebService, params,
				Bean_Type.class, new ResultFilter() {
					@Override
					public String handle(String json) {
						dismissDialog();
						System.out.println(json);
						String state = "";
						if (json != null && !json.equals("")) {
							JSONObject obj = JSON.parseObject(json);
							state = obj.getString("state");
							if (state.equals("true")) {
								JSONArray jsonArray = obj.getJSONArray("result");
								storeUser(mActivity, jsonArray);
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
					public void onSuccess(List<Bean_Type> temp) {
						dismissDialog();
						
					}

					@Override
					public void onError(VolleyError error) {
						dismissDialog();
						
					}});
	}

	@SuppressLint("DefaultLocale")
	public void storeUser(Context cxt, JSONArray array) {
		// Index letter rule: the first character of the uppercased pinyin from CharacterParser, so
		// a name whose pinyin is BEIJING gets "B"; names starting with 亳, 漯 or 濮 get fixed
		// letters, and "#" is used when the name is null, the pinyin is empty or the letter is not
		// A–Z.
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = (JSONObject) array.get(i);
			LocationCity.DataBean dataHot = new LocationCity.DataBean();
			dataHot.Id=object.getString("Id");
			dataHot.t_CityName=object.getString("t_CityName");
			String letter = object.getString("t_CityName");
			if (letter != null) {
				String sell = CharacterParser.getInstance().getSelling(letter)
						.toUpperCase();
				System.out.println("letter" + sell);
				if (sell != null && sell.length() > 0) {
					if (letter.startsWith("亳")) {
						letter = "B";
					} else if (letter.startsWith("漯")) {
						letter = "L";
					} else if (letter.startsWith("濮")) {
						letter = "P";
					} else {
						letter = sell.substring(0, 1);
					}
					if (!isWord(letter)) {// 非字母开头
						letter = "#";
					}
				} else {
					letter = "#";
				}
			} else {
				letter = "#";
			}
			dataHot.pinyin = letter;
			datasAll.add(dataHot);
		}
		// The adapter receives the whole accumulated list after each load.
		adapter.updateListView(datasAll);
	}

	/**
	 * True only for one or more ASCII letters; null returns false.
	 */
	private boolean isWord(String letter) {
		if (letter != null) {
			return letter.matches("[a-zA-Z]+");
		}
		return false;
	}

	/**
	 * Empty text restores the full list by passing datasAll itself; otherwise it keeps cities
	 * whose name contains the text or whose getSelling output starts with it, and that prefix
	 * check is case-sensitive.
	 */
	private void filterData(String filterStr) {
		List<LocationCity.DataBean> filterDateList = new ArrayList<>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = datasAll;
		} else {
			filterDateList.clear();

			for (LocationCity.DataBean sortModel : datasAll) {
				String name = sortModel.t_CityName;
				if (name.indexOf(filterStr.toString()) != -1
						|| CharacterParser.getInstance().getSelling(name)
								.startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		adapter.updateListView(filterDateList);
	}
}
