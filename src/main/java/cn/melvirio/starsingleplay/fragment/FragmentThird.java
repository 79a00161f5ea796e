/*
 * Runs the "订单" tab, which holds a three-page LazyViewPager of DingDAnfragment lists. Each page
 * receives the string "0", "1" or "2" as its "type" argument. Three header labels each have an
 * indicator ImageView, and both a label click and a swipe show the matching indicator in
 * themeColor while hiding the other two. The title-bar question icon opens Gonyong with name
 * "订单说明" and type 8. initData uses the pager and indicators that initViews looks up, so initViews
 * has to run first.
 */
package cn.melvirio.starsingleplay.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.Gonyong;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;
import cn.melvirio.starsingleplay.weight.LazyViewPager;

public class FragmentThird extends BaseFragment implements View.OnClickListener {

	private LazyViewPager pager;
	private TextView tv_size_befor;
	/**
	 * These static fields are overwritten by every initViews call, so they point at the views of
	 * the most recently built instance.
	 */
	static TextView tv_size_over1;
	public static	TextView tv_size_ing;
	private ImageView iv_size_ing;
	private TextView tv_size_over;
	private ImageView iv_size_over;
	public static TextView tv_size_size_overed;
	private TextView tv_size_overeding;
	private ImageView iv_size_overed;
	@Override
	public View onCreateThisFragment(LayoutInflater inflater,
			ViewGroup container) {
		return inflater.inflate(R.layout.layout_dingdan,null);
	}
	
	@Override
	public void initViews(View view) {
		// The menu callback opens the same order-explanation screen as the iv_title_bar_right case
		// in onClick.
		AtyUtils.initTitleBar(context, false, "订单", R.drawable.wen,new TitleBarInterface() {
			@Override
			public void clickMenu() {
				startActivity(new Intent(context,Gonyong.class).putExtra("name", "订单说明").putExtra("type", 8));
			}
		});
		
		tv_size_befor = (TextView) view.findViewById(R.id.tv_size_befor);
		tv_size_over1 = (TextView) view.findViewById(R.id.tv_size_over1);
		tv_size_ing = (TextView) view.findViewById(R.id.tv_size_ing);
		iv_size_ing = (ImageView) view.findViewById(R.id.iv_size_ing);
		tv_size_over = (TextView) view.findViewById(R.id.tv_size_over);
		iv_size_over = (ImageView) view.findViewById(R.id.iv_size_over);
		tv_size_overeding = (TextView) view.findViewById(R.id.tv_size_overeding);
		tv_size_size_overed = (TextView) view.findViewById(R.id.tv_size_size_overed);
		iv_size_overed = (ImageView) view.findViewById(R.id.iv_size_overed);
		pager = (LazyViewPager) view.findViewById(R.id.pager);
		tv_size_befor.setOnClickListener(this);
		tv_size_ing.setOnClickListener(this);
		tv_size_over.setOnClickListener(this);
		tv_size_overeding.setOnClickListener(this);
		// AtyUtils leaves bars inside fragment views alone: fill this one as initTitleBar above asks.
		view.findViewById(R.id.iv_title_bar_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title_bar_title)).setText("订单");
		ImageView iv_menu = (ImageView) view.findViewById(R.id.iv_title_bar_right);
		iv_menu.setImageResource(R.drawable.wen);
		iv_menu.setVisibility(View.VISIBLE);
		// Clicks on this icon land in the iv_title_bar_right case of onClick.
		iv_menu.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		// The adapter has three pages, and each gets a Bundle whose "type" equals its index as a
		// string. The default branch cannot be reached while getCount returns 3.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return 3;
			}
			
			@Override
			public Fragment getItem(int position) {
				DingDAnfragment fragment_Order = new DingDAnfragment();
				Bundle bundle = new Bundle();
				switch (position) {
				case 0:
					bundle.putString("type", "0");
					fragment_Order.setArguments(bundle);
					break;
				case 1:
					bundle.putString("type", "1");
					fragment_Order.setArguments(bundle);
					break;
				case 2:
					bundle.putString("type", "2");
					fragment_Order.setArguments(bundle);
					break;
				default:
					fragment_Order = null;
					break;
				}
				return fragment_Order;
			}
		});
		
		// Swipes update only the indicators and do not touch the labels. Page 0 shows iv_size_ing,
		// page 1 shows iv_size_over and page 2 shows iv_size_overed, each tinted themeColor.
		pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					iv_size_ing.setVisibility(View.VISIBLE);
					iv_size_ing.setBackgroundColor(getResources().getColor(R.color.themeColor));
					iv_size_over.setVisibility(View.GONE);
					iv_size_overed.setVisibility(View.GONE);
					break;
				case 1:
					iv_size_over.setVisibility(View.VISIBLE);
					iv_size_over.setBackgroundColor(getResources().getColor(R.color.themeColor));
					iv_size_ing.setVisibility(View.GONE);
					iv_size_overed.setVisibility(View.GONE);
					break;
				case 2:
					iv_size_overed.setVisibility(View.VISIBLE);
					iv_size_overed.setBackgroundColor(getResources().getColor(R.color.themeColor));
					iv_size_over.setVisibility(View.GONE);
					iv_size_ing.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	public void notifyAllList() {
		
	}
	@Override
	public void onClick(View v) {
		// Each label sets the same indicator state that onPageSelected would, then moves the
		// pager. tv_size_befor goes to page 0, tv_size_over to page 1 and tv_size_overeding to
		// page 2.
		switch (v.getId()) {
		case R.id.tv_size_befor:
			iv_size_ing.setVisibility(View.VISIBLE);
			iv_size_ing.setBackgroundColor(getResources().getColor(R.color.themeColor));
			iv_size_over.setVisibility(View.GONE);
			iv_size_overed.setVisibility(View.GONE);
			pager.setCurrentItem(0);
			break;
		case R.id.tv_size_over:
			System.out.println("已完成");
			iv_size_over.setVisibility(View.VISIBLE);
			iv_size_over.setBackgroundColor(getResources().getColor(R.color.themeColor));
			iv_size_overed.setVisibility(View.GONE);
			iv_size_ing.setVisibility(View.GONE);
			pager.setCurrentItem(1);
			break;
		case R.id.tv_size_overeding:
			iv_size_overed.setVisibility(View.VISIBLE);
			iv_size_overed.setBackgroundColor(getResources().getColor(R.color.themeColor));
			iv_size_ing.setVisibility(View.GONE);
			iv_size_over.setVisibility(View.GONE);
			pager.setCurrentItem(2);
			break;
		// This is the same destination as the title-bar menu callback in initViews, with name
		// "订单说明" and type 8.
		case R.id.iv_title_bar_right:
			startActivity(new Intent(context,Gonyong.class).putExtra("name", "订单说明").putExtra("type", 8));
			break;
		}
	}
}
