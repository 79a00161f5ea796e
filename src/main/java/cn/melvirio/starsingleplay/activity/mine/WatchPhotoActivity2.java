/*
 * Shows the fixed drawable R.drawable.okname in a PhotoView and keeps the "url" intent extra in
 * path. The remaining lifecycle hooks and the click handler have empty bodies.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.view.View;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.photo.PhotoView;

public class WatchPhotoActivity2 extends BaseActivity implements View.OnClickListener {
	private String path;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_watchphoto);
		path = getIntent().getStringExtra("url");
		PhotoView pv_content = (PhotoView) findViewById(R.id.pv_content);
		pv_content.setImageResource(R.drawable.okname);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}
}
