/*
 * Binds Game entries into rows of R.layout.item_work_next, showing each entry's t_StyleName and
 * t_StylePic and switching the row's status widgets on the entry's state code. Rows are recycled
 * through a ViewHolder kept in the view tag. The constructor loads the more1 drawable once, so
 * rows in the empty state reuse that one Drawable instead of fetching it on every bind.
 */
package cn.melvirio.starsingleplay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.Game;
import cn.melvirio.starsingleplay.constant.NetConstant;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Orderlist_nextAdapter extends BaseAdapter{
	private Context context;
	private List<Game> games;
	/**
	 * Loaded once in the constructor and set as the title's right-hand compound drawable only for
	 * the empty state code; the other three cases clear the title's drawables.
	 */
	private Drawable drawable;
	public Orderlist_nextAdapter(List<Game> games,Context context){
		this.context=context;
		this.games=games;
		drawable=context.getResources().getDrawable(R.drawable.more1);
	}
	@Override
	public int getCount() {
	 return games.size();
	}

	@Override
	public Object getItem(int pos) {
		// getItem returns null and getItemId returns 0 for every row, so callers must index games
		// directly by position.
		return null;
	}
	
	@Override
	public long getItemId(int pos) {
		return 0;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_work_next, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Game game=games.get(position);
		holder.tv_title.setText(games.get(position).t_StyleName);
		// Each of the four cases sets tv_rel, logo_up visibility, tv_juge visibility, and the
		// title's colour and drawables. "1" shows tv_rel and hides logo_up. "0" and "2" show
		// logo_up with a tv_juge label. "" shows logo_up with darkGray title text and the more1
		// drawable. A state outside these four codes leaves the recycled row's earlier settings in
		// place.
		switch (game.state) {
			case "0":
				holder.tv_rel.setVisibility(View.GONE);
				holder.logo_up.setVisibility(View.VISIBLE);
				holder.logo_up.setBackground(context.getResources().getDrawable(R.drawable.up_pic));
				holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.tv_juge.setVisibility(View.VISIBLE);
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.black1));
				holder.tv_juge.setText("审核中");
				break;
			 case "1":
				holder.tv_rel.setVisibility(View.VISIBLE);
				holder.logo_up.setVisibility(View.GONE);
				holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.black1));
				holder.tv_juge.setVisibility(View.GONE);
				break;
			case "2":
				holder.tv_rel.setVisibility(View.GONE);
				holder.logo_up.setBackground(context.getResources().getDrawable(R.drawable.up_pic));
				holder.logo_up.setVisibility(View.VISIBLE);
				holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
				holder.tv_juge.setVisibility(View.VISIBLE);
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.black1));
				holder.tv_juge.setText("残忍拒绝");
				break;
			case "":
				holder.tv_rel.setVisibility(View.GONE);
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.darkGray));
				holder.logo_up.setBackground(context.getResources().getDrawable(R.drawable.up_pic));
				holder.logo_up.setVisibility(View.VISIBLE);
				holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null);
				holder.tv_juge.setVisibility(View.GONE);
				break;
		}
			// An empty URL shows the loader's empty-URL image and drops any load still pending for
			// the recycled logo, so no earlier game's picture stays.
			String imageUrl=games.get(position).t_StylePic;
			if(!TextUtils.isEmpty(imageUrl)){
				ImageLoader.getInstance().displayImage(NetConstant.Images+imageUrl, holder.logo);
			}else{
				ImageLoader.getInstance().displayImage(null, holder.logo);
			}
		return convertView;
	}
	/**
	 * Looks up the row's views once per inflation, so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView logo,logo_up;
		private ImageView logo1,logo2;
		private TextView tv_title,tv_rel,tv_juge;
		private LinearLayout ll_back;
		public ViewHolder(View conView) {
			logo1=(ImageView) conView.findViewById(R.id.lodo1);
			logo2=(ImageView) conView.findViewById(R.id.logo2);
			logo=(ImageView) conView.findViewById(R.id.logo);
			logo_up=(ImageView) conView.findViewById(R.id.logo_up);
			tv_title=(TextView) conView.findViewById(R.id.tv_title);
			tv_rel=(TextView) conView.findViewById(R.id.tv_rel);
			tv_juge=(TextView) conView.findViewById(R.id.tv_juge);
			ll_back=(LinearLayout) conView.findViewById(R.id.ll_back);
		}
	}
}
