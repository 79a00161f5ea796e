/*
 * Shows selectable interest tags whose look follows each Lovebean's Checked flag: a highlighted
 * background with black text when checked, a plain shape with dark gray text otherwise. A tap
 * toggles the flag while the activity's name list holds fewer than six entries. At six or more, a
 * tap can only clear a tag whose name is in that list. After every tap the adapter asks
 * LoveActvity to refresh through DataSetChanged.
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
import cn.melvirio.starsingleplay.activity.mine.LoveActvity;
import cn.melvirio.starsingleplay.bean.Lovebean;

import java.util.List;

public class Loveadpter extends MyBaseAdapter<Lovebean>{
	/**
	 * Field initializers run after the super constructor returns, so these lookups use the ctx
	 * held by then. Each resource is fetched once and shared by every row.
	 */
	int black = ctx.getResources().getColor(R.color.black);
	Drawable drawable = ctx.getResources().getDrawable(R.drawable.login_activity_submit_bg);
	int darkGray = ctx.getResources().getColor(R.color.darkGray);
	Drawable drawable1 = ctx.getResources().getDrawable(R.drawable.serch_shape1);
	LoveActvity loveActvity;
	public Loveadpter(LoveActvity loveActvity,Context ctx,
			List<Lovebean> datas) {
		super(ctx, datas);
		this.loveActvity=loveActvity;
	}

	class CateViewHolder extends BaseViewHolder {
		public TextView dateTitle;
		public int position;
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
		// Reset on every bind so the click handler finds the item now shown in this recycled view.
		vh.position = position;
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
	class onclic implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CateViewHolder vh = (CateViewHolder) v.getTag();
			Lovebean lovebean = datas.get(vh.position);
			// At the selection limit only deselecting an already chosen item is allowed
			if(loveActvity.name.size()>=6){
				for(int i=0;i<loveActvity.name.size();i++){
					if(loveActvity.name.get(i).equals(lovebean.name)){
						lovebean.Checked = false;
					}
				}
				
			}else{
				// Below the limit, a tap simply flips the selection.
				if (lovebean.Checked) {
					lovebean.Checked = false;
				} else {
					lovebean.Checked = true;
				}
			}
			loveActvity.DataSetChanged();
		}

	}

}
