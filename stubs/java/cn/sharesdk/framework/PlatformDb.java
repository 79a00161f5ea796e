// Stand-in for the share SDK's PlatformDb: the signed-in account of one platform, kept in the app's preferences.
// The account id is derived from the platform name and a random id this install keeps, so it is stable per device.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
	private final SharedPreferences prefs, device;
	private final String platform;

	PlatformDb(Context context, String platform) {
		this.platform = platform;
		prefs = context.getSharedPreferences("ShareSDK_" + platform, Context.MODE_PRIVATE);
		device = context.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs.getString("userId", "");
	}

	public String getUserName() {
		return prefs.getString("userName", "");
	}

	public String getUserIcon() {
		return prefs.getString("userIcon", "");
	}

	public String getUserGender() {
		return prefs.getString("userGender", "");
	}

	void signIn() {
		if (!getUserId().isEmpty()) {
			return;
		}
		String deviceId = device.getString("device", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			device.edit().putString("device", deviceId).commit();
		}
		String id = UUID.nameUUIDFromBytes((platform + deviceId).getBytes()).toString().replace("-", "");
		prefs.edit().putString("userId", id).putString("userName", platform + "用户" + id.substring(0, 6)).commit();
	}
}
