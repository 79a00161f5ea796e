package an.melvirio.appoaframework.application;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	/** Guid of the logged-in user, "0" when nobody is logged in. */
	public static String mID = "0";
	/** Live activities, kept by BaseActivity. */
	public List<Activity> list_activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		MyUtils.init(this);
	}
}
