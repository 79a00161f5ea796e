/*
 * Binds a group's GongnengDdtaBean rows. Each row has a check toggle that shows or hides its
 * option section, plus tappable time, price and two money fields. Two money popups are built once
 * in the constructor and shared by all rows. A tap records the target TextView in textView1 and
 * the row index in price1postion or price2postion before showing a popup. The popup callback reads
 * those fields to write the chosen value into both the bean and the view. Toggling a row hands the
 * outer group list to the activity's setchange.
 */
package cn.melvirio.starsingleplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.GongnengActvity;
import cn.melvirio.starsingleplay.bean.GongnengBean;
import cn.melvirio.starsingleplay.bean.GongnengDdtaBean;
import cn.melvirio.starsingleplay.pop.MorePopupWindow1;
import cn.melvirio.starsingleplay.pop.MorePopupWindow2;
import cn.melvirio.starsingleplay.pop.PriceDialog;
import cn.melvirio.starsingleplay.pop.SelectymdPop1;

import java.util.ArrayList;
import java.util.List;

public class GOngnengAdapternext extends BaseAdapter {
	Context ctx;
	List<GongnengDdtaBean> datas;
	List<GongnengBean> data;
	private TextView textView1;
	private Drawable drawable;
	private Drawable drawable1;
	PriceDialog priceDialog;
	SelectymdPop1 pop;
	private MorePopupWindow1 pop1;
	private MorePopupWindow2 pop2;
	GongnengActvity gongnengActvity;
	private int price1postion;
	private int price2postion;

	public GOngnengAdapternext(final List<GongnengDdtaBean> datas, List<GongnengBean> data, Context ctx,
			GongnengActvity gongnengActvity) {
		this.gongnengActvity = gongnengActvity;
		this.datas = datas;
		this.data = data;
		this.ctx = ctx;
		// kai is the checked background and kguan the unchecked one.
		drawable = ctx.getResources().getDrawable(R.drawable.kai);
		drawable1 = ctx.getResources().getDrawable(R.drawable.kguan);
		// Both popups offer the same four choices: "10", "30", "50" and "100".
		List<String> list = new ArrayList<String>();
		list.add("10");
		list.add("30");
		list.add("50");
		list.add("100");
		pop2 = new MorePopupWindow2(ctx, list);
		pop2.setOnClickMoreListener(new MorePopupWindow2.OnClickMoreListener() {

			@Override
			public void onClickMore(int position, String text) {
				// Uses textView1 and price2postion as left by the last chek33 tap, so the value
				// lands on the row that opened the popup.
				textView1.setText(text);
				datas.get(price2postion).money1 = text;

			}
		});
		List<String> list1 = new ArrayList<String>();
		list1.add("10");
		list1.add("30");
		list1.add("50");
		list1.add("100");
		pop1 = new MorePopupWindow1(ctx, list1);
		pop1.setOnClickMoreListener1(new MorePopupWindow1.OnClickMoreListener1() {
			@Override
			public void onClickMore(int position, String text) {

				// Uses price1postion and textView1 as left by the last chek3 tap, writing into
				// money rather than money1.
				datas.get(price1postion).money = text;
				textView1.setText(text);
			}
		});

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and builds a holder only for a new view; recycled views reuse the tagged
		// holder.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_gongnengnext, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A checked row shows ll_safe_over; an unchecked row hides it.
		if (datas.get(position).checked) {
			holder.iv_chose.setBackground(drawable);
			holder.ll_safe_over.setVisibility(View.VISIBLE);
		} else {
			holder.iv_chose.setBackground(drawable1);
			holder.ll_safe_over.setVisibility(View.GONE);
		}
		GongnengDdtaBean gongnengDdtaBean = datas.get(position);
		// Every clickable view is tagged with this holder, and its potison field tells each
		// listener which bean to change.
		holder.potison = position;

		holder.tv_time.setTag(holder);
		holder.tv_price.setTag(holder);
		holder.tv_money.setTag(holder);
		holder.tv_price1.setTag(holder);
		holder.iv_chose.setTag(holder);
		holder.tv_number1.setTag(holder);
		holder.tv_number.setTag(holder);
		// tv_time opens the date picker, tv_money and tv_number the first money popup, tv_price1
		// and tv_number1 the second, and tv_price the price dialog.
		holder.tv_time.setOnClickListener(new chek1());
		holder.iv_chose.setOnClickListener(new chose());
		holder.tv_money.setOnClickListener(new chek3());
		holder.tv_number.setOnClickListener(new chek3());
		holder.tv_price1.setOnClickListener(new chek33());
		holder.tv_number1.setOnClickListener(new chek33());
		holder.tv_price.setOnClickListener(new chek4());
		holder.tv_title.setText(gongnengDdtaBean.title);
		holder.tv_time.setText(gongnengDdtaBean.time);
		// The price is shown with the unit held statically on GongnengActvity.
		holder.tv_price.setText(gongnengDdtaBean.price + GongnengActvity.t_Unit);
		holder.tv_money.setText(gongnengDdtaBean.money);
		holder.tv_price1.setText(gongnengDdtaBean.money1);

		return convertView;
	}

