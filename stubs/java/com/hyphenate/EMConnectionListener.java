// Stands in for the IM SDK's connection listener.
package com.hyphenate;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int errorCode);
}
