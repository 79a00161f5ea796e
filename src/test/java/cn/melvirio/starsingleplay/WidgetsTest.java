package cn.melvirio.starsingleplay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.starsingleplay.activity.mine.LocationCityActivity;
import cn.melvirio.starsingleplay.bean.LocationCity;
import cn.melvirio.starsingleplay.weight.side.PinyinComparator;

/** The city picker indexes and filters the server's cities by CharacterParser's pinyin, and its SideBar jumps to a letter. */
public class WidgetsTest extends UiTest {
	@Test
	public void cityPickerFiltersByPinyinAndTheSideBarJumpsToTheLettersFirstCity() {
		LocationCityActivity screen = Robolectric
				.buildActivity(LocationCityActivity.class, new Intent().putExtra("city", "北京市")).setup().get();
		ListView list = screen.findViewById(R.id.lv_citys);
		waitFor(() -> list.getAdapter().getCount() == state().getJSONArray("cities").size());

		View decor = screen.getWindow().getDecorView();
		layout(decor);
		View bar = screen.findViewById(R.id.sidebar_citys);
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() * (('W' - 'A') + 0.5f) / 27; // the strip holds A-Z and #
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		waitFor(() -> true);
		layout(decor);
		assertEquals("武汉市", city(list, list.getFirstVisiblePosition()));

		((EditText) screen.findViewById(R.id.et_location_city)).setText("sh");
		assertEquals(List.of("上海市", "深圳市"), cities(list));
		((EditText) screen.findViewById(R.id.et_location_city)).setText("chongqing");
		assertEquals(List.of("重庆市"), cities(list));
	}

	/** The cities' comparator (hot cities "★" first, "@" last): two entries of one group compare equal. */
	@Test
	public void cityComparatorHoldsEntriesOfOneGroupEqual() {
		PinyinComparator c = new PinyinComparator();
		assertEquals(List.of(0, 0), List.of(c.compare(group("★"), group("★")), c.compare(group("@"), group("@"))));
	}

	private static LocationCity.DataBean group(String mark) {
		LocationCity.DataBean b = new LocationCity.DataBean();
		b.class_list = mark;
		return b;
	}

	/** A short window, so that the list can scroll as far as the letter's first city. */
	private static void layout(View decor) {
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 300);
	}

	private static String city(ListView list, int position) {
		return ((LocationCity.DataBean) list.getAdapter().getItem(position)).t_CityName;
	}

	private static List<String> cities(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(city(list, i));
		return out;
	}
}
