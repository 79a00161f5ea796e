/*
 * Shows one notice. The intent's title goes to the title bar, and its content is decoded from
 * Base64 to HTML and rendered in a WebView.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.util.Base64;
import android.webkit.WebView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import java.nio.charset.StandardCharsets;

/**
 * One official notice: "title" in the title bar, "content" (Base64 of the HTML, as GetNotice sends it) in a WebView.
 */
public class WebContent extends BaseActivity {

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_ongyong);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, getIntent().getStringExtra("title"), "", false, null);
	}

	@Override
	public void initData() {
		// Decodes with Base64.DEFAULT and reads the bytes as UTF-8, and a content extra that is
		// not valid Base64 makes decode throw. MyApplication.add is put before the HTML, and
		// ROOT_URL is the base, so relative links and images resolve against it.
		String html = new String(Base64.decode(getIntent().getStringExtra("content"), Base64.DEFAULT), StandardCharsets.UTF_8);
		((WebView) findViewById(R.id.tv_countens)).loadDataWithBaseURL(NetConstant.ROOT_URL, MyApplication.add + html,
				"text/html", "utf-8", null);
	}
}
