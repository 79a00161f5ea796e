// Stands in for the IM UI kit's entry point: init starts the on-device chat stand-in (EMClient).
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;

public class EaseUI {
	private static final EaseUI instance = new EaseUI();

	public static EaseUI getInstance() {
		return instance;
	}

	public void init(Context appContext, Object options) {
		EMClient.getInstance().init(appContext);
	}
}
