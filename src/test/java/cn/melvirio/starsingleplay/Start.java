/*
 * Starts MainActivity, idles the paused main looper until the data list has rows, lays the window
 * out at 480x800, then prints the server URL and visible texts and draws the window into a PNG.
 */
package cn.melvirio.starsingleplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches MainActivity (through MyApplication) against the replacement server, prints the texts
 * the first screen shows and writes its screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends UiTest {
	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.lv_datalist);
		// The rows arrive only after the server's answer is handled on the main looper, so this
		// wait makes the texts and picture include them.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View decor = main.getWindow().getDecorView();
		// Matching the bitmap's 480x800 size lets the drawing fill it exactly.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		System.out.println("Server: " + server().rootUrl());
		System.out.println("First screen shows: " + texts(main));
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory, and the target folder must already exist or the
		// stream fails to open.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
