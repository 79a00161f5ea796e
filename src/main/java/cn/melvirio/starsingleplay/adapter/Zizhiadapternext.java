/*
 * Binds a list of Pinlei entries, each showing its title in a number view. Tapping the number
 * stores the row in numberRow and the view in textView, then shows the single MorePopupWindow3
 * built in the constructor with the choices 1 to 4; its callback writes the choice into that row's
 * title and view. Changes stay in the beans, with nothing sent back to addWork.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.AddWork;
import cn.melvirio.starsingleplay.bean.Pinlei;
import cn.melvirio.starsingleplay.pop.MorePopupWindow3;

import java.util.ArrayList;
import java.util.List;

public class Zizhiadapternext extends BaseAdapter {
	Context ctx;
	AddWork addWork;
	List<Pinlei> datas;
	private int numberRow;
	private TextView textView;
	private MorePopupWindow3 pop;

	public Zizhiadapternext(AddWork addWork, Context ctx,
			List<Pinlei> datas) {
		this.ctx = ctx;
		this.addWork = addWork;
		this.datas = datas;
		// Fixed choice list given to the popup; the callback's index picks the shown text from
		// this same list, so index 0 shows 1 and index 3 shows 4.
		List<String> list = new ArrayList<String>();
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");

		pop = new MorePopupWindow3(ctx, list);
		// The callback writes to row numberRow and to the view in textView, so a number click must
		// come before the choice. The view shows the list entry while the title stores the popup's
		// data string.
		pop.setOnClickMoreListener(new MorePopupWindow3.OnClickMoreListener() {
			@Override
			public void onClickMore(int postion, String data) {
				textView.setText(list.get(postion));
				datas.get(numberRow).title = data;
				System.out.println("text：：：：：："+data);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_work_next1, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setTag keeps a single value, so both number views end up tagged with the holder; only
		// tv_number gets a listener.
		holder.postion = position;
		holder.tv_number.setTag(position);
		holder.tv_number.setTag(holder);
		holder.tv_number1.setTag(position);
		holder.tv_number1.setTag(holder);
		// The number shows the row's stored choice, so a recycled or refreshed row shows its own.
		holder.tv_number.setText(datas.get(position).title);
		holder.tv_number.setOnClickListener(new cheke());
		return convertView;
	}

	/**
	 * Records the tapped row and its view for the popup callback before showing the popup.
	 */
	class cheke implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			numberRow = holder.postion;
			textView = (TextView) v;
			if (pop != null) {
				pop.show(v);
			}
		}

	}

	/**
	 * Finds both number views once per inflated layout; postion is set again on each bind.
	 */
	class ViewHolder {
		private TextView tv_number;
		private TextView tv_number1;
		private int postion;

		public ViewHolder(View conView) {

			tv_number = (TextView) conView.findViewById(R.id.tv_number);
			tv_number1 = (TextView) conView.findViewById(R.id.tv_number1);
		}
	}
}
