/*
 * Sends string requests through one Volley queue, created from the application when the class
 * loads, and writes log lines only while MyApplication.isdebug is set.
 */
package cn.melvirio.starsingleplay.utils;

import android.util.Log;

import cn.melvirio.starsingleplay.application.MyApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class MyHttpUtils {
	public static RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.application);

	public static void request(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Request request = new Request(url, listener, errorListener, params);
		// Each attempt waits up to 50,000 ms and one retry is allowed; Volley adds the current
		// timeout times the 1.0 multiplier, so the retry waits up to 100,000 ms.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(1000 * 50, 1, 1.0f);
		request.setRetryPolicy(retryPolicy);
		mRequestQueue.add(request);
	}

	public static void log(String msg) {
		if (MyApplication.isdebug) {
			Log.e("TAG", msg);
		}
	}
}
