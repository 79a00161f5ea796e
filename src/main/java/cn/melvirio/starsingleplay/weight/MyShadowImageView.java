package cn.melvirio.starsingleplay.weight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带阴影的圆形头像: a soft shadow drawn down-right of the circle, the image in the circle on top.
 */
public class MyShadowImageView extends RoundImageView {
	private final Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float size;

	public MyShadowImageView(Context context) {
		this(context, null);
	}

	public MyShadowImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyShadowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		size = 4 * getResources().getDisplayMetrics().density;
		// the blur mask is drawn by the software pipeline only
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		shadow.setColor(0x55000000);
		shadow.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
	}

	@Override
	protected float inset() {
		return size * 1.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f - inset();
		if (r > 0) {
			canvas.drawCircle(getWidth() / 2f + size / 2, getHeight() / 2f + size / 2, r, shadow);
		}
		super.onDraw(canvas);
	}
}
