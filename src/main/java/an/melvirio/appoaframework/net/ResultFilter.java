package an.melvirio.appoaframework.net;

public interface ResultFilter {
	/**
	 * Receives the response body unchanged. Returning null ends the request with
	 * ResultListener.onFilterError; a JSON array is parsed for ResultListener.onSuccess.
	 */
	String handle(String json);
}
