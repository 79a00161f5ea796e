// Stand-in for the old WeChat SDK's IWXAPI (the app's link to the WeChat client).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	/** Hands a request to WeChat; false when it was not carried out. */
	boolean sendReq(PayReq req);
}
