/*
 * Lists ShouHuiBean entries as a title and a price, where the unit comes from the static
 * SouHuiActvity.t_Unit. Tapping the price text or its row opens a PriceDialog for that entry. The
 * dialog gets the price TextView, SouHuiActvity.price and the unit. Both clickable views carry the
 * row's ViewHolder as their tag, and the listener reads the position back from it. That lets one
 * listener class serve every row.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.SouHuiActvity;
import cn.melvirio.starsingleplay.bean.ShouHuiBean;
import cn.melvirio.starsingleplay.pop.PriceDialog;

import java.util.List;

public class ShoubuinextAdapter extends BaseAdapter {
	private Drawable drawable;
	private Context context;
	PriceDialog priceDialog;
    List<ShouHuiBean> shouHuiBeans;
	public ShoubuinextAdapter(List<ShouHuiBean> shouHuiBeans, Context context) {
		this.context = context;
		this.shouHuiBeans = shouHuiBeans;
	}

	@Override
	public int getCount() {
		return shouHuiBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is built once per inflated row and stored in the row's tag, so later
			// binds only cast it back.
			convertView = View.inflate(context, R.layout.item_shouhuinext, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A reused row can now show another item, so the position is written on every bind, before
		// the listener reads it.
		holder.potison=position;
		// Both clickable views carry the holder, which lets the shared listener find the row from
		// whichever view was tapped.
		holder.tv_price.setTag(holder);
		holder.ll_preice.setTag(holder);
		ShouHuiBean shouHuiBean = shouHuiBeans.get(position);
		holder.tv_title.setText(shouHuiBean.name);
		// The price is shown followed by the static unit with no separator.
		holder.tv_price.setText(shouHuiBean.price + SouHuiActvity.t_Unit);
		holder.tv_price.setOnClickListener(new check());
		holder.ll_preice.setOnClickListener(new check());
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_preice;
		private TextView tv_title, tv_price;
		int potison;
		public ViewHolder(View conView) {
			ll_preice = (LinearLayout) conView.findViewById(R.id.ll_preice);
			tv_title = (TextView) conView.findViewById(R.id.tv_title);
			tv_price = (TextView) conView.findViewById(R.id.tv_price);
		}

	}

	/**
	 * Each click gets the tapped row's holder from the view's tag and builds a new PriceDialog
	 * with that row's price TextView and bean.
	 */
	class check implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			TextView textView = holder.tv_price;
			priceDialog=null;
			priceDialog = new PriceDialog(context, textView,SouHuiActvity.price,SouHuiActvity.t_Unit);
			priceDialog.setshouHuiBean(shouHuiBeans.get(holder.potison));
			priceDialog.show();
		}
	}

}
