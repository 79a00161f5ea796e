/*
 * Shows a waiting screen after a submission, and its button clears the app's activity stack back
 * to the main screen. The loop walks MyApplication.list_activities. Each MainActivity is switched
 * to its first fragment through toFirtFragment and kept, and every other entry is finished.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.view.View;

import cn.melvirio.starsingleplay.MainActivity;
import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.utils.AtyUtils;

public class Okworkactvity extends BaseActivity {

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_okwork);

	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "审核中", "", false, null);
	}

	@Override
	public void initData() {
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication app = (MyApplication) getApplication();
				for (int i = 0; i < app.list_activities.size(); i++) {
					if (app.list_activities.get(i) instanceof MainActivity) {
						MainActivity actiivty = (MainActivity) app.list_activities
								.get(i);
						actiivty.toFirtFragment();
					} else {
						app.list_activities.get(i).finish();
					}
				}
			}
		});
	}

}