	class ViewHolder {
		private LinearLayout ll_safe_over;
		private ImageView iv_chose;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_price;
		private TextView tv_money;
		private TextView tv_number;
		private TextView tv_price1;
		private TextView tv_number1;
		private int potison;

		/**
		 * tv_number and tv_number1 get no text here; they only act as extra tap targets.
		 */
		public ViewHolder(View conView) {
			tv_title = (TextView) conView.findViewById(R.id.tv_title);
			ll_safe_over = (LinearLayout) conView.findViewById(R.id.ll_safe_over);
			iv_chose = (ImageView) conView.findViewById(R.id.iv_chose);
			tv_money = (TextView) conView.findViewById(R.id.tv_money);
			tv_number1 = (TextView) conView.findViewById(R.id.tv_number1);
			tv_number = (TextView) conView.findViewById(R.id.tv_number);
			tv_price = (TextView) conView.findViewById(R.id.tv_price);
			tv_time = (TextView) conView.findViewById(R.id.tv_time);
			tv_price1 = (TextView) conView.findViewById(R.id.tv_price1);
		}
	}

	class chek1 implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The date popup is created on the first tap and reused for all later rows.
			if (pop == null) {
				pop = new SelectymdPop1(ctx);
			}
			// Passes the tapped TextView and that row's bean so the popup can update both.
			pop.show(view, holder.tv_time, datas.get(holder.potison));
		}

	}

	/**
	 * 第一个价钱
	 *
	 */
	class chek3 implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			textView1 = holder.tv_money;
			price1postion = holder.potison;
			// The target view and row are recorded even when no popup exists.
			if (pop1 != null)
				pop1.show(view);

		}

	}

	/**
	 * 第二个价钱
	 *
	 */
	class chek33 implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			textView1 = holder.tv_price1;
			price2postion = holder.potison;
			if (pop2 != null)
				pop2.show(view);

		}

	}

	class chek4 implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The dialog is built for the tapped row, so the picked price shows on that row.
			priceDialog = new PriceDialog(ctx, holder.tv_price,GongnengActvity.price,GongnengActvity.t_Unit);
			// The dialog also gets the row's bean, so the chosen price can be stored on it.
			priceDialog.setgongnengDdtaBean(datas.get(holder.potison));
			priceDialog.show();
		}
	}

	@SuppressLint("NewApi")
	class chose implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			int postion = holder.potison;
			// Both branches flip checked; only un-checking sets the kguan background at once, and
			// checking leaves the new look to the next bind.
			if (!datas.get(postion).checked) {
				datas.get(postion).checked = !datas.get(postion).checked;

			} else {
				view.setBackground(drawable1);
				datas.get(postion).checked = !datas.get(postion).checked;
			}
			// Passes the outer group list, not this adapter's rows, so the activity can rebuild
			// from the group level.
			gongnengActvity.setchange(data);
		}
	}

}
