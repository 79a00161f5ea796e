/*
 * Builds a centered popup with three wheels whose picks are kept in yearD, month and day. The year
 * and month listeners reload the day wheel from one of four day arrays, chosen by month and leap
 * year, and the day listener only records its pick. The constructor inflates and wires everything
 * once. show() attaches the confirm handler for the given TextView and bean, dims the background
 * and displays the popup. Confirm checks the day against the month, then writes the labelled
 * result without its first five characters.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.GongnengDdtaBean;
import cn.melvirio.starsingleplay.weight.SelectYMDWheelView1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectymdPop1 implements View.OnClickListener {
	Context ctx;

	public SelectymdPop1(Context ctx) {
		this.ctx = ctx;
		initView();
	}

	private void initView() {
		// For a current year Y the loop adds Y - 1900 + 1 entries, so the list runs from 1900
		// through the current year inclusive, and index i holds 1900 + i.
		List<String> yearsList = new ArrayList<String>();
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// 从1900年到今年
		for (int i = 0; i < year - 1900 + 1; i++) {
			yearsList.add((1900 + i) + "");
		}

		View timepop = View.inflate(ctx, R.layout.popwin_selecttime3, null);

		final SelectYMDWheelView1 wv_year = (SelectYMDWheelView1) timepop
				.findViewById(R.id.wv_year);
		final SelectYMDWheelView1 wv_month = (SelectYMDWheelView1) timepop
				.findViewById(R.id.wv_month1);
		final SelectYMDWheelView1 wv_day = (SelectYMDWheelView1) timepop
				.findViewById(R.id.wv_day);

		wv_year.setOffset(1);
		wv_year.setItems(yearsList);

		// Index 100 is 1900 + 100 = "2000", which matches yearD's initial value, so the wheel and
		// the stored year agree before any scrolling.
		wv_year.setSeletion(100);

		wv_year.setOnWheelViewListener(new SelectYMDWheelView1.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Reuses the last stored month; month starts as "1", so picking a year before
				// touching the month wheel still parses.
				yearD = item;
				int monthitem = Integer.parseInt(month);// 月
				int yearitem = Integer.parseInt(yearD); // 年

				// Leap rule: divisible by 4 and not by 100, or divisible by 400, so 2000 is leap
				// and 1900 is not. A leap February loads DAYS2, any other February loads DAYS1,
				// months 4, 6, 9 and 11 load DAYS3, and all other months load DAYS4.
				if (monthitem == 2) {
					if ((yearitem % 4 == 0 && yearitem % 100 != 0)
							|| (yearitem % 400 == 0)) {

						wv_day.setItems(Arrays.asList(DAYS2));

					} else {

						wv_day.setItems(Arrays.asList(DAYS1));

					}

				} else if (monthitem == 4 || monthitem == 6 || monthitem == 9 || monthitem == 11) {
					wv_day.setItems(Arrays.asList(DAYS3));

				} else {
					wv_day.setItems(Arrays.asList(DAYS4));

				}

			}
		});
		wv_month.setOffset(1);
		wv_month.setItems(Arrays.asList(MONTHS));
		wv_month.setOnWheelViewListener(new SelectYMDWheelView1.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Empty items are skipped so parseInt never sees an empty string. The day wheel is
				// then reloaded by the same month and leap-year choice as the year listener, using
				// the stored yearD.
				if (!TextUtils.isEmpty(item)) {
					month = item;
					int monthitem = Integer.parseInt(month);// 月
					int yearitem = Integer.parseInt(yearD); // 年

					if (monthitem == 2) {
						if ((yearitem % 4 == 0 && yearitem % 100 != 0)
								|| (yearitem % 400 == 0)) {

							wv_day.setItems(Arrays.asList(DAYS2));

						} else {

							wv_day.setItems(Arrays.asList(DAYS1));

						}

					} else if (monthitem == 4 || monthitem == 6 || monthitem == 9
							|| monthitem == 11) {
						wv_day.setItems(Arrays.asList(DAYS3));

					} else {
						wv_day.setItems(Arrays.asList(DAYS4));

					}

				}
			}
		});
		wv_day.setOffset(1);
		// DAYS4 is loaded first because month starts at "1", which falls into the else branch of
		// both listeners.
		wv_day.setItems(Arrays.asList(DAYS4));
		wv_day.setOnWheelViewListener(new SelectYMDWheelView1.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				day = item;
			}
		});

		TextView tv_cancel = (TextView) timepop.findViewById(R.id.tv_cancel);
		// tv_sure gets no listener here; each show() call sets one and replaces the previous one,
		// so confirm always writes to the TextView and bean passed to the latest show().
		tv_sure = (TextView) timepop.findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(this);
		popWindow = MyUtils.getPopWindow(timepop);
		// Restores full background alpha on every dismissal, undoing the 0.7 dimming applied in
		// show().
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});

		// Both sizes derive from the window width: at 1080 px the popup is 864 px wide and 864 * 2
		// / 3 = 576 px tall.
		popWindow.setWidth((int) (MyUtils.getWindowWidth(ctx)*0.8));
		popWindow.setHeight((int) (MyUtils.getWindowWidth(ctx) * 0.8*2/3));

	}

	private PopupWindow popWindow;
	private TextView tv_sure;
	private final String[] MONTHS = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12" ,"13","14","15","16","17","18","19","20","21","22","23","24"};
	private final String[] DAYS1 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23" };
	private final String[] DAYS2 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23" };
	private final String[] DAYS3 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23" };
	private final String[] DAYS4 = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23" };
	/**
	 * These selections persist across show() calls, so reopening starts from the last scrolled
	 * values rather than the defaults.
	 */
	private String yearD = "2000";

	private String month = "1";

	private String day = "1";

	public void show(View v, final TextView whichtextview,
			final GongnengDdtaBean gongnengDdtaBean) {
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder sb = new StringBuilder();

				if (yearD.length() == 1) {
					yearD = "" + yearD;
				}

				sb.append(yearD + "年");

				if (month.length() == 1) {
					month = "" + month;
				}
				sb.append(month + "天");

				if (day.length() == 1) {
					day = "" + day;
				}

				int yearitem = Integer.parseInt(yearD);

				int monthitem = Integer.parseInt(month);

				int dayItem = Integer.parseInt(day);

				// Days past the month's length raise a toast and return before anything is
				// written, leaving the popup open. For example, year 2001, month 2, day 29 fails
				// the > 28 check. For 30-day months only day 31 is rejected.
				if (monthitem == 2) {
					if ((yearitem % 4 == 0 && yearitem % 100 != 0)
							|| (yearitem % 400 == 0)) {

						if (dayItem > 29) {

							MyUtils.showToast(ctx, "请选择正确的日期。");
							return;
						}

					} else {

						if (dayItem > 28) {

							MyUtils.showToast(ctx, "请选择正确的日期。");
							return;
						}

					}

				} else if (monthitem == 4 || monthitem == 6 || monthitem == 9 || monthitem == 11) {

					if (dayItem == 31) {

						MyUtils.showToast(ctx, "请选择正确的日期。");
						return;
					}

				}

				// With a four-digit year, a prefix such as "2000年" is exactly five characters, so
				// substring(5) drops it: 2000, 3, 7 gives "2000年3天7小时", and the stored and shown
				// text is "3天7小时".
				sb.append(day + "小时");

				// 去掉前面的“yyyy年”
				gongnengDdtaBean.time =  sb.toString().substring(5,sb.toString().length());
				// The bean and the TextView receive the same string; dismissing then triggers the
				// listener that restores alpha.
				whichtextview.setText(sb.toString().substring(5,sb.toString().length()));
				popWindow.dismiss();

			}
		});
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			popWindow.dismiss();
			break;

		default:
			break;
		}
	}


}
