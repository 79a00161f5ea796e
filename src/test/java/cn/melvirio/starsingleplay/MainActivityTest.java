/*
 * Starts MainActivity after a login, waits for the home list to show a provider the server holds,
 * then clicks each bottom tab in turn and checks that the matching fragment is the visible one,
 * ending back on the home tab.
 */
package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.melvirio.starsingleplay.fragment.FragmentFifth;
import cn.melvirio.starsingleplay.fragment.FragmentFirst;
import cn.melvirio.starsingleplay.fragment.FragmentFourth;
import cn.melvirio.starsingleplay.fragment.FragmentSecond;
import cn.melvirio.starsingleplay.fragment.FragmentThird;

/** The app starts from its launcher, the home tab lists the server's hot providers, and each tab opens. */
public class MainActivityTest extends UiTest {
	@Test
	public void homeListsTheServersHotProvidersAndEveryTabOpens() {
		login("13800138001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.lv_datalist);
		// The home list loads asynchronously; it is awaited before its texts are searched.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(texts(list).contains("小鹿"));
		// The two arrays are paired by index: each tab view with the fragment class it must show,
		// the last going back to FragmentFirst.
		int[] tabs = { R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5, R.id.tv_tab1 };
		Class<?>[] shown = { FragmentSecond.class, FragmentThird.class, FragmentFourth.class, FragmentFifth.class, FragmentFirst.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			waitFor(() -> true);
			// The first visible fragment must be of the expected class; get() throws if none is
			// visible.
			Fragment visible = main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible)
					.findFirst().get();
			assertEquals(shown[i], visible.getClass());
		}
	}
}
