/*
 * An ImageView subclass with no behaviour of its own; its three constructors pass their arguments
 * straight up, so it can be built in code or inflated from a layout.
 */
package cn.melvirio.starsingleplay.utils.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Full-screen picture view (WatchPhotoActivity2). */
public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
