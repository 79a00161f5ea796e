/*
 * Binds GongnengBean groups to rows that show the group title and a non-scrolling nested list. The
 * nested list is driven by a new GOngnengAdapternext over that group's items. Only the first row
 * shows the deposit link, which opens Gonyong with a fixed title and type 8.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.GongnengActvity;
import cn.melvirio.starsingleplay.activity.mine.Gonyong;
import cn.melvirio.starsingleplay.bean.GongnengBean;
import cn.melvirio.starsingleplay.weight.NoScrollListView;

import java.util.List;

public class GongnengAdpter extends BaseAdapter {
	Context ctx;
	List<GongnengBean> datas;
	GongnengActvity gongnengActvity;

	public GongnengAdpter(List<GongnengBean> datas, Context ctx, GongnengActvity gongnengActvity) {
		this.gongnengActvity = gongnengActvity;
		this.datas = datas;
		this.ctx = ctx;
	}

	/**
	 * Swaps the list without notifying, so the view changes only after notifyDataSetChanged is
	 * called.
	 */
	public void setDatas(List<GongnengBean> datas) {
		this.datas = datas;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_gongneng, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The link is shown for position 0 and hidden for all others, and both branches are needed
		// because views are recycled.
		if (position == 0) {
			holder.tv_yajin.setVisibility(View.VISIBLE);
		}else {
			holder.tv_yajin.setVisibility(View.GONE);
			
		}

		holder.tv_name.setText(datas.get(position).title);
		// A new child adapter is made on every bind; it also receives the full group list for its
		// setchange callback.
		holder.ll_list.setAdapter(
				new GOngnengAdapternext(datas.get(position).gongnengDdtaBeans, datas, ctx, gongnengActvity));

		holder.tv_yajin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						ctx.startActivity(new Intent(ctx, Gonyong.class).putExtra("name","什么是保证金" )
								.putExtra("type", 8));
						
					}
				});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_yajin;
		private NoScrollListView ll_list;

		public ViewHolder(View conView) {
			tv_name = (TextView) conView.findViewById(R.id.tv_name);
			tv_yajin = (TextView) conView.findViewById(R.id.tv_yajin);
			ll_list = (NoScrollListView) conView.findViewById(R.id.ll_list);
		}
	}

}
