/*
 * Singleton that asks for missing runtime permissions. It keeps each request pending until the
 * activity forwards the result to notifyPermissionsChange, which then runs that request's action
 * at most once.
 */
package cn.melvirio.starsingleplay.chat.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限：请求后等待 Activity 的 onRequestPermissionsResult 转给 notifyPermissionsChange
 */
public class PermissionsManager {

	private static final PermissionsManager instance = new PermissionsManager();
	private final List<Pending> pending = new ArrayList<Pending>();

	public static PermissionsManager getInstance() {
		return instance;
	}

	public interface PermissionsResultAction {
		void onGranted();

		void onDenied(String permission);
	}

	private static class Pending {
		final Set<String> permissions = new HashSet<String>();
		final PermissionsResultAction action;

		Pending(PermissionsResultAction action) {
			this.action = action;
		}
	}

	/**
	 * 已有全部权限时立即执行 onGranted，否则请求缺少的权限
	 */
	public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
		Pending p = new Pending(action);
		for (String permission : permissions) {
			// Only permissions not yet granted are recorded and requested.
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				p.permissions.add(permission);
			}
		}
		if (p.permissions.isEmpty()) {
			action.onGranted();
			return;
		}
		pending.add(p);
		// The request code is always 1, so results are matched by permission name, not by code.
		ActivityCompat.requestPermissions(activity, p.permissions.toArray(new String[0]), 1);
	}

	/**
	 * 全部授予的请求执行 onGranted，有被拒绝的执行 onDenied；执行后的请求被移除
	 */
	public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
		// Actions run after the loop, so an action that starts a new request cannot change the
		// pending list while it is being iterated.
		List<Runnable> actions = new ArrayList<Runnable>();
		for (Iterator<Pending> it = pending.iterator(); it.hasNext();) {
			final Pending p = it.next();
			String denied = null;
			for (int i = 0; i < permissions.length; i++) {
				// Each reported permission is removed from every pending request that asked for
				// it, and the first denied one is recorded. For example, a request pending on
				// CAMERA and RECORD_AUDIO with only CAMERA reported and granted stays queued until
				// RECORD_AUDIO is reported.
				if (p.permissions.remove(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED && denied == null) {
					denied = permissions[i];
				}
			}
			final String deniedPermission = denied;
			// A request is finished when something was denied or no permission is left to wait
			// for.
			if (denied != null || p.permissions.isEmpty()) {
				it.remove();
				actions.add(new Runnable() {
					public void run() {
						if (deniedPermission == null) {
							p.action.onGranted();
						} else {
							p.action.onDenied(deniedPermission);
						}
					}
				});
			}
		}
		for (Runnable action : actions) {
			action.run();
		}
	}
}
