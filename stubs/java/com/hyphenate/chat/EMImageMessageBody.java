// Stands in for the IM SDK's image message body (a picture file on this device).
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
	public EMImageMessageBody(String localUrl) {
		super(localUrl);
	}
}
