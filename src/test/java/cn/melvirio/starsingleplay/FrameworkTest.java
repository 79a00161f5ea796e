/*
 * Tests the request layer and the stored session. NetUtils.request is checked against a raw POST
 * of the same form to the test server: its filter gets the body as sent, a filter result leads to
 * onSuccess, a null one to onFilterError with the body, and a failed request to onError alone.
 * Each request must end in exactly one callback, which the calls list records. The login record
 * kept through SpUtils is read back by NetConstant, and clearing it keeps the phone remembered in
 * the PWD_NAME preferences.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.SpUtils;

/** The request path every screen rests on, and the stored session the app reads back. */
public class FrameworkTest extends UiTest {
	/**
	 * One tag per callback, in the order they arrive; cleared before each new request so its size
	 * counts that request's callbacks only.
	 */
	private final List<String> calls = new ArrayList<>();

	private ResultListener<JSONObject> recorder() {
		return new ResultListener<JSONObject>() {
			public void onSuccess(List<JSONObject> list) {
				// The list size shows how many objects the filtered text parsed into.
				calls.add("success " + list.size());
			}

			public void onFilterError(String result) {
				calls.add("filterError " + result);
			}

			public void onError(VolleyError error) {
				calls.add("error");
			}
		};
	}

	@Test
	public void netUtilsHandsTheBodyOnUnchangedAndEachRequestEndsInExactlyOneCallback() throws Exception {
		// The parameter map for styleName, then given the notice name to ask for.
		Map<String, String> params = NetConstant.getmap("styleName");
		params.put("styleName", "订单说明");
		// The same form sent by a raw POST outside NetUtils, so the expected body does not depend
		// on the code under test.
		String expected = post(NetConstant.GetNotice, "styleName=" + java.net.URLEncoder.encode("订单说明", "UTF-8"));
		String[] seen = new String[1];
		NetUtils.request(NetConstant.GetNotice, params, JSONObject.class, json -> {
			seen[0] = json;
			// Keeps the raw body and hands on its result field, which NetUtils parses into one
			// JSONObject for "success 1".
			return JSONObject.parseObject(json).getString("result");
		}, recorder());
		waitFor(() -> calls.size() == 1);
		assertEquals(expected, seen[0]);
		assertEquals("success 1", calls.get(0));

		// A filter that finds no data ends in onFilterError with the body; a failed request ends in onError alone.
		calls.clear();
		// A filter that returns null ends in onFilterError carrying the body just as the server
		// sent it.
		NetUtils.request(NetConstant.GetNotice, params, JSONObject.class, json -> null, recorder());
		waitFor(() -> calls.size() == 1);
		assertEquals("filterError " + expected, calls.get(0));
		calls.clear();
		seen[0] = null;
		// An endpoint the server does not have: the filter must not run, so seen stays null.
		NetUtils.request(NetConstant.PATH + "/Nothing.asmx/Here", params, JSONObject.class, json -> seen[0] = json, recorder());
		waitFor(() -> calls.size() == 1);
		// After the first callback, the sleep and the final wait give any second callback time to
		// arrive before the list is checked to hold only "error".
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(List.of("error"), calls);
		assertNull(seen[0]);
	}

	@Test
	public void theLoginRecordIsReadBackThroughNetConstantAndLogoutKeepsTheRememberedPassword() {
		login("13800138002", "123456");
		JSONObject user = state().getJSONArray("users").stream().map(u -> (JSONObject) u)
				.filter(u -> "13800138002".equals(u.getString("t_UserMobile"))).findFirst().get();
		assertEquals(user.getString("t_NickName"), NetConstant.getNickName());
		assertEquals(user.getString("Guid"), NetConstant.getUserId());
		// The avatar is the server's image path followed by the stored t_UserPic.
		assertEquals(NetConstant.Images + user.getString("t_UserPic"), NetConstant.getUserAvatar());
		// The remembered phone is stored apart from the login record, in the PWD_NAME preferences.
		SpUtils.putData1(MyUtils.getContext(), "phone", "13800138002");
		SpUtils.clearData(MyUtils.getContext());
		// With the record cleared, the user id reads "0".
		assertEquals("0", NetConstant.getUserId());
		assertEquals("13800138002", MyUtils.getContext().getSharedPreferences("PWD_NAME", 0).getString("phone", ""));
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Asking for output turns the connection's default GET into a POST with the form as body.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			// The body is read as UTF-8, the same charset the form was written in.
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
