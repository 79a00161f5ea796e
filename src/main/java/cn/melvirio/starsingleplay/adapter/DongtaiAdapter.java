/*
 * Binds a list of Lovebean posts to rows: each row shows counts, a date, text and an optional
 * picture, and opens a detail or full-image screen on tap. A check image appears only when the
 * owning activity's chose flag is set. Tapping it flips that bean's Checked flag, and the adapter
 * recounts the checked beans. It then tells the activity to mark select-all on or off and passes
 * it the list to refresh.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.ActionDetailActivity;
import cn.melvirio.starsingleplay.activity.ShowImageActivity;
import cn.melvirio.starsingleplay.activity.mine.DocidaciActvity;
import cn.melvirio.starsingleplay.bean.Lovebean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.weight.MyImageView;

import com.bumptech.glide.Glide;

import java.util.List;

@SuppressLint("NewApi")
public class DongtaiAdapter extends MyBaseAdapter<Lovebean> {
	/**
	 * Field initializers run after the super constructor returns, so these read ctx as the base
	 * class holds it then; nan1 marks a checked row and nv1 an unchecked one.
	 */
	Drawable drawable = ctx.getResources().getDrawable(R.drawable.nan1);
	Drawable drawable1 = ctx.getResources().getDrawable(R.drawable.nv1);
	DocidaciActvity docidaciActvity;
	private View.OnClickListener onClickListener;

	public DongtaiAdapter(DocidaciActvity docidaciActvity, Context ctx, List<Lovebean> datas) {
		super(ctx, datas);
		this.docidaciActvity = docidaciActvity;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CateViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder v, View convertView) {
		CateViewHolder vh = (CateViewHolder) v;
		vh.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
		vh.iv_pic = (MyImageView) convertView.findViewById(R.id.iv_pic);
		vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		vh.tv_chose = (TextView) convertView.findViewById(R.id.tv_chose);
		vh.tv_choseall = (TextView) convertView.findViewById(R.id.tv_choseall);
		vh.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
	}

	@Override
	public void initItemData(BaseViewHolder v, int position) {
		CateViewHolder vh = (CateViewHolder) v;
		final Lovebean lovebean = datas.get(position);
		// The row index is stored on the holder, and the holder is tagged onto iv_check, so the
		// shared onclic listener can find which bean was tapped.
		vh.position = position;
		vh.iv_check.setTag(vh);
		// Visibility is reset on every bind because recycled rows keep whatever state the previous
		// item left.
		if (docidaciActvity.chose) {
			vh.iv_check.setVisibility(View.VISIBLE);
		} else {
			vh.iv_check.setVisibility(View.GONE);
		}
		if (lovebean.Checked) {
			vh.iv_check.setBackground(drawable);
		} else {
			vh.iv_check.setBackground(drawable1);
		}
		vh.iv_check.setOnClickListener(new onclic());
		vh.tv_time.setText(lovebean.t_AddDate);
		vh.tv_chose.setText(lovebean.TalkCount);
		vh.tv_choseall.setText(lovebean.PraiseCount);
		vh.tv_delete.setText(lovebean.GiftCount);
		vh.tv_count.setText(lovebean.t_Contents);
		System.out.println("lovebean.t_Contents" + lovebean.t_Contents);

		// An image is loaded only when t_Pic is non-empty; otherwise the recycled view's load is
		// cleared and it shows nothing.
		if (!TextUtils.isEmpty(lovebean.t_Pic)) {

			// The URL is NetConstant.Images with t_Pic appended; the launcher icon serves as both
			// placeholder and error image, with a 500 ms cross-fade.
			Glide.with(ctx).load(NetConstant.Images + lovebean.t_Pic).crossFade(500)
					.placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(vh.iv_pic);
		} else {
			Glide.clear(vh.iv_pic);
			vh.iv_pic.setImageDrawable(null);
		}
		vh.iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sends the same concatenated URL under "imageurl", even when t_Pic is empty.
				ctx.startActivity(new Intent(ctx, ShowImageActivity.class).putExtra("imageurl",
						NetConstant.Images + lovebean.t_Pic));
			}
		});
		vh.convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row opens the detail screen with the bean's Guid as "id" and
				// "directCritical" fixed to "0".
				ctx.startActivity(new Intent(ctx, ActionDetailActivity.class).putExtra("id", lovebean.Guid).putExtra("directCritical", "0"));
			}
		});
	}

	/**
	 * Toggles the checked state of the clicked item and updates the select-all state.
	 */
	class onclic implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Reads back the holder tagged in initItemData; the position is the one from the most
			// recent bind of that view.
			CateViewHolder vh = (CateViewHolder) view.getTag();
			final Lovebean lovebean = datas.get(vh.position);
			// Both branches flip the flag, so every tap toggles Checked.
			if (lovebean.Checked) {

				lovebean.Checked = !lovebean.Checked;
			} else {

				lovebean.Checked = !lovebean.Checked;
			}

			jugeselecktall();
			// The select-all state is updated before the activity receives the list, so both
			// reflect the new flag.
			docidaciActvity.DataSetChanged(datas);

			for (int i = 0; i < datas.size(); i++) {
				System.out.println(datas.get(i).toString());
			}

		}
	}

	/**
	 * Counts checked beans and calls slecteall only when the count equals the list size, else
	 * fzslecteall; with 3 beans and 2 checked it calls fzslecteall, and an empty list gives 0 ==
	 * 0, so slecteall.
	 */
	private void jugeselecktall() {
		int a = 0;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).Checked) {
				a++;
			}

		}
		System.out.println("a " + a);
		if (a == datas.size()) {

			docidaciActvity.slecteall();
		} else {
			docidaciActvity.fzslecteall();
		}

	}

	@Override
	public View getItemView() {
		// Inflated without a parent; the base adapter pairs this view with a holder from
		// createViewHolder.
		return View.inflate(ctx, R.layout.item_dongtai, null);
	}

	class CateViewHolder extends BaseViewHolder {
		public ImageView iv_check;
		public MyImageView iv_pic;
		public TextView tv_time;
		public TextView tv_chose;
		public TextView tv_choseall;
		public TextView tv_delete;
		public TextView tv_count;
		public int position;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
