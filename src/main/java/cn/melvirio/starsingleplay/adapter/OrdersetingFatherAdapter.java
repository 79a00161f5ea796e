/*
 * Renders OrdersettingBean groups as rows that pair a title with a nested NoScrollListView. The
 * inner list is filled by an OrdersettingAdapter built from the group's children and t_StyleName.
 * getItemView and createViewHolder supply the row view and holder. initItemView stores the child
 * views on the CateViewHolder, and initItemData reads those fields, so it needs initItemView to
 * have run first.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.OrdersettingBean;
import cn.melvirio.starsingleplay.weight.NoScrollListView;

import java.util.List;

public class OrdersetingFatherAdapter  extends MyBaseAdapter<OrdersettingBean> {
	public static final String BROADCAST_ACTION = "com.example.corn";
	public OrdersetingFatherAdapter(Context ctx, List<OrdersettingBean> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CateViewHolder();
	}
	@Override
	public void initItemView(BaseViewHolder holder, View convertView) {
		CateViewHolder vh = (CateViewHolder)
				holder;
		vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		vh.ll_list = (NoScrollListView) convertView.findViewById(R.id.ll_list);
	}
	@Override
	public void initItemData(BaseViewHolder holder,  int position) {
		CateViewHolder vh = (CateViewHolder) holder;
		OrdersettingBean ordersettingBean = datas.get(position);
			vh.tv_name.setText(ordersettingBean.t_StyleName);
				// A new inner adapter is created on every bind, so a recycled row always shows the
				// current group's children.
				vh.ll_list.setAdapter(new OrdersettingAdapter(datas.get(position).children,ctx,ordersettingBean.t_StyleName));
	}


	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.item_ordersettingfather, null);
	}
	class CateViewHolder extends BaseViewHolder {
		public int position;
		public TextView tv_name;
		public NoScrollListView ll_list;
	}


}
