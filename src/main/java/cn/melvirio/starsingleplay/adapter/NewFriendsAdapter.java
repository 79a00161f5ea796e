/*
 * Binds Friends records to item_new_friends rows showing an avatar, a name with a sex icon, two
 * values, a one-line description and a status area. The t_IsPass value decides whether the agree
 * and refuse buttons show: "0" shows them together with the city, while "1" and any other value
 * hide them and show a fixed status text. Both buttons share one click listener and carry the row
 * position as tag, so the listener can tell them apart only by the clicked view. Avatars load
 * through Glide without disk caching; setnewFriendsList and setdata both replace the list without
 * notifying observers.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.Friends;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.weight.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class NewFriendsAdapter extends MyBaseAdapter1 {
	private Context context;
	private List<Friends> list;
	private View.OnClickListener onClickListener;
	private Drawable nvDrawable;
	private Drawable nanDrawble;

	@SuppressWarnings({"rawtypes", "unchecked"})
	public NewFriendsAdapter(Context context, List data) {
		super(context, data);
		this.context = context;
		this.list = data;
		nvDrawable = context.getResources().getDrawable(R.drawable.icon_nv);
		nvDrawable.setBounds(0, 0, nvDrawable.getMinimumWidth(),
				nvDrawable.getMinimumHeight());
		nanDrawble = context.getResources().getDrawable(R.drawable.icon_nan);
		nanDrawble.setBounds(0, 0, nanDrawble.getMinimumWidth(),
				nanDrawble.getMinimumHeight());
	}

	/**
	 * This constructor sets neither the list nor the sex drawables. A list must be supplied
	 * through setdata or setnewFriendsList before getView runs, and rows bound this way get no sex
	 * icon.
	 */
	public NewFriendsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_new_friends, null);
			vh.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_value1 = (TextView) convertView.findViewById(R.id.tv_value1);
			vh.tv_value2 = (TextView) convertView.findViewById(R.id.tv_value2);
			vh.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			vh.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
			vh.tv_refuse = (TextView) convertView.findViewById(R.id.tv_refuse);
			vh.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

			vh.ll_refuseandaccpet = (LinearLayout) convertView
					.findViewById(R.id.ll_refuseandaccpet);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Friends friend = list.get(position);
		// With DiskCacheStrategy.NONE, the image is fetched from the source again whenever the
		// memory cache misses; a failed load shows ease_default_avatar, and the fade-in lasts 500
		// ms.
		Glide.with(context)
				.load(NetConstant.Images + friend.t_UserPic)
				.crossFade(500)
				.error(R.drawable.ease_default_avatar)
				.centerCrop()
				.diskCacheStrategy(
						DiskCacheStrategy.NONE)
				.into(vh.avatar);
		vh.tv_name.setText(friend.t_NickName);
		vh.tv_value1.setText(friend.t_Wealth);
		vh.tv_value2.setText(friend.t_Charm);
		vh.tv_desc.setText(friend.t_OneWord);
		// Any t_Sex other than "女" gets the nanDrawble icon, so every bound row sets one of the
		// two icons; a null t_Sex throws.
		if (friend.t_Sex.equals("女")) {
			vh.tv_name.setCompoundDrawables(nvDrawable, null, null, null);
		} else {
			vh.tv_name.setCompoundDrawables(nanDrawble, null, null, null);
		}
		// For example, t_IsPass "0" shows the buttons and puts t_CityName in tv_address; "1" hides
		// them and shows "已接受"; any other value, such as "2", hides them and shows "已拒绝".
		if (friend.t_IsPass.equals("0")) {
			vh.ll_refuseandaccpet.setVisibility(View.VISIBLE);
			vh.tv_address.setText(friend.t_CityName);
		} else if (friend.t_IsPass.equals("1")) {
			vh.ll_refuseandaccpet.setVisibility(View.GONE);
			vh.tv_address.setText("已接受");
		}else {
			vh.ll_refuseandaccpet.setVisibility(View.GONE);
			vh.tv_address.setText("已拒绝");
		}
		
		// The position tags are reset on every bind, so recycled rows report their current index.
		vh.tv_agree.setOnClickListener(onClickListener);
		vh.tv_agree.setTag(position);
		vh.tv_refuse.setOnClickListener(onClickListener);
		vh.tv_refuse.setTag(position);
		return convertView;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	class ViewHolder {
		public RoundImageView avatar;
		public TextView tv_name;
		public TextView tv_value1;
		public TextView tv_value2;
		public TextView tv_type;
		public TextView tv_agree;
		public TextView tv_refuse;
		public TextView tv_desc;
		public LinearLayout ll_addfriends;
		public LinearLayout ll_refuseandaccpet;
		public TextView tv_address;

	}

	public void setnewFriendsList(List<Friends> newFriendsList) {
		this.list = newFriendsList;
	}

	public void setdata(List<Friends> newFriendsList) {
		this.list = newFriendsList;
	}

}
