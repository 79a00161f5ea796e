/*
 * Shows a read-only list of notices that arrive as a JSON array in the intent's "json" extra. The
 * "type" extra chooses the title ("1" official broadcast, "2" message notices, anything else
 * violation warnings) and how the array is parsed. After the list is shown, a request marks those
 * notices as read on the server: types "2" and "3" send the type, and any other type sends the
 * first notice's style.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;

import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.OfficiaiNoticeAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.MessageNotice;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.L;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看通知
 */
public class OfficiaiNoticeActivity extends BaseActivity{
	private PullToRefreshListView listView;
	private List<MessageNotice> messages = new ArrayList<MessageNotice>();
	/**
	 * Set only in the fastjson branch, from the first notice's t_Style. It stays null when that
	 * array is empty, and EditMessage still sends it.
	 */
	private String style;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_officiai_notice);
	}

	@Override
	public void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The notices come with the intent and nothing reloads them, so the list is not pulled.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void initData() {
		// Both extras are read from the launching intent, since nothing here downloads notices.
		String json = getIntent().getStringExtra("json");
		String type = getIntent().getStringExtra("type");
		if (type.equals("1")) {
			((TextView)findViewById(R.id.title)).setText("官方播报");
		}else if(type.equals("2")){
			((TextView)findViewById(R.id.title)).setText("消息通知");
		}else{
			((TextView)findViewById(R.id.title)).setText("违规警告");
			
		}
		L.i("json", json);
		// Types "2" and "3" use other key names, so they are mapped by hand: t_Alert goes to
		// t_Contents and t_Date to t_AddDate, and the type is stamped on each notice.
		if (type.equals("2")) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				L.i("jsonArray", jsonArray.length() + "././.");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MessageNotice messageNotice = new MessageNotice();
					messageNotice.t_Contents = jsonObject.getString("t_Alert");
					messageNotice.t_Title = jsonObject.getString("t_Title");
					messageNotice.t_AddDate = jsonObject.getString("t_Date");
					messageNotice.type = "2";
					messages.add(messageNotice);
				}
				OfficiaiNoticeAdapter adapter = new OfficiaiNoticeAdapter(
						mActivity, messages);
				listView.setAdapter(adapter);
				EditMessage1(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(type.equals("3")) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				L.i("jsonArray", jsonArray.length() + "././.");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MessageNotice messageNotice = new MessageNotice();
					messageNotice.t_Contents = jsonObject.getString("t_Alert");
					messageNotice.t_Title = jsonObject.getString("t_Title");
					messageNotice.t_AddDate = jsonObject.getString("t_Date");
					messageNotice.type = "3";
					messages.add(messageNotice);
				}
				OfficiaiNoticeAdapter adapter = new OfficiaiNoticeAdapter(
						mActivity, messages);
				listView.setAdapter(adapter);
				EditMessage1(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			// Here the JSON keys must match the MessageNotice field names, and the parsed list
			// replaces the field's list object.
			messages = JSON.parseArray(json, MessageNotice.class);
			OfficiaiNoticeAdapter adapter = new OfficiaiNoticeAdapter(mActivity, messages);
			listView.setAdapter(adapter);
			if (messages.size() > 0) {
				style = messages.get(0).t_Style;
			}
			EditMessage();
		}
	}

	// 通用消除未读信息
	private void EditMessage1(String type) {
		HashMap<String, String> params = (HashMap<String, String>) NetConstant
				.getmap("guid");
		params.put("guid", MyApplication.mID);
		params.put("type", type);
		NetUtils.request(NetConstant.EditRead, params, Bean_Type.class,
				new ResultFilter() {
					@Override
					public String handle(String json) {
						dismissDialog();
						L.i("消除未读信息", json);
						return null;
					}
				}, null);
	}

	// 消除未读
	private void EditMessage() {
		HashMap<String, String> params = (HashMap<String, String>) NetConstant
				.getmap("style");
		params.put("userGuid", MyApplication.mID);
		params.put("style", style);
		NetUtils.request(NetConstant.Readed_URL, params, Bean_Type.class,
				new ResultFilter() {
					@Override
					public String handle(String json) {
						dismissDialog();
						L.i("消除未读信息", json);
						return null;
					}
				}, null);
	}

}
