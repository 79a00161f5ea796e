/*
 * A Volley request that posts a form built from a caller's map and hands the decoded response text
 * to a listener. Volley calls getParams when it encodes the body, parseNetworkResponse on a worker
 * thread to turn bytes into a String, then deliverResponse with that String.
 */
package cn.melvirio.starsingleplay.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** POST of form params (UTF-8, null values as ""); the body reaches the listener unchanged. */
public class Request extends com.android.volley.Request<String> {
	private final Response.Listener<String> listener;
	private final Map<String, String> params;

	public Request(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;
		// Caching is off, so each POST goes to the network.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		// Copying into a new map leaves the caller's params untouched while null values are
		// swapped for "".
		Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		return form;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, falling back to UTF-8 when none is
			// named.
			return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name becomes a ParseError, which Volley hands to the error
			// listener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String s) {
		listener.onResponse(s);
	}
}
