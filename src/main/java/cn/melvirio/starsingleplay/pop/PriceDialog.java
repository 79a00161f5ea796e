/*
 * Lets the user pick a price from a grid, then writes the choice into a TextView and two beans.
 * The constructor builds a non-cancelable, centered dialog, fills the grid through
 * ChosemoneyAdapter1 with one Lovebean per price string, and wires the confirm and cancel buttons;
 * show() opens it. Confirm writes the static name field plus t_Unit into the TextView and stores
 * name as the price of the current GongnengDdtaBean and ShouHuiBean.
 */
package cn.melvirio.starsingleplay.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.ChosemoneyAdapter1;
import cn.melvirio.starsingleplay.bean.GongnengDdtaBean;
import cn.melvirio.starsingleplay.bean.Lovebean;
import cn.melvirio.starsingleplay.bean.ShouHuiBean;
import cn.melvirio.starsingleplay.utils.ScreenUtil;
import cn.melvirio.starsingleplay.weight.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class PriceDialog {
	Context context;
	private Dialog seletorDialog;
	private NoScrollGridView gv_picture;
	List<Lovebean> love = new ArrayList<Lovebean>();
	/**
	 * Static, so every PriceDialog shares one value. It starts as "0", and confirm reads whatever
	 * it holds at that moment.
	 */
	public static String name = "0";
	private TextView tv_sure, tv_cancel;

	private ChosemoneyAdapter1 chosemoneyAdapter;
	GongnengDdtaBean gongnengDdtaBean = new GongnengDdtaBean();
	ShouHuiBean shouHuiBean = new ShouHuiBean();

	TextView textView;
	List<String> price;
	String t_Unit;

	public PriceDialog(Context context, TextView textView, List<String> price,
			String t_Unit) {
		this.context = context;
		this.textView = textView;
		this.price = price;
		this.t_Unit = t_Unit;
		initview();
	}

	public void initview() {
		seletorDialog = new Dialog(context, R.style.time_dialog);
		// Not cancelable, so the back key does not close the dialog; only the two buttons below
		// dismiss it.
		seletorDialog.setCancelable(false);
		seletorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		seletorDialog.setContentView(R.layout.layout_chosemoney);
		Window window = seletorDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = ScreenUtil.getInstance(context).getScreenWidth();
		// Multiplying before dividing keeps integer precision: a 1080 px screen gives 8 * 1080 / 9
		// = 960 px.
		lp.width = 8 * width / 9;
		window.setAttributes(lp);
		gv_picture = (NoScrollGridView) seletorDialog
				.findViewById(R.id.gv_picture);
		tv_sure = (TextView) seletorDialog.findViewById(R.id.tv_sure);
		tv_cancel = (TextView) seletorDialog.findViewById(R.id.tv_cancel);

		// Cleared so that a repeated initview call does not duplicate entries. Each price string
		// becomes one Lovebean, in order.
		love.clear();
		for (int i = 0; i < price.size(); i++) {
			Lovebean lovebean = new Lovebean();
			lovebean.name = price.get(i);
			love.add(lovebean);
		}
		chosemoneyAdapter = new ChosemoneyAdapter1(this, context, love);
		gv_picture.setAdapter(chosemoneyAdapter);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				textView.setText(name + t_Unit);

				// The setters below replace these default beans. They must be called before
				// confirm is tapped for the caller's own beans to receive the price.
				gongnengDdtaBean.price = name;
				shouHuiBean.price = name;
				seletorDialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				seletorDialog.dismiss();
			}
		});

	}

	public void setgongnengDdtaBean(GongnengDdtaBean gongnengDdtaBean) {
		this.gongnengDdtaBean = gongnengDdtaBean;
	}

	public void setshouHuiBean(ShouHuiBean shouHuiBean) {
		this.shouHuiBean = shouHuiBean;
	}

	public void DataSetChanged() {
		// Hands the same love list back to the adapter before refreshing, so changes made to it
		// are redrawn.
		chosemoneyAdapter.setData(love);
		chosemoneyAdapter.notifyDataSetChanged();
	}

	public void show() {
		seletorDialog.show();
	}
}
