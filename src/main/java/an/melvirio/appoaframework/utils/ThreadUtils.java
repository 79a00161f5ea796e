package an.melvirio.appoaframework.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
	/** Runs r on a new background thread. */
	public static void runInThread(Runnable r) {
		new Thread(r).start();
	}

	/** Posts r to the main thread. */
	public static void runUIThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
