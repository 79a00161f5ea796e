package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.utils.SpUtils;

import stubserver.StubServer;

/** Base of the app's tests: the replacement server, and waiting for Volley's answers on the main looper. */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class UiTest {
	protected static final Random RND = new Random();

	protected static StubServer server() {
		return AppRunner.SERVER;
	}

	protected static JSONObject state() {
		return AppRunner.SERVER.state();
	}

	/** Has the server answer the app's next call of this URL with this body ("" an empty body, null a failed request). */
	protected static void answer(String url, String body) {
		server().answerOnce(url.substring(url.lastIndexOf('/') + 1), body);
	}

	/** Idles the main looper until the condition holds; fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** How many answers NetUtils passed over because the screen's handler threw on them. */
	protected static long handlerFailures() {
		return ShadowLog.getLogsForTag("NetUtils").stream().filter(l -> l.msg.startsWith("handle failed")).count();
	}

	/** Pulls the scroll view up from its bottom with a finger, as for the next page. */
	protected static void pullUp(PullToRefreshBase<ScrollView> v) {
		waitFor(() -> {
			v.getRefreshableView().fullScroll(View.FOCUS_DOWN);
			return !v.getRefreshableView().canScrollVertically(1);
		});
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 600, 0));
		for (int y = 580; y >= 0; y -= 20) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	/** Logs in through the app's login screen, as a user would, and waits until the app holds the session. */
	protected static void login(String phone, String password) {
		LoginActvity1 screen = Robolectric.buildActivity(LoginActvity1.class).setup().get();
		((TextView) screen.findViewById(R.id.ev_phone)).setText(phone);
		((TextView) screen.findViewById(R.id.ev_pastwd)).setText(password);
		screen.findViewById(R.id.tv_login).performClick();
		waitFor(() -> (boolean) SpUtils.getData(screen, "is_Login", false));
	}

	/** Pulls the list with a finger: down from its top (to refresh) or up from its bottom (for the next page). */
	protected static void pull(PullToRefreshListView v, boolean down) {
		ListView l = v.getRefreshableView();
		int last = l.getCount() - 1;
		l.setSelection(down ? 0 : last);
		waitFor(() -> down ? !l.canScrollVertically(-1) : !l.canScrollVertically(1));
		int from = down ? 100 : 700, step = down ? 20 : -20;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 30; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, from + i * step, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, from + 30 * step, 0));
	}

	/** Every shown text under the view, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	protected static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The text of the TextView with this id under the view. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits for the next screen of the app started from "from" (system requests such as permissions are passed over). */
	protected static Intent started(Activity from) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null && i[0].getComponent() != null);
		return i[0];
	}

	/** Waits for the next screen started from "from", checks its class and runs it. */
	protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent i = started(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** As follow, giving the screen. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		return follow(from, cls).get();
	}

	/** The server's records of the collection that match (none while the server has not made the collection). */
	protected static List<JSONObject> where(String coll, Predicate<JSONObject> p) {
		synchronized (state()) {
			JSONArray a = state().getJSONArray(coll);
			return a == null ? new ArrayList<>() : a.stream().map(o -> (JSONObject) o).filter(p).collect(Collectors.toList());
		}
	}

	/** The server's records of the collection with this value under the key. */
	protected static List<JSONObject> where(String coll, String key, Object value) {
		return where(coll, o -> value.equals(o.get(key)));
	}

	/** The first of those records, or null. */
	protected static JSONObject first(String coll, String key, Object value) {
		List<JSONObject> l = where(coll, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** A phone number no user on the server has. */
	protected static String newPhone() {
		String p;
		do p = String.format("139%08d", RND.nextInt(100000000)); while (first("users", "t_UserMobile", p) != null);
		return p;
	}

	/** A new user on the server: a copy of the seed user with this phone, with its own Guid and phone and no chat id, then these fields (key, value...). */
	protected static JSONObject newUser(String seedPhone, Object... kv) {
		synchronized (state()) {
			JSONObject u = (JSONObject) first("users", "t_UserMobile", seedPhone).clone();
			u.remove("t_HX");
			u.put("Guid", UUID.randomUUID().toString());
			u.put("t_UserMobile", newPhone());
			for (int i = 0; i < kv.length; i += 2) u.put((String) kv[i], kv[i + 1]);
			state().getJSONArray("users").add(u);
			return u;
		}
	}

	/** POSTs a form (key, value...) to the replacement server and gives its JSON answer. */
	protected static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server().rootUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** As call, for setup that has to succeed. */
	protected static JSONObject post(String path, String... kv) throws Exception {
		JSONObject r = call(path, kv);
		assertEquals(r.toJSONString(), "true", r.getString("state"));
		return r;
	}

	/** The size of a file the server serves (0 when it has none). */
	protected static int get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().rootUrl() + path).openConnection();
		if (c.getResponseCode() != 200) return 0;
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes().length;
		}
	}
}
