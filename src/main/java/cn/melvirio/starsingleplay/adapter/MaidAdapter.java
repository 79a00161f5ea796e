/*
 * Binds a list of FriendsInfo records to item_callpepole rows in a list view. The constructor
 * loads the two sex icon drawables once and sets their bounds, so every row can reuse them.
 * getView reuses recycled rows through a ViewHolder kept in the row tag, then fills in the avatar,
 * name, sex icon and two values. One click listener, set through setOnClickListener, is shared by
 * every row's iv_talk view; each iv_talk carries its row position as its tag, so that one listener
 * can find the clicked item.
 */
package cn.melvirio.starsingleplay.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.FriendsInfo;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.weight.MyShadowImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MaidAdapter extends MyBaseAdapter1 {
	private Drawable nvDrawable;
	private Drawable nanDrawble;
	private List<FriendsInfo> friendsList;
	private View.OnClickListener onClickListener;

	public MaidAdapter(Context context, List<FriendsInfo> data) {
		super(context, data);
		this.context = context;
		friendsList = data;
		nvDrawable = context.getResources().getDrawable(R.drawable.icon_nv);
		// setCompoundDrawables draws nothing unless bounds are set, so the bounds are fixed here
		// to each drawable's minimum size, once for all rows.
		nvDrawable.setBounds(0, 0, nvDrawable.getMinimumWidth(),
				nvDrawable.getMinimumHeight());
		nanDrawble = context.getResources().getDrawable(R.drawable.icon_nan);
		nanDrawble.setBounds(0, 0, nanDrawble.getMinimumWidth(),
				nanDrawble.getMinimumHeight());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the tag; later calls only read the holder
		// back.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_callpepole, null);
			vh.iv_logo = (MyShadowImageView) convertView
					.findViewById(R.id.iv_logo);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			vh.tv_value1 = (TextView) convertView.findViewById(R.id.tv_caifu);
			vh.tv_value2 = (TextView) convertView.findViewById(R.id.tv_meili);
			vh.iv_talk = (ImageView) convertView.findViewById(R.id.iv_talk);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FriendsInfo friend = friendsList.get(position);
		ImageLoader.getInstance().displayImage(
				NetConstant.Images + friend.t_UserPic, vh.iv_logo,
				AtyUtils.getDisplayImageOptions(R.drawable.ic_launcher));
		// Only the exact values "男" and "女" set an icon; any other t_Sex value leaves the row's
		// current compound drawables unchanged, and a null t_Sex throws here.
		if(friend.t_Sex.equals("男")){
			vh.tv_sex.setCompoundDrawables(nanDrawble, null, null, null);
		}else if(friend.t_Sex.equals("女")){
			vh.tv_sex.setCompoundDrawables(nvDrawable, null, null, null);
		}
		vh.tv_name.setText(friend.t_NickName);
		vh.tv_value1.setText(friend.t_Wealth);
		vh.tv_value2.setText(friend.t_Charm);
		// The listener is read at bind time, so setOnClickListener must be called before rows are
		// drawn for it to reach them; the position tag lets one listener serve every row, e.g.
		// clicking the third row yields tag 2.
		vh.iv_talk.setOnClickListener(onClickListener);
		vh.iv_talk.setTag(position);
		return convertView;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	class ViewHolder {
		public MyShadowImageView iv_logo;
		public TextView tv_name;
		public TextView tv_sex;
		public TextView tv_value1;
		public TextView tv_value2;
		public ImageView iv_talk;

	}
}
