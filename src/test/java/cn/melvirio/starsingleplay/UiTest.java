package cn.melvirio.starsingleplay;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.utils.SpUtils;

import stubserver.StubServer;

/** Base of the app's tests: the replacement server, and waiting for Volley's answers on the main looper. */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class UiTest {
	protected static StubServer server() {
		return AppRunner.SERVER;
	}

	protected static JSONObject state() {
		return AppRunner.SERVER.state();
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

	/** Logs in through the app's login screen, as a user would, and waits until the app holds the session. */
	protected static void login(String phone, String password) {
		LoginActvity1 screen = Robolectric.buildActivity(LoginActvity1.class).setup().get();
		((TextView) screen.findViewById(R.id.ev_phone)).setText(phone);
		((TextView) screen.findViewById(R.id.ev_pastwd)).setText(password);
		screen.findViewById(R.id.tv_login).performClick();
		waitFor(() -> (boolean) SpUtils.getData(screen, "is_Login", false));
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
}
