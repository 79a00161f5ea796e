package cn.melvirio.starsingleplay.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.UserInfo;
import cn.melvirio.starsingleplay.weight.sidebar.PinyinComparator;
import cn.melvirio.starsingleplay.weight.sidebar.Sort;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AtyUtils {
	/** The trimmed text of tv. */
	public static String getText(TextView tv) {
		return tv.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView tv) {
		return TextUtils.isEmpty(getText(tv));
	}

	/** A server time "yyyy-MM-dd HH:mm:ss" as HH:mm today, MM-dd this year, else yyyy-MM-dd. */
	public static String getFormatData(String date) {
		if (date == null) {
			return "";
		}
		Date d;
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
		} catch (ParseException e) {
			return date;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String today = day.format(new Date());
		if (day.format(d).equals(today)) {
			return new SimpleDateFormat("HH:mm", Locale.US).format(d);
		}
		if (day.format(d).substring(0, 4).equals(today.substring(0, 4))) {
			return new SimpleDateFormat("MM-dd", Locale.US).format(d);
		}
		return day.format(d);
	}

	/** An untitled dialog showing view, not yet shown. */
	public static Dialog getDialog(View view, Context ctx, int gravity, int animationStyle) {
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(gravity);
		dialog.getWindow().setWindowAnimations(animationStyle);
		return dialog;
	}

	/** A dialog of theme themeResId showing view at gravity (full width at the bottom), not yet shown. */
	public static Dialog showDilaog(Context ctx, View view, int themeResId, int gravity) {
		Dialog dialog = new Dialog(ctx, themeResId);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		if (gravity == Gravity.BOTTOM) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	/**
	 * Fills the title bar (layout_title_bar) of the activity ctx: back arrow shown iff showBack and
	 * finishing the activity, the title, and the text menu shown iff showMenu. Does nothing when ctx
	 * is not an activity or its window holds no title bar of its own.
	 */
	public static void initTitleBar(Context ctx, boolean showBack, String title, String menuText, boolean showMenu,
			TitleBarInterface l) {
		TextView tv_right = initTitleBar(ctx, showBack, title, l);
		if (tv_right != null) {
			tv_right.setText(menuText);
			tv_right.setVisibility(showMenu ? View.VISIBLE : View.GONE);
		}
	}

	/** As above, with the image menu menuImageRes instead of the text menu. */
	public static void initTitleBar(Context ctx, boolean showBack, String title, int menuImageRes, TitleBarInterface l) {
		if (initTitleBar(ctx, showBack, title, l) != null) {
			ImageView iv_right = (ImageView) ((Activity) ctx).findViewById(R.id.iv_title_bar_right);
			iv_right.setImageResource(menuImageRes);
			iv_right.setVisibility(View.VISIBLE);
		}
	}

	/** Fills back, title and both menu clicks; returns the text menu, or null if there is no bar. */
	private static TextView initTitleBar(Context ctx, boolean showBack, String title, final TitleBarInterface l) {
		if (!(ctx instanceof Activity)) {
			return null;
		}
		final Activity activity = (Activity) ctx;
		View iv_back = activity.findViewById(R.id.iv_title_bar_back);
		if (iv_back == null || inFragment(activity, iv_back)) {
			return null;
		}
		iv_back.setVisibility(showBack ? View.VISIBLE : View.GONE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		((TextView) activity.findViewById(R.id.tv_title_bar_title)).setText(title);
		View.OnClickListener menuClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.clickMenu();
				}
			}
		};
		TextView tv_right = (TextView) activity.findViewById(R.id.tv_title_bar_right);
		tv_right.setOnClickListener(menuClick);
		tv_right.setVisibility(View.GONE);
		View iv_right = activity.findViewById(R.id.iv_title_bar_right);
		iv_right.setOnClickListener(menuClick);
		iv_right.setVisibility(View.GONE);
		return tv_right;
	}

	/**
	 * Whether v lies in the view of one of the activity's fragments. Fragments call initTitleBar
	 * before their own view is attached, so a bar found then belongs to another fragment.
	 */
	private static boolean inFragment(Activity activity, View v) {
		if (activity instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
					if (p == f.getView()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** A short toast; every caller passes flag false. */
	public static void showShort(Context ctx, String msg, boolean flag) {
		MyUtils.showToast(ctx, msg);
	}

	/** resId while loading, for an empty URI and on failure; cached in memory and on disk. */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** One Sort per user, sorted by first letter when sort is true. */
	public static List<Sort> initSortList(List<UserInfo> users, boolean sort) {
		List<Sort> list = new ArrayList<Sort>();
		for (UserInfo u : users) {
			list.add(new Sort(u.Guid, u.t_UserGuid, u.t_FriendGuid, u.t_AddDate, u.t_IsPass, u.t_UserMobile,
					u.t_NickName, u.t_UserPic, u.t_Sex, u.t_Wealth, u.t_Charm, u.t_CityName, u.t_HX, u.friendGuid));
		}
		if (sort) {
			Collections.sort(list, new PinyinComparator());
		}
		return list;
	}
}
