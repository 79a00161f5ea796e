// Stand-in for the old WeChat SDK's WXAPIFactory. No WeChat client or payment service exists here, so payment
// requests are never carried out (the order stays unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
