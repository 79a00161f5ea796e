/*
 * A bottom dialog of three number wheels picks a date, and the day wheel's maximum follows the
 * chosen year and month. Confirming derives the zodiac sign from month and day, writes an age into
 * a static label of UserinfoActvity, passes the zero-padded date to the handler and closes the
 * dialog.
 */
package cn.melvirio.starsingleplay.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.UserinfoActvity;
import cn.melvirio.starsingleplay.utils.AppUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker: year/month/day wheels between the start and end years; confirming hands "yyyy-MM-dd" to the
 * handler, keeps the zodiac sign in Constellation and shows the age in UserinfoActvity.tv_older.
 */
public class TimeSelector1 {
	/**
	 * EDGE[m - 1] is the first day of month m that takes the next sign in SIGNS, as the index sum
	 * in the confirm handler shows.
	 */
	private static final int[] EDGE = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] SIGNS = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座" };

	public interface ResultHandler {
		void handle(String time);
	}

	public enum SCROLLTYPE {
		YEAR, MONTH, DAY
	}

	public String Constellation = "";
	private Dialog dialog;
	private NumberPicker np_year, np_month, np_day;

	public TimeSelector1(Context context, final ResultHandler handler, String start, String end) {
		View view = View.inflate(context, R.layout.dialog_timeselector1, null);
		np_year = (NumberPicker) view.findViewById(R.id.np_year);
		np_month = (NumberPicker) view.findViewById(R.id.np_month);
		np_day = (NumberPicker) view.findViewById(R.id.np_day);
		// Only the year part of start and end is used, and the wheel starts at the end year.
		np_year.setMinValue(Integer.parseInt(start.split("-")[0]));
		np_year.setMaxValue(Integer.parseInt(end.split("-")[0]));
		np_year.setValue(np_year.getMaxValue());
		np_month.setMinValue(1);
		np_month.setMaxValue(12);
		np_day.setMinValue(1);
		// For example, year 2000 with month 2 gives 29 days and 2001 gives 28; the day wheel
		// itself has no listener.
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				c.set(np_year.getValue(), np_month.getValue() - 1, 1);
				np_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		np_year.setOnValueChangedListener(days);
		np_month.setOnValueChangedListener(days);
		// Run once so the day wheel has a maximum before it is first shown.
		days.onValueChange(np_month, 1, 1);
		dialog = AppUtils.showDilaog(context, view, R.style.time_dialog, Gravity.BOTTOM);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int y = np_year.getValue(), m = np_month.getValue(), d = np_day.getValue();
				// For example, 1-10 is below EDGE[0] = 20, so (1 + 10) % 12 = 11 gives 摩羯座; 1-25
				// gives (1 + 11) % 12 = 0, which is 水瓶座.
				Constellation = SIGNS[(m + (d < EDGE[m - 1] ? 10 : 11)) % 12];
				// The age counts the birth year itself, so a birth year equal to the current year
				// shows 1.
				UserinfoActvity.tv_older.setText((Calendar.getInstance().get(Calendar.YEAR) - y + 1) + "");
				handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d", y, m, d));
				dialog.dismiss();
			}
		});
	}

	/** Shows only the wheels named. */
	public void setScrollUnit1(SCROLLTYPE... types) {
		// All wheels are hidden first, so wheels not named stay hidden, and calling with no
		// argument hides all three.
		np_year.setVisibility(View.GONE);
		np_month.setVisibility(View.GONE);
		np_day.setVisibility(View.GONE);
		for (SCROLLTYPE t : types) {
			(t == SCROLLTYPE.YEAR ? np_year : t == SCROLLTYPE.MONTH ? np_month : np_day).setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		dialog.show();
	}
}
