/*
 * Backs a ListView of friend rows. sortList is what is displayed, and sortAllList is the list
 * handed to the constructor. searchData filters sortAllList by nickname, sorts the result with the
 * sidebar PinyinComparator and installs it through setSortList. getView shows a letter header only
 * on the first row holding that letter, which is found by getPositionForSection; this only groups
 * correctly when rows with the same letter are contiguous, as the sort makes them. Row clicks and
 * long presses are passed on to an optional OnItemClickListener.
 */
package cn.melvirio.starsingleplay.weight.sidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.weight.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater infalter;
	private List<Sort> sortList;
	private List<Sort> sortAllList;

	private Drawable nvDrawable,nanDrawble;

	public SortAdapter(Context context, List<Sort> list) {
		this.context = context;
		this.sortList = list;
		// Both fields point at the same list object. setSortList later replaces only sortList, so
		// every search still filters the original list.
		sortAllList = sortList;
		infalter = LayoutInflater.from(context);

		// setCompoundDrawables draws using the drawable's existing bounds, so the bounds are set
		// once here to the intrinsic minimum size.
		nvDrawable = context.getResources().getDrawable(R.drawable.icon_nv);
		nvDrawable.setBounds(0, 0, nvDrawable.getMinimumWidth(), nvDrawable.getMinimumHeight());

		nanDrawble = context.getResources().getDrawable(R.drawable.icon_nan);
		nanDrawble.setBounds(0, 0, nanDrawble.getMinimumWidth(), nanDrawble.getMinimumHeight());
	}

	/** 
	 * 当ListView数据发生变化时,调用此方法来更新ListView 
	 * @param list 
	 */  
	public void setSortList(List<Sort> list) {  
		this.sortList = list;  
		notifyDataSetChanged();  
	}  

	@Override
	public int getCount() {
		// A null list shows zero rows instead of failing.
		return sortList == null ? 0 : sortList.size();
	}

	public Object getItem(int position) {
		return sortList == null ? null : sortList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = infalter.inflate(R.layout.item_friends, null);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.sort_letter);
			viewHolder.ivIcon = (RoundImageView) convertView.findViewById(R.id.avatar);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_address= (TextView)convertView.findViewById(R.id.tv_address);
			viewHolder.tv_value1 = (TextView)convertView.findViewById(R.id.tv_value1);
			viewHolder.tv_value2 = (TextView)convertView.findViewById(R.id.tv_value2);
			viewHolder.llSort = (LinearLayout)convertView.findViewById(R.id.ll_sort);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final Sort sort = sortList.get(position);
		// Example: with letters [A, A, B], row 1 looks up 'A' and gets 0, so its header is hidden.
		// Row 2 looks up 'B' and gets 2, so it shows "B".
		if(sort !=null) {
			// 根据position获取分类的首字母的Char ascii值  
			int section = sort.letter.charAt(0);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现  
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(sort.letter);
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			// The image URL is NetConstant.Images followed by t_UserPic. Disk caching is turned
			// off, and a failed load shows the default avatar.
			Glide.with(context)  .load(NetConstant.Images+sort.t_UserPic)
					.crossFade(500)
					.error(R.drawable.ease_default_avatar)
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(viewHolder.ivIcon);
			viewHolder.tvTitle.setText(sort.t_NickName);
			// Any value other than "女" gets the other icon.
			if(sort.t_Sex.equals("女")) {
				viewHolder.tvTitle.setCompoundDrawables(nvDrawable, null, null, null);
			}else {
				viewHolder.tvTitle.setCompoundDrawables(nanDrawble, null, null, null);

			}
			viewHolder.tv_value1.setText(sort.t_Wealth);
			viewHolder.tv_value2.setText(sort.t_Charm);
			viewHolder.tv_address.setText(sort.t_CityName);

			// The listener field is read at click time, so a listener set after binding still
			// receives events. Rebinding a recycled view replaces these handlers with ones that
			// capture the new position and sort.
			viewHolder.llSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener !=null ) {
						onItemClickListener.onItemClick(position,sort.t_NickName,sort);
					}
				}
			});

			// Returning true consumes the long press so that no click follows it. The listener's
			// own boolean result is not used.
			viewHolder.llSort.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(onItemClickListener !=null ) {
						onItemClickListener.onItemLongClick(position,sort.t_NickName,sort);
					}
					return true;
				}
			});
		}
		return convertView;
	}


	/** 
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值 
	 */  
	public int getPositionForSection(int section) {
		// Scans rows in order and returns the first index whose letter's uppercased first
		// character equals section, or -1 if there is none. Each getView call therefore costs one
		// pass over the list.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = sortList.get(i).letter;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/** 
	 * 模糊查询用户名
	 * @param filterStr 
	 */  
	public void searchData(String filterStr) {  
		List<Sort> filterData = new ArrayList<Sort>();  
		if (TextUtils.isEmpty(filterStr)) {  
			// An empty filter reuses sortAllList itself rather than a copy, so the sort below
			// reorders the constructor's list in place.
			filterData = sortAllList;  
		} else {  
			filterData.clear();  
			for (int i = 0; i < sortAllList.size(); i++) {  
				// Matching is case-sensitive. For example, "zh" matches a name whose getSelling
				// result begins with "zh", but not one that begins with "Zh".
				String name = sortAllList.get(i).t_NickName;  
				// A row matches when the nickname contains the text or its pinyin starts with it; a row
				// without a nickname matches no text.
				if (name != null && (name.indexOf(filterStr.toString()) != -1  
						|| CharacterParser.getInstance().getSelling(name).startsWith(filterStr.toString()))) {  
					filterData.add(sortAllList.get(i));  
				}  
			}  
		}  
		// 根据a-z进行排序  
		Collections.sort(filterData, new PinyinComparator());
		// Replaces the displayed list and triggers a redraw. sortAllList is left unchanged for the
		// next search.
		setSortList(filterData);
	}  

	private static class ViewHolder {
		TextView tvLetter;// 首字母 
		public RoundImageView ivIcon;
		public TextView tvTitle;
		public TextView tv_address;//地址
		public TextView tv_value1;//财富值
		public TextView tv_value2;//魅力值
		public LinearLayout llSort;//列表
	}

	/**
	 * Stays null until it is set, and while it is null, clicks and long presses do nothing.
	 */
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Receives the row position, the nickname and the whole record for each click or long press.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position,String name,Sort sort);
		public boolean onItemLongClick(int position,String name,Sort sort);
	}
}
