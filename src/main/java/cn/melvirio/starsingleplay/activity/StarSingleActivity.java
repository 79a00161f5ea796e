/*
 * Builds each screen from a fixed frame. onCreateThisActivity opens the ACache, sets the frame
 * layout and then calls initThisActivity, where subclasses fill the title and content slots.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.utils.ACache;

import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.StarSingleBaseActivity;

/**
 * Screen frame of a title slot above a content slot; subclasses fill both from initThisActivity().
 */
public abstract class StarSingleActivity extends StarSingleBaseActivity {
	protected ACache mCache;

	@Override
	public void onCreateThisActivity() {
		mCache = ACache.get(this);
		setContentView(R.layout.activity_starsingle);
		initThisActivity();
	}

	public abstract void initThisActivity();

	@Override
	public void initViews() {
	}

	/**
	 * Both slot setters need the frame set by onCreateThisActivity, so call them from
	 * initThisActivity or later. Each call adds one more child to its slot.
	 */
	public void setTitlebarView(View titlebar) {
		((ViewGroup) findViewById(R.id.fl_titlebar)).addView(titlebar);
	}

	public void setSsContentView(int layoutResId) {
		getLayoutInflater().inflate(layoutResId, (ViewGroup) findViewById(R.id.fl_content));
	}
}
