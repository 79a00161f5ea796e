/*
 * Inflates every layout id found by reflection on R.layout, using a plain Robolectric activity as
 * context, and gathers each failure as name plus exception so one assertion reports all broken
 * layouts at once.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout the app inflates builds its views, the project's own and the stand-ins' classes included. */
public class ResourcesTest extends UiTest {
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<>();
		for (Field f : R.layout.class.getFields()) {
			try {
				// The static int field holds the layout id, and with a null parent the root's
				// layout params are not applied.
				inflater.inflate(f.getInt(null), null);
			} catch (RuntimeException e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		assertEquals(new ArrayList<String>(), failed);
	}
}
