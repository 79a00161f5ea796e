/*
 * Binds MessageNotice entries to item_offciai_notice rows with an avatar, title, content and date,
 * recycling rows through a ViewHoleder kept in the view tag. The type field picks the avatar: "2"
 * and "3" use fixed drawables, and any other value loads t_Pic from the server image path through
 * ImageLoader. Unlike MessageNoticeAdapter, t_AddDate is shown as stored, without formatting, and
 * there is no click handling.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.MessageNotice;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.weight.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OfficiaiNoticeAdapter extends BaseAdapter {
	private List<MessageNotice> meessages;
	private Context context;

	public OfficiaiNoticeAdapter(Context context,List<MessageNotice> meessages) {
		super();
		this.context = context;
		this.meessages = meessages;

	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes the caller makes to it appear once the view is
		// told the data changed.
		return meessages.size();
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
		ViewHoleder vh;
		if (convertView == null) {
			vh = new ViewHoleder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_offciai_notice, null);
			vh.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			vh.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoleder) convertView.getTag();
		}
		
		// A null type throws here; in every branch the title, content and date come from the same
		// fields, and only the avatar source differs.
		if (meessages.get(position).type.equals("2")) {
			vh.avatar.setImageResource(R.drawable.msgorde);
			vh.title.setText(meessages.get(position).t_Title);
			vh.subtitle.setText(meessages.get(position).t_Contents);
			vh.tv_date.setText(meessages.get(position).t_AddDate);
			L.i("title",meessages.get(position).t_Title);
		} else if (meessages.get(position).type.equals("3")) {
			vh.avatar.setImageResource(R.drawable.icon_warm);
			vh.title.setText(meessages.get(position).t_Title);
			vh.subtitle.setText(meessages.get(position).t_Contents);
			vh.tv_date.setText(meessages.get(position).t_AddDate);
		} else {
		

		// No display options are passed here, so ImageLoader uses its configured defaults rather
		// than the ic_launcher placeholder the other adapters use.
		ImageLoader.getInstance().displayImage(
				NetConstant.Images + meessages.get(position).t_Pic,vh.avatar);
		vh.title.setText(meessages.get(position).t_Title);
		vh.subtitle.setText(meessages.get(position).t_Contents);
		vh.tv_date.setText(meessages.get(position).t_AddDate);
		}
		return convertView;
	}

	class ViewHoleder {
		public RoundImageView avatar;
		public TextView subtitle;
		public TextView title;
		public TextView tv_date;

	}

}
