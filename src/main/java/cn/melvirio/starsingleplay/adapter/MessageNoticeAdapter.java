/*
 * Shows MessageNotice entries as chat-history style rows with an avatar, name, text, formatted
 * time and unread count, plus a right-hand area whose width is given at construction. Rows are
 * recycled through a ViewHolder stored in the view tag. Each entry's type picks the row content:
 * "2" and "3" use fixed icons and titles, and any other type loads t_Pic from the server image
 * path and shows t_Style as the name. Clicks on the right-hand area go to an
 * OnMenuItemClickListener2 with the row position; setda and setdata swap the backing list, and
 * neither calls notifyDataSetChanged.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.MessageNotice;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.weight.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageNoticeAdapter extends BaseAdapter {
	private Context context;
	private List<MessageNotice> list;
	/**
	 * Width in pixels given to every row's item_right area; only the constructor sets it.
	 */
	private int mRightWidth = 0;

	public MessageNoticeAdapter(Context context, List<MessageNotice> list,
			int rightWidth) {
		super();
		this.context = context;
		this.list = list;
		this.mRightWidth = rightWidth;
	}

	public void setda(List<MessageNotice> list) {
		this.list = list;
	}

	/**
	 * 单击事件监听器
	 */
	private OnMenuItemClickListener2 mOnMenuItemClickListener;

	@Override
	public int getCount() {
		// The list must be non-null here, since a null list throws on size().
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_ease_row_chat_history, null);
			vh.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
			vh.rl_avatar = (RelativeLayout) convertView.findViewById(R.id.rl_avatar);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.message = (TextView) convertView.findViewById(R.id.message);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			vh.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// The width is reapplied on every bind, recycled rows included, so each right area is
		// mRightWidth wide and as tall as its row.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		vh.item_right.setLayoutParams(lp2);
		// A new listener is made on each bind and captures this call's position, so a recycled row
		// reports its current position rather than the one it was first built for;
		// mOnMenuItemClickListener is read at click time, so it may be set after rows exist.
		vh.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnMenuItemClickListener != null) {
					mOnMenuItemClickListener.onMenuItemClick(position);
				}
			}
		});

		// A null type throws here; the "2" and "3" branches ignore t_Pic and t_Style.
		if (list.get(position).type.equals("2")) {
			vh.avatar.setImageResource(R.drawable.msgorde);
			vh.name.setText("消息通知");
			vh.message.setText(list.get(position).t_Contents);
			vh.time.setText(AtyUtils.getFormatData(list.get(position).t_AddDate));
		} else if (list.get(position).type.equals("3")) {
			vh.avatar.setImageResource(R.drawable.icon_warm);
			vh.name.setText("违规警告");
			vh.message.setText(list.get(position).t_Contents);
			vh.time.setText(AtyUtils.getFormatData(list.get(position).t_AddDate));
		} else {
		
		ImageLoader.getInstance().displayImage(
				NetConstant.Images + list.get(position).t_Pic, vh.avatar,
				AtyUtils.getDisplayImageOptions(R.drawable.ic_launcher));
		vh.name.setText(list.get(position).t_Style);
		vh.message.setText(list.get(position).t_Contents);
		vh.time.setText(AtyUtils.getFormatData(list.get(position).t_AddDate));
		}
		L.i("counttt", list.get(position).count + "././.");
		// The badge shows only for a positive count, e.g. count 3 shows "3" and count 0 hides it;
		// the text is set in both cases.
		if (list.get(position).count > 0) {
			vh.unread_msg_number.setVisibility(View.VISIBLE);
		}else {
			vh.unread_msg_number.setVisibility(View.GONE);
		}
		vh.unread_msg_number.setText(list.get(position).count + "");
		return convertView;
	}

	/**
	 * 单击事件监听器接口
	 */
	public interface OnMenuItemClickListener2 {

		/**
		 * Receives the adapter position of the row whose right-hand area was clicked.
		 */
		public void onMenuItemClick(int position);

	}

	public void setOnMenuItemClickListener(
			OnMenuItemClickListener2 onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	class ViewHolder {
		public RoundImageView avatar;
		public TextView name;
		public TextView message;
		public TextView time;
		public TextView unread_msg_number;
		public RelativeLayout item_right;
		public RelativeLayout rl_avatar;
	}

	public void setdata(ArrayList<MessageNotice> list) {
		this.list = list;

	}
}
