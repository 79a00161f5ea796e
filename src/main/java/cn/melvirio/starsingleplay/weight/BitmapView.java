/*
 * Draws the moren drawable with a soft grey shadow. onDraw first paints a blurred alpha mask of
 * the bitmap offset 10 pixels right and down, then draws the bitmap itself on top at the origin.
 */
package cn.melvirio.starsingleplay.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.melvirio.starsingleplay.R;

/***
 * 绘制阴影
 */
@SuppressLint("DrawAllocation")
public class BitmapView extends View {

	private Bitmap mBmp;
	private Paint mPaint;

	@SuppressLint("NewApi")
	public BitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.moren);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mPaint = new Paint();

		// A radius of 20 with INNER blurs only inside the shape's edge; extractAlpha applies this
		// filter when it builds the mask in onDraw.
		BlurMaskFilter bf = new BlurMaskFilter(20, BlurMaskFilter.Blur.INNER);
		mPaint.setColor(Color.parseColor("#eeeeee"));
		mPaint.setMaskFilter(bf);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBmp.extractAlpha(mPaint, null), 10, 10, mPaint);
		canvas.drawBitmap(mBmp, 0, 0, null);
	}

}
