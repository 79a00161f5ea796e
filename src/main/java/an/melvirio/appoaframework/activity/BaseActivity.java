/*
 * Base for the app's activities that fixes their setup order and gives each one a loading dialog.
 * onCreate records the activity in the application's list_activities, then calls
 * onCreateThisActivity, initViews and initData in that order, so views are looked up only after
 * the content view is set. onDestroy takes it off the list and closes the dialog.
 */
package an.melvirio.appoaframework.activity;

import an.melvirio.appoaframework.application.BaseApplication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
	protected BaseActivity mActivity;
	protected BaseApplication myApp;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// The cast needs the application class to extend BaseApplication; any other class makes
		// onCreate throw ClassCastException.
		myApp = (BaseApplication) getApplication();
		myApp.list_activities.add(this);
		onCreateThisActivity();
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApp.list_activities.remove(this);
		dismissDialog();
	}

	/** Sets the content view. */
	public abstract void onCreateThisActivity();

	public abstract void initViews();

	public abstract void initData();

	/** Shows this activity's loading dialog with msg; a second call only changes the text. */
	public void ShowDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
