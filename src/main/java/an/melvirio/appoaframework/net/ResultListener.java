package an.melvirio.appoaframework.net;

import com.android.volley.VolleyError;

import java.util.List;

/** Exactly one of these is called for each request. */
public interface ResultListener<T> {
	void onSuccess(List<T> list);

	void onFilterError(String result);

	void onError(VolleyError error);
}
