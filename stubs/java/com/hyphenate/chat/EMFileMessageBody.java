// Stands in for the IM SDK's body of messages carrying a local file (voice, video; base of the image body).
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {
	private final String localUrl;

	public EMFileMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
