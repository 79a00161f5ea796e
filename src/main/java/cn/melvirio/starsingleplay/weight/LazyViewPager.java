/*
 * Wraps the adapter given to setAdapter in an inner adapter that builds real pages only at the
 * current index and returns Empty markers for the neighbouring slots ViewPager asks for. On each
 * page change the listener calls notifyDataSetChanged; getItemPosition then reports the marker at
 * the new current index as POSITION_NONE, so ViewPager destroys it and calls instantiateItem
 * again, which now builds the real page. Other calls pass through to the wrapped adapter with
 * markers filtered out.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载ViewPager: a page is created only once it becomes the current page; until then its neighbour slot stays empty.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
		init();
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (getAdapter() != null) {
					// recreates the empty slot of the new current page
					getAdapter().notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// getAdapter afterwards returns the wrapper, not the adapter passed in.
		super.setAdapter(adapter == null ? null : new Lazy(adapter));
	}

	/** Stands in for a page that is not created yet. */
	private static class Empty {
		final int position;

		Empty(int position) {
			this.position = position;
		}
	}

	private class Lazy extends PagerAdapter {
		private final PagerAdapter pages;

		Lazy(PagerAdapter pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.getCount();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			pages.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCurrentItem is read at call time, so whether a slot gets a real page depends on
			// the pager's position when ViewPager fills it.
			return position == getCurrentItem() ? pages.instantiateItem(container, position) : new Empty(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (!(object instanceof Empty)) {
				pages.destroyItem(container, position, object);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (!(object instanceof Empty)) {
				pages.setPrimaryItem(container, position, object);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			pages.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A marker owns no view, so no child is matched to it.
			return !(object instanceof Empty) && pages.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof Empty) {
				// Only the marker at the current index is dropped; markers elsewhere stay until
				// their index becomes current.
				return ((Empty) object).position == getCurrentItem() ? POSITION_NONE : POSITION_UNCHANGED;
			}
			return pages.getItemPosition(object);
		}

		@Override
		public Parcelable saveState() {
			return pages.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			pages.restoreState(state, loader);
		}
	}
}
