/*
 * Pops up a centered two-choice gender picker for UserinfoActvity. Tapping either option records
 * its value in sex and swaps the icons, so the chosen option shows the nan1 drawable and the other
 * shows nv1. Confirming writes sex into the activity's tv_sex, while cancel closes without
 * writing. show() dims the activity's background to 0.7, and the dismiss listener restores full
 * opacity whichever way the popup closes.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.UserinfoActvity;

import java.io.File;

public class SelectGenderPopwin {

	UserinfoActvity ctx;
	private PopupWindow popWindow;
	/**
	 * Defaults to male, so confirming without tapping an option writes 男. The same instance keeps
	 * this value, so a later show starts from the last tapped choice.
	 */
	String sex="男";
    public File tempFile;
	public Drawable drawable,drawable1;
	
	public SelectGenderPopwin(UserinfoActvity ctx) {
		this.ctx = ctx;
		init();
		 tempFile = new File(Environment.getExternalStorageDirectory(),
				MyUtils.getRandomName());
	}

	@SuppressLint("NewApi")
	private void init() {
		drawable = ctx.getResources().getDrawable(R.drawable.nv1);
		drawable1 = ctx.getResources().getDrawable(R.drawable.nan1);
		View popwin = View.inflate(ctx, R.layout.popwin_selectgender, null);
		
		popWindow = MyUtils.getPopWindow(popwin);
		
		
		TextView tv_cansel=(TextView) popwin.findViewById(R.id.tv_cansel);
		TextView tv_ok=(TextView) popwin.findViewById(R.id.tv_ok);
		
		final TextView tv_nv=(TextView) popwin.findViewById(R.id.tv_nv);
		final TextView tv_nan=(TextView) popwin.findViewById(R.id.tv_nan);
		
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ctx.tv_sex.setText(sex);
				popWindow.dismiss();
			}
		});
		
		tv_cansel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
		
		tv_nan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex="男";
				tv_nan.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
				tv_nv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		});
		
		tv_nv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex="女";
				tv_nan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				tv_nv.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
			}
		});
		
		popWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(ctx, 1.0f);
			}
		});
		// Uses integer math: a 1080-pixel-wide window gives 1080*9/11 = 883 pixels.
		popWindow.setWidth(MyUtils.getWindowWidth(ctx)*9/11);
	}

	public void show(View v) {
		// Shown centered in the window that v belongs to; v only supplies that window.
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		MyUtils.setBackAlpha(ctx, 0.7f);
	}
}
