/*
 * Builds a three-wheel popup for picking a day, hour and minute relative to a reference time
 * passed in as a yyyy-MM-dd HH:mm:ss string. The choice is written into a TextView and into
 * GetOrderActivity.setDate. The day wheel offers today and the next two days, and when today is
 * picked the hour and minute wheels only offer times after the reference. The listeners swap wheel
 * contents as the day and hour change. sDay, sHour and sMin hold the wheels' selections, counted
 * from 1 for the first item, and the confirm handler turns them back into text through the same
 * lists.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.GetOrderActivity;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;
import cn.melvirio.starsingleplay.weight.SelectYMDWheelView;
import cn.melvirio.starsingleplay.weight.SelectYMDWheelView.OnWheelViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SelectymdPop implements OnClickListener {
	/**
	 * Full hour list for tomorrow and the day after; entries below 10 are not zero-padded, unlike
	 * hourList.
	 */
	private final String[] HOURS = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23" };
	private final String[] MINS = { "00", "10", "20", "30", "40", "50" };
	private final String[] MINS2 = { "" };
	GetOrderActivity ctx;
	private PopupWindow popWindow;
	private TextView tv_sure;
	/**
	 * Start at 1 to match the first item each wheel shows, which the listeners and the confirm
	 * handler treat as index 1.
	 */
	private int sDay = 1;
	private int sHour = 1;
	private int sMin = 1;
	private String date;
	private List<String> dayList, hourList, minList;

	public SelectymdPop(GetOrderActivity ctx, String date) {
		this.date = date;
		this.ctx = ctx;
		// If date does not parse, the exception is only printed and initView stops at the step
		// that failed.
		try {
			initView();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void initView() throws ParseException {

		dayList = getFirstList();
		hourList = getSecondList();
		// Must run after getSecondList, because from minute 50 on it removes the current hour from
		// hourList.
		minList = getThirdList2();
		View timepop = View.inflate(ctx, R.layout.popwin_selecttime4, null);
		// 设置滚轮
		final SelectYMDWheelView wv_year = (SelectYMDWheelView) timepop.findViewById(R.id.wv_year1);
		final SelectYMDWheelView wv_month = (SelectYMDWheelView) timepop.findViewById(R.id.wv_month1);
		final SelectYMDWheelView wv_day = (SelectYMDWheelView) timepop.findViewById(R.id.wv_day1);
		wv_year.setOffset(1);
		wv_year.setItems(dayList);
		wv_year.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				if (sDay != selectedIndex) {
					// 只有在“今天”与其他日期之间切换时才刷新小时和分钟
					if ((sDay == 1 && selectedIndex != 1)|| (sDay != 1 && selectedIndex == 1)) {
						// Back on today, the minute wheel follows the hour still held in sHour: 1
						// is 现在 with no minutes, 2 is the first real hour with minList, and
						// anything later gets every 10-minute step.
						if (selectedIndex == 1) {
							wv_month.setItems(hourList);
							if (sHour == 1) {
								wv_day.setItems(Arrays.asList(MINS2));
							} else if (sHour == 2) {
								wv_day.setItems(minList);
							} else {
								wv_day.setItems(Arrays.asList(MINS));
							}
						} else {
							wv_month.setItems(Arrays.asList(HOURS));
							wv_day.setItems(Arrays.asList(MINS));
						}
					}
					sDay = selectedIndex;
				}
			}
		});
		wv_month.setOffset(1);
		wv_month.setItems(hourList);
		wv_month.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// An empty item is skipped, and minutes only depend on the hour when today is
				// chosen. For hour indices beyond 2, the minute list is only reset when leaving 1
				// or 2, since MINS is already shown otherwise.
				if (!TextUtils.isEmpty(item) && sHour != selectedIndex) {
					if (sDay == 1) {
						if (selectedIndex == 1) {
							wv_day.setItems(Arrays.asList(MINS2));
						} else if (selectedIndex == 2) {
							wv_day.setItems(minList);
						} else {
							if (sHour == 1 || sHour == 2) {
								wv_day.setItems(Arrays.asList(MINS));
							}
						}
					}
					sHour = selectedIndex;
				}
			}
		});
		wv_day.setOffset(1);
		wv_day.setItems(Arrays.asList(MINS2));
		wv_day.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				sMin = selectedIndex;
			}
		});
		TextView tv_cancel = (TextView) timepop.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) timepop.findViewById(R.id.tv_sure);
		tv_cancel.setOnClickListener(this);
		popWindow = MyUtils.getPopWindow(timepop);
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});
		// Sized from the window width: at 1080 pixels the popup is 864 wide and 576 tall.
		popWindow.setWidth((int) (MyUtils.getWindowWidth(ctx) * 0.8));
		popWindow.setHeight((int) (MyUtils.getWindowWidth(ctx) * 0.8 * 2 / 3));
	}

	/*
	 * 第一菜单 ：今天？明天？ 后天？
	 */
	private List<String> getFirstList() throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy,MM,dd", Locale.CHINA);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] tims = dateFormat.format(format.parse(date)).split(",");
		List<String> days = new ArrayList<String>();
		days.add("今天");
		// Day labels are derived from the month's length. On day 29 of a 30-day month the list is
		// 今天, 30, 次月1日; on day 30 it is 今天, 次月1日, 次月2日.
		int monthDays = getDay(tims[0], tims[1]);
		int inttoday = Integer.parseInt(tims[2]);
		if (inttoday == monthDays) {
			// 今天是月末：显示次月1日和次月2日
			days.add("次月1日");
			days.add("次月2日");
		} else if (inttoday + 1 == monthDays) {
			// 明天是月末：显示月末和次月1日
			days.add("" + monthDays);
			days.add("次月1日");
		} else {
			// 显示今天 今天+1 今天+2
			days.add("" + (inttoday + 1));
			days.add("" + (inttoday + 2));
		}
		return days;
	}

	/*
	 * 第二菜单：时间
	 * 如果是今天的范围 当前小时~23
	 */
	private List<String> getSecondList() throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH,mm", Locale.CHINA);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] tims = dateFormat.format(format.parse(date)).split(",");
		int nowhour = Integer.parseInt(tims[0]);
		List<String> hours = new ArrayList<String>();
		hours.add(0, "现在");
		// 当前小时~23
		for (int i = nowhour; i < HOURS.length; i++) {
			// Zero-padded so each entry matches the HH text that getThirdList2 passes to remove.
			hours.add("" + ((i < 10) ? ("0" + i) : i));
		}
		return hours;
	}

	private List<String> getThirdList2() throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH,mm", Locale.CHINA);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] tims = dateFormat.format(format.parse(date)).split(",");
		List<String> minslist = new ArrayList<String>();
		// 当前分钟达到50时去掉当前小时，分钟从00开始
		if (Integer.parseInt(tims[1]) >= 50) {
			// tims[0] is a String, so this is List.remove(Object), dropping the matching hour
			// label rather than an index. At 23:50 or later only 现在 is left.
			hourList.remove(tims[0]);
			for (int i = 0; i < 60; i += 10) {
				minslist.add("" + ((i == 0) ? "00" : i));
			}
			return minslist;
		} else {
			// Rounds up to the next 10-minute step: minute 37 gives 40, 50; minute 45 gives 50.
			for (int i = (Integer.parseInt(tims[1]) / 10) * 10 + 10; i < 60; i += 10) {
				minslist.add("" + i);
			}
			return minslist;
		}
	}

	public int getDay(String year, String month) {
		return getDay(Integer.parseInt(year), Integer.parseInt(month));
	}

	/**
	 * Returns the month's length. February has 29 days in years divisible by 4 but not by 100, or
	 * divisible by 400. A month outside 1 to 12 gives 0.
	 */
	public int getDay(int year, int month) {
		int day = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				day = 29;
			else
				day = 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day = 30;
			break;
		default:
			break;
		}
		return day;
	}

	public void show(View v, final TextView whichtextview) {
		// The confirm listener is set on each show, so the chosen text lands in whichever TextView
		// this call passes.
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy,MM,dd,HH,mm", Locale.CHINA);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String[] tims;
				StringBuilder sb = new StringBuilder();
				try {
					MyHttpUtils.log(dateFormat.format(format.parse(date)));
					tims = dateFormat.format(format.parse(date)).split(",");

					if (sDay == 1) {
						sb.append(tims[1]).append("-").append(tims[2]);
					} else if (sDay == 2) {
						// Tomorrow rolls over when today is the month's last day: in a 31-day
						// month on day 31, 31 < 32 gives next month's 1, written without zero
						// padding.
						int day = getDay(tims[0], tims[1]);
						if (day < Integer.parseInt(tims[2]) + 1) {
							// 12月的次月为1月
							if (Integer.parseInt(tims[1]) + 1 > 12) {
								sb.append(1).append("-").append(1);
							} else {
								sb.append(Integer.parseInt(tims[1]) + 1)
										.append("-").append(1);
							}
						} else {
							sb.append(tims[1]).append("-").append(Integer.parseInt(tims[2]) + 1);
						}

					} else {
						// The day after uses two checks. If today is the last day, the result is
						// next month's 2; if today is the day before it, the result is next
						// month's 1; otherwise it is today plus 2.
						int day = getDay(tims[0], tims[1]);
						if (day < Integer.parseInt(tims[2]) + 1) {
							// 12月的次月为1月
							if (Integer.parseInt(tims[1]) + 1 > 12) {
								sb.append(1).append("-").append(2);
							} else
								sb.append(Integer.parseInt(tims[1]) + 1)
										.append("-").append(2);
						} else if (day < Integer.parseInt(tims[2]) + 2) {
							if (Integer.parseInt(tims[1]) + 1 > 12) {
								sb.append(1).append("-").append(1);
							} else
								sb.append(Integer.parseInt(tims[1]) + 1)
										.append("-").append(1);
						} else {
							sb.append(tims[1]).append("-").append(Integer.parseInt(tims[2]) + 2);
						}
					}
					sb.append(" ");
					if (sDay == 1) {
						if (sHour == 1) {
							// 现在 uses the reference time's own hour and minute rather than a wheel
							// entry.
							sb.append(tims[3]).append(":").append(tims[4]);
						} else {
							// sHour - 1 converts the 1-based wheel index to a list position. Index
							// 2 is the first hour after 现在 and is paired with minList; later hours
							// use MINS.
							sb.append(hourList.get(sHour - 1)).append(":");
							if (sHour == 2){
								sb.append(minList.get(sMin - 1));
							} else{
								sb.append(MINS[sMin - 1]);
							}
						}
					} else {
						// On the later days the indices map straight into HOURS and MINS, so an
						// hour below 10 appears unpadded, as in 9:30.
						sb.append(HOURS[sHour - 1]).append(":").append(MINS[sMin - 1]);
					}
					MyHttpUtils.log("结束的时间："+sb.toString());
					whichtextview.setText(sb.toString());
					ctx.setDate(sb.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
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

	public boolean isShowing() {
		return popWindow.isShowing();
	}
}
