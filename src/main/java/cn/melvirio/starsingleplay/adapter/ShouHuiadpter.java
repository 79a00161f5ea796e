/*
 * Binds a ShouHuiBean list into rows of item_shouhui, setting only each row's title to the bean's
 * name. The nested NoScrollListView is found and kept in the holder, but nothing here gives it an
 * adapter or data.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.ShouHuiBean;
import cn.melvirio.starsingleplay.weight.NoScrollListView;

import java.util.List;

public class ShouHuiadpter extends MyBaseAdapter<ShouHuiBean> {

	public ShouHuiadpter(Context ctx, List<ShouHuiBean> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CateViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder v, View convertView) {
		// Both views are found once per inflated row and kept in the holder for reuse.
		CateViewHolder vh = (CateViewHolder) v;
		vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		vh.ll_list = (NoScrollListView) convertView.findViewById(R.id.ll_list);
	}

	@Override
	public void initItemData(BaseViewHolder v, int position) {
		CateViewHolder vh = (CateViewHolder) v;
		// Only the name is bound, so the nested list keeps whatever a reused row held before.
		ShouHuiBean shouHuiBean = datas.get(position);
		vh.tv_title.setText(shouHuiBean.name);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.item_shouhui, null);
	}

	class CateViewHolder extends BaseViewHolder {
		public TextView tv_title;
		public NoScrollListView ll_list;
		public int position;
	}

}
