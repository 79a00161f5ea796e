/*
 * Single-choice list of Lovebean entries for ChoseMoneyActvity. Each row's text view is styled by
 * its Checked flag. A tap clears every flag, checks the tapped entry, stores its name in the
 * static ChoseMoneyActvity.name, and asks the activity to redraw through DataSetChanged.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.ChoseMoneyActvity;
import cn.melvirio.starsingleplay.bean.Lovebean;

import java.util.List;

public class ChosemoneyAdapter extends
		MyBaseAdapter<Lovebean> {
	ChoseMoneyActvity choseMoneyActvity;
	/**
	 * Field initializers run after super(ctx, datas) returns, so they read ctx as the base
	 * constructor left it. The colours and drawables are fetched once per adapter.
	 */
	int black = ctx.getResources().getColor(R.color.black);
	Drawable drawable = ctx.getResources().getDrawable(
			R.drawable.login_activity_submit_bg);
	int darkGray = ctx.getResources().getColor(R.color.darkGray);
	Drawable drawable1 = ctx.getResources().getDrawable(
			R.drawable.serch_shape1);

	public ChosemoneyAdapter(
			ChoseMoneyActvity choseMoneyActvity, Context ctx,
			List<Lovebean> datas) {
		super(ctx, datas);
		this.choseMoneyActvity = choseMoneyActvity;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CateViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder v, View convertView) {
		CateViewHolder vh = (CateViewHolder) v;
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_catename);
	}

	@SuppressLint("NewApi")
	@Override
	public void initItemData(BaseViewHolder v, int position) {
		CateViewHolder vh = (CateViewHolder) v;
		Lovebean lovebean = datas.get(position);

		vh.dateTitle.setText(lovebean.name);
		// The position is stored in the holder, and the holder goes in the text view's tag, so the
		// click handler can find the entry.
		vh.position = position;
		// Checked rows use login_activity_submit_bg with black text; unchecked rows use
		// serch_shape1 with dark gray text.
		if (lovebean.Checked) {
			vh.dateTitle.setBackground(drawable);
			vh.dateTitle.setTextColor(black);
		} else {
			vh.dateTitle.setBackground(drawable1);
			vh.dateTitle.setTextColor(darkGray);
		}
		vh.dateTitle.setTag(vh);

		vh.dateTitle.setOnClickListener(new onclic());

	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.item_love, null);
	}

	class CateViewHolder extends BaseViewHolder {
		public TextView dateTitle;
		public int position;
	}

	class onclic implements android.view.View.OnClickListener {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			CateViewHolder vh = (CateViewHolder) v.getTag();
			// Because every flag is cleared first, the toggle below always ends true, so tapping
			// an entry that is already checked keeps it checked.
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).Checked = false;
			}

			Lovebean lovebean = datas.get(vh.position);
			lovebean.Checked = !lovebean.Checked;
			// name is static, so one value is shared by all ChoseMoneyActvity instances.
			ChoseMoneyActvity.name=lovebean.name;
			choseMoneyActvity.DataSetChanged();
		}
	}

}
