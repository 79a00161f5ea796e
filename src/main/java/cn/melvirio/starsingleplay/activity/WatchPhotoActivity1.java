/*
 * Shows one image full screen in a zoomable view and closes on any tap. The image address is read
 * from the launching intent and loaded through ImageLoader.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.view.View;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.photo.PhotoView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen zoomable picture of the absolute URL in extra {@link #extra}; a tap closes it.
 */
public class WatchPhotoActivity1 extends BaseActivity {
	/**
	 * Intent extra key read in initData. A subclass can assign a different key in its own field
	 * initializer.
	 */
	protected String extra = "url";
	private PhotoView pv_content;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_watchphoto);
	}

	@Override
	public void initViews() {
		pv_content = (PhotoView) findViewById(R.id.pv_content);
		pv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra(extra), pv_content);
	}
}
