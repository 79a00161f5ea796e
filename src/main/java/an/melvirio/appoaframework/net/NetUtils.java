/*
 * Sends form POSTs through one shared Volley queue and routes each answer through a ResultFilter
 * and then a ResultListener. A response body goes first to filter.handle; a non-null result is
 * parsed as a JSON array of clazz for onSuccess, while a null result, a parse failure or a
 * throwing filter goes to onFilterError. Network failures go to onError.
 */
package an.melvirio.appoaframework.net;

import an.melvirio.appoaframework.utils.MyUtils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtils {
	private static final String TAG = "NetUtils";
	private static RequestQueue queue;

	/**
	 * POSTs params form-encoded (UTF-8; null values as "") and hands the response body unchanged to
	 * filter.handle on the main thread. No retry, 50 s timeout. listener may be null.
	 */
	public static <T> void request(final String url, final Map<String, String> params, final Class<T> clazz,
			final ResultFilter filter, final ResultListener<T> listener) {
		// The queue is created once, on the first request, from MyUtils.getContext, so
		// MyUtils.init must have run before any request.
		if (queue == null) {
			queue = Volley.newRequestQueue(MyUtils.getContext());
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				String result;
				try {
					// With no filter the raw body itself is parsed as the list.
					result = filter == null ? json : filter.handle(json);
				} catch (Exception e) {
					Log.e(TAG, "handle failed: " + url, e);
					if (listener != null) {
						listener.onFilterError(json);
					}
					return;
				}
				if (listener == null) {
					return;
				}
				List<T> list = null;
				if (result != null && clazz != null) {
					try {
						list = JSON.parseArray(result, clazz);
					} catch (Exception e) {
						Log.e(TAG, "not a list: " + result, e);
					}
				}
				if (list != null) {
					listener.onSuccess(list);
				} else {
					// When the filter returned null, the raw body is passed on instead, so
					// onFilterError always gets some text.
					listener.onFilterError(result == null ? json : result);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "request failed: " + url, error);
				if (listener != null) {
					listener.onError(error);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> form = new HashMap<String, String>();
				for (Map.Entry<String, String> e : params.entrySet()) {
					form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
				return form;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// The charset comes from the response headers, falling back to UTF-8 when they
					// name none.
					return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		// 50 * 1000 ms timeout, 0 retries, backoff multiplier 1.0: a request that times out fails
		// at once through onError.
		request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1.0f));
		// Responses are not cached, so each call reaches the server.
		request.setShouldCache(false);
		queue.add(request);
	}
}
