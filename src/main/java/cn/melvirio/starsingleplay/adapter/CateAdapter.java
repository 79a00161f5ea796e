/*
 * Shows each FirstFList as a titled section that holds its own ListView of goods, driven by a
 * CateItemAdapter. A tap in a nested list calls back into changClick here. changClick marks the
 * chosen goods as selected across all sections, tells the hosting AllCateActivity to load that
 * category, and redraws the sections.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.AllCateActivity;
import cn.melvirio.starsingleplay.bean.FirstFList;

import java.util.List;

public class CateAdapter extends MyBaseAdapter<FirstFList> {

	public CateAdapter(Context ctx, List<FirstFList> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CateViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		CateViewHolder cvh = (CateViewHolder) vh;
		cvh.tv_catetitle = (TextView) convertView
				.findViewById(R.id.tv_catetitle);
		cvh.lv_cates = (ListView) convertView.findViewById(R.id.lv_cates);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		CateViewHolder cvh = (CateViewHolder) vh;
		cvh.tv_catetitle.setText(datas.get(position).goodstitle);
		// Each holder creates its nested adapter once. A recycled holder gets the new section's
		// goods through setData and a refresh instead of a new adapter.
		if (cvh.cateItemAdapter == null) {
			cvh.cateItemAdapter = new CateItemAdapter(ctx,
					datas.get(position).goodslist, this);
			cvh.lv_cates.setAdapter(cvh.cateItemAdapter);
		} else {
			cvh.cateItemAdapter.setData(datas.get(position).goodslist);
			cvh.cateItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_cate, null);
	}

	/**
	 * ctx must be an AllCateActivity, because after the flags are updated it is cast and asked to
	 * load s. The final notifyDataSetChanged rebinds the sections so the nested lists show the new
	 * flags.
	 */
	public void changClick(String s) {
		// Every goods whose id equals s is selected, so duplicate ids in several sections are all
		// selected; every other goods is cleared.
		for (int i = 0; i < datas.size(); i++) {
			for (int j = 0; j < datas.get(i).goodslist.size(); j++) {
				if (datas.get(i).goodslist.get(j).id.equals(s)) {
					datas.get(i).goodslist.get(j).select = true;
					AllCateActivity ctx = (AllCateActivity) this.ctx;
				} else {
					datas.get(i).goodslist.get(j).select = false;
				}
			}
		}
		((AllCateActivity) this.ctx).setCateAndGetData(s);
		notifyDataSetChanged();
		
	}

	class CateViewHolder extends BaseViewHolder {
		TextView tv_catetitle;
		ListView lv_cates;

		CateItemAdapter cateItemAdapter;

	}

}
