/*
 * Fills a list with the service entries of a user's profile (FriendsInfo.UserService): icon, name
 * with an optional remark, order count and price with unit. Rows are reused in the usual way, with
 * a ViewHolder stored in the row's tag so the child views are looked up only once.
 */
package cn.melvirio.starsingleplay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.FriendsInfo;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceAdapter extends BaseAdapter{

	private List<FriendsInfo.UserService> userServices;

	public ServiceAdapter(Activity mActivity, List<FriendsInfo.UserService> userServices) {
		this.userServices = userServices;
	}

	@Override
	public int getCount() {
		return userServices.size();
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
		
		ViewHolder vh;
		// A new row is inflated only when there is none to reuse, and its holder is saved in the
		// tag for later binds.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, null);
			vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			vh.tv_service = (TextView) convertView.findViewById(R.id.tv_service);
			vh.tv_value1 = (TextView) convertView.findViewById(R.id.tv_value1);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		FriendsInfo.UserService userService = userServices.get(position);
		// The image url is NetConstant.Images followed by t_StylePic, and the options come from
		// AtyUtils with R.drawable.ic_launcher.
		ImageLoader.getInstance().displayImage(NetConstant.Images + userService.t_StylePic, vh.avatar, AtyUtils.getDisplayImageOptions(R.drawable.ic_launcher));
		// With no remark only the name shows; name "A" with remark "B" shows "A(B)".
		if (TextUtils.isEmpty(userService.t_StyleRemark)) {
			vh.tv_service.setText(userService.t_StyleName);
		}else{
			vh.tv_service.setText(userService.t_StyleName + "(" + userService.t_StyleRemark + ")");
		}
		// The order count is placed between two fixed Chinese strings.
		vh.tv_value1.setText("接单" + userService.orderNum + "次");
		// Price and unit are joined with no separator, so price 50 with unit "U" shows "50U".
		vh.tv_price.setText(userService.Price+userService.t_Unit);
		return convertView;
	}

	class ViewHolder{
		public TextView tv_price;
		public TextView tv_value1;
		public TextView tv_service;
		public ImageView avatar;
		
	}
}
