/*
 * Builds the rows of the add-friends list from a list of Friends. A view holder kept in each row's
 * tag lets recycled rows skip findViewById. Each row shows the avatar, the nickname with a gender
 * icon, two value fields, the city and a one-line text. One click listener, given through
 * setOnClickListener, is shared by every row's ll_addfriends container, and each container carries
 * its position as a tag so the listener can find the friend.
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
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.weight.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddFriendsAdapter extends MyBaseAdapter1 {
    private Context context;
    private List<Friends> list;
    private View.OnClickListener onClickListener;
    private Drawable nanDrawble,nvDrawable; //男女的小图标

    /**
     * Bounds are set once here because setCompoundDrawables draws a drawable only inside explicit
     * bounds. Both icons use their minimum width and height.
     */
    public AddFriendsAdapter(Context context, List data) {
        super(context, data);
        this.context = context;
        this.list=data;
        nvDrawable=context.getResources().getDrawable(R.drawable.icon_nv);
        nvDrawable.setBounds(0,0,nvDrawable.getMinimumWidth(),nvDrawable.getMinimumHeight());
        nanDrawble=context.getResources().getDrawable(R.drawable.icon_nan);
        nanDrawble.setBounds(0,0,nanDrawble.getMinimumWidth(),nanDrawble.getMinimumHeight());
    }

    public AddFriendsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        // A null convertView means there is no row to reuse, so a row is inflated, its children
        // are looked up once, and the holder is stored with setTag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_friends, null);
            vh.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_value1 = (TextView) convertView.findViewById(R.id.tv_value1);
            vh.tv_value2 = (TextView) convertView.findViewById(R.id.tv_value2);
            vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            vh.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            vh.ll_addfriends = (LinearLayout) convertView.findViewById(R.id.ll_addfriends);
            convertView.setTag(vh);
        } else vh = (ViewHolder) convertView.getTag();

        Friends friend=list.get(position);
        // The avatar URL is NetConstant.Images followed by the friend's picture path, loaded with
        // display options built from ic_launcher.
        ImageLoader.getInstance().displayImage(NetConstant.Images+friend.t_UserPic, vh.avatar, AtyUtils.getDisplayImageOptions(R.drawable.ic_launcher));
        vh.tv_name.setText(friend.t_NickName);
        vh.tv_value1.setText(friend.t_Wealth);
        vh.tv_value2.setText(friend.t_Charm);
        vh.tv_address.setText(friend.t_CityName);
        vh.tv_desc.setText(friend.t_OneWord);
        // Only the exact value "女" gets the female icon; every other value gets the male icon.
        if(friend.t_Sex.equals("女")){
            vh.tv_name.setCompoundDrawables(nvDrawable,null,null,null);
        }else{
            vh.tv_name.setCompoundDrawables(nanDrawble,null,null,null);
        }

        // The listener is read when the row is bound, so a listener set later reaches only rows
        // bound after that call.
        vh.ll_addfriends.setOnClickListener(onClickListener);
        // The position goes into the tag so the shared listener can tell rows apart; getTag() on
        // the third row returns 2.
        vh.ll_addfriends.setTag(position);

        return convertView;
    }

    class ViewHolder{
        public RoundImageView avatar;
        public TextView tv_name,tv_value1,tv_value2,tv_address,tv_desc;
        public LinearLayout ll_addfriends;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
