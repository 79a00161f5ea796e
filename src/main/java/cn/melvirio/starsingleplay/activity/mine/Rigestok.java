/*
 * Shows the registration agreement by loading a bundled HTML page from the app's assets into a
 * WebView when the views are set up. getFromAssets reads a named asset as text, and the inner
 * WebAppInterface offers a showToast method marked for calls from page script.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Rigestok extends BaseActivity {

	private WebView myWebView;
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_rigestok);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "注册协议","", false, null);
		myWebView=(WebView) findViewById(R.id.WebView);
		ProcessWebString();
		
	}

	@Override
	public void initData() {
		
	}
	public String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			// Lines are joined without their line breaks, so "a\nb" comes back as "ab".
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	private void ProcessWebString() {
		myWebView.loadUrl("file:///android_asset/languages.html");
	}
	  public class WebAppInterface {
	        Context mContext;

	        /** Instantiate the interface and set the context */
	        WebAppInterface(Context c) {
	            mContext = c;
	        }

	        /** Show a toast from the web page */
	        @JavascriptInterface
	        public void showToast(String toast) {
	            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	        }
	    }
	
}
