/*
 * Keeps the width ImageView measures and derives the height from it, and clips ImageView's own
 * drawing to a rounded rectangle rebuilt on each frame.
 */
package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角横幅图片: as tall as half its width, with rounded corners.
 */
public class RoundImageView1_2 extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public RoundImageView1_2(Context context) {
		super(context);
	}

	public RoundImageView1_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Integer division rounds down: 301 px wide gives 150 px tall.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 8 dp in pixels, e.g. 24 px at density 3.
		float radius = 8 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
