/*
 * Runs a two-page leaderboard screen that switches between a left board and a right board, each
 * shown by a CharmFragment inside a ViewPager. Taps on a header tab and swipes of the pager both
 * go through select, which restyles both tabs and moves the pager, so the header always follows
 * the visible page. A second text view under each tab flips that board between its total and
 * monthly lists through changeStatus. changeStatus then reloads the fragment that
 * RatingPagerAdapter recorded for that page.
 */
package cn.melvirio.starsingleplay.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.fragment.rating.CharmFragment;

//排行榜，星魅力，星财富
public class RatingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 星魅力 type==0的情况下
	 */
	private RelativeLayout rl_left;
	private TextView tv_lefttext;
	private ImageView iv_leftdown;
	private TextView tv_lefttext2;
	/**
	 * True while the left board shows its total list. It starts false and only changeStatus flips
	 * it.
	 */
	private boolean leftTotal;

	/**
	 * 星财富 type==1的情况下
	 */
	private RelativeLayout rl_right;
	private TextView tv_righttextname;
	private ImageView iv_rightdown;
	private TextView tv_righttext2;
	/**
	 * Same flag for the right board, flipped by changeStatus(1).
	 */
	private boolean rightTotal;

	private ViewPager vp_content;

	/**
	 * Set by RatingPagerAdapter.instantiateItem. They stay null until the pager has shown that page,
	 * and changeStatus uses them directly.
	 */
	private CharmFragment leftFragment;
	private CharmFragment rightFragment;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_rating);
	}

	/**
	 * Both tabs and both toggle text views use this activity as their listener, so onClick tells
	 * them apart by view id.
	 */
	public void initViews() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("排行榜");
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);// 左边
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_left.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		tv_lefttext = (TextView) findViewById(R.id.tv_lefttext);
		tv_righttextname = (TextView) findViewById(R.id.tv_righttextname);
		iv_leftdown = (ImageView) findViewById(R.id.iv_leftdown);
		iv_rightdown = (ImageView) findViewById(R.id.iv_rightdown);
		tv_lefttext2 = (TextView) findViewById(R.id.tv_lefttext2);
		tv_righttext2 = (TextView) findViewById(R.id.tv_righttext2);
		tv_lefttext2.setOnClickListener(this);
		tv_righttext2.setOnClickListener(this);

		vp_content = (ViewPager) findViewById(R.id.vp_content);

		RatingPagerAdapter ratingAdapter = new RatingPagerAdapter(getSupportFragmentManager());
		vp_content.setAdapter(ratingAdapter);
		// Swipes call select as well, so the header styling follows the pager; select then sets
		// the pager to the page it is already on.
		vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * type is 0 for the left page and 1 for the right. For example, select(1) turns the right
	 * label black with black_down, shows the right toggle, and greys the left side. INVISIBLE
	 * hides the other toggle but keeps its space, so the header does not shift.
	 */
	protected void select(int type) {
		tv_lefttext.setTextColor(type == 0 ? Color.BLACK : Color.parseColor("#999999"));
		tv_righttextname.setTextColor(type == 1 ? Color.BLACK : Color.parseColor("#999999"));
		iv_leftdown.setImageResource(type == 0 ? R.drawable.black_down : R.drawable.grey_down);
		iv_rightdown.setImageResource(type == 1 ? R.drawable.black_down : R.drawable.grey_down);
		tv_lefttext2.setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
		tv_righttext2.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);

		// The pager is moved last. When the call came from onPageSelected, the pager is already on
		// this item.
		vp_content.setCurrentItem(type);
	}

	/**
	 * Returns the pager's current page, which is 0 or 1 with this adapter.
	 */
	public int getCurrentInde() {
		return vp_content.getCurrentItem();
	}

	@Override
	public void initData() {}

	@Override
	public void onClick(View v) {
		// Tab taps change the page. Toggle taps change the list type of that page's board.
		switch (v.getId()) {
		case R.id.rl_left:
			select(0);
			break;
		case R.id.rl_right:
			select(1);
			break;
		case R.id.tv_lefttext2:
			changeStatus(0);
			break;
		case R.id.tv_righttext2:
			changeStatus(1);
			break;
		}
	}

	// 在总榜和月榜之间切换，并从第一页重新加载
	private void changeStatus(int type) {
		if (type == 0) {
			leftTotal = !leftTotal;
			leftFragment.pageIndex = 1;
			leftFragment.getRating(leftTotal);
			tv_lefttext.setText("星魅力（" + (leftTotal ? "总榜" : "月榜") + "）");
			tv_lefttext2.setText(leftTotal ? "月榜" : "总榜");
		} else {
			rightFragment.pageIndex = 1;
			rightTotal = !rightTotal;
			rightFragment.getRating(rightTotal);
			tv_righttextname.setText("星财富（" + (rightTotal ? "总榜" : "月榜") + "）");
			tv_righttext2.setText(rightTotal ? "月榜" : "总榜");
		}
	}

	/**
	 * Two fixed pages: 0 is the left board and 1 the right. Each fragment shown is kept so
	 * changeStatus can reach it.
	 */
	class RatingPagerAdapter extends FragmentPagerAdapter {
		public RatingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Both positions get the same fragment class. They differ only by the index that
			// instantiateItem assigns.
			return new CharmFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Both a page made by getItem and one that a pager made again restores (without calling
			// getItem) come through here, so they are numbered and kept here.
			CharmFragment fragment = (CharmFragment) super.instantiateItem(container, position);
			// The index is set every time a page is instantiated, including restored pages, so the
			// fragment always knows which board it is.
			fragment.index = position;
			if (position == 0) {
				leftFragment = fragment;
			} else {
				rightFragment = fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Two pages, matching the 0 and 1 values that select and changeStatus use.
			return 2;
		}

	}
}
