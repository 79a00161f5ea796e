// Stands in for the IM SDK's callback of asynchronous calls (login, logout, message status).
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
