/*
 * Base for the app's fragments that fixes their setup order and gives each one its own loading
 * dialog. onCreateView inflates through onCreateThisFragment, hands that view to initViews and
 * only then calls initData; onDestroy closes the dialog.
 */
package an.melvirio.appoaframework.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	/** The host activity. */
	protected Activity context;
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view goes to initViews because the fragment's views are not yet reachable
		// through getView at this point.
		View view = onCreateThisFragment(inflater, container);
		initViews(view);
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	public abstract View onCreateThisFragment(LayoutInflater inflater, ViewGroup container);

	public abstract void initViews(View view);

	public abstract void initData();

	/** Shows this fragment's own loading dialog with msg; a second call only changes the text. */
	public void ShowDialog(String msg) {
		if (progressDialog == null) {
			// The dialog is built on the activity captured in onAttach, so ShowDialog works only
			// while the fragment is attached.
			progressDialog = new ProgressDialog(context);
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
