/*
 * Draws a vertical wheel of text rows and turns touches into a scroll position in pixels, from
 * which the centre row is picked. That scroll value is shared by drawing, dragging and the
 * Scroller: a drag changes it directly, a release snaps it to a row through moveTo, and after a
 * fling computeScroll moves it along the Scroller's path each frame. Only moveTo changes the
 * selected row and calls the listener.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows offset rows above and below the selected (centre) row; dragging or flinging scrolls the rows and
 * the wheel snaps to a row when it stops. The listener's index counts the offset rows, so the first item is offset.
 */
public class SelectYMDWheelView extends View {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private final List<String> items = new ArrayList<String>();
	/**
	 * Rows shown above and below the centre; the view is 2*offset+1 rows tall, e.g. 3 rows at
	 * offset 1.
	 */
	private int offset = 1;
	private int selected;
	/**
	 * Pixels scrolled from the top; row i sits in the centre band when scroll equals i*itemHeight.
	 */
	private float scroll;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker tracker;
	private float lastY;
	private OnWheelViewListener onWheelViewListener;

	public SelectYMDWheelView(Context context) {
		this(context, null);
	}

	public SelectYMDWheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectYMDWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 40 dp per row, e.g. 120 px at density 3.
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
	}

	public void setOffset(int offset) {
		this.offset = offset;
		requestLayout();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	/** Copies the list; keeps the selected row, or moves to the last one (and reports it) if the list got shorter. */
	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		scroller.forceFinished(true);
		// An empty list takes the else branch, where moveTo sets selected to 0 and reports
		// nothing.
		if (selected >= items.size() && !items.isEmpty()) {
			moveTo(items.size() - 1, true);
		} else {
			moveTo(selected, false);
		}
		requestLayout();
	}

	void moveTo(int index, boolean report) {
		// Clamped into the list: index 12 on 10 items gives 9, a negative index gives 0.
		selected = Math.max(0, Math.min(index, items.size() - 1));
		scroll = selected * itemHeight;
		invalidate();
		// The size check keeps an empty list from being read after selected is clamped to 0.
		if (report && onWheelViewListener != null && selected < items.size()) {
			onWheelViewListener.onSelected(selected + offset, items.get(selected));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		for (String item : items) {
			widest = Math.max(widest, paint.measureText(item));
		}
		// Width is the widest text plus one row height as margin; resolveSize lets the parent's
		// spec override both sizes.
		setMeasuredDimension(resolveSize((int) widest + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * (2 * offset + 1), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Top of the centre band, which the two grey lines enclose.
		float centreTop = (getHeight() - itemHeight) / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centreTop, getWidth(), centreTop, paint);
		canvas.drawLine(0, centreTop + itemHeight, getWidth(), centreTop + itemHeight, paint);
		// Row nearest the centre, e.g. scroll 100 with 40 px rows gives 2.5, rounded to row 3,
		// drawn black.
		int centre = Math.round(scroll / itemHeight);
		// Offset from a row's top to the baseline that centres the glyphs; ascent is negative, so
		// it adds height.
		float baseline = (itemHeight - paint.ascent() - paint.descent()) / 2;
		for (int i = 0; i < items.size(); i++) {
			float top = centreTop + i * itemHeight - scroll;
			// Rows wholly above or below the view are not drawn.
			if (top + itemHeight < 0 || top > getHeight()) {
				continue;
			}
			paint.setColor(i == centre ? Color.BLACK : Color.GRAY);
			canvas.drawText(items.get(i), getWidth() / 2f, top + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		// Largest scroll, with the last row centred; 0 for an empty list.
		float max = Math.max(0, (items.size() - 1) * itemHeight);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = ev.getY();
			// Keeps a parent ScrollView or pager from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up increases scroll, clamped to 0..max.
			scroll = Math.max(0, Math.min(max, scroll + lastY - ev.getY()));
			lastY = ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracker.computeCurrentVelocity(1000);
			float v = tracker.getYVelocity();
			// The tracker is recycled on each release and obtained again on the next event.
			tracker.recycle();
			tracker = null;
			float from = scroll, target = scroll;
			// A slow release skips the fling and only snaps to the nearest row.
			boolean fling = Math.abs(v) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
			if (fling) {
				// Velocity is negated because an upward fling has negative v but must increase
				// scroll; only the fling's end point, bounded to 0..max, is used.
				scroller.fling(0, (int) scroll, 0, (int) -v, 0, 0, 0, (int) max);
				target = scroller.getFinalY();
			}
			// the selection is made (and reported) at once; a fling then glides to it
			int index = Math.round(target / itemHeight);
			moveTo(index, index != selected);
			if (fling) {
				// moveTo has set scroll to the chosen row, so the snap is replayed as a 400 ms
				// glide from the release point, and scroll is put back to that start.
				scroller.startScroll(0, (int) from, 0, (int) (scroll - from), 400);
				scroll = from;
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the Scroller is active; invalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			scroll = scroller.getCurrY();
			invalidate();
		}
	}
}
