/*
 * Binds the goods of one category section as rows with an icon, a name and an optional badge.
 * Selection belongs to the parent CateAdapter: a tap on a row passes the goods id to changClick.
 * The select flag that changClick sets decides the row colours and the badge style at the next
 * bind.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.bean.Goods;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CateItemAdapter extends MyBaseAdapter<Goods> {

	  CateAdapter cateAdapter;

	public CateItemAdapter(Context ctx, List<Goods> datas,CateAdapter cateAdapter) {
		super(ctx, datas);
		this.cateAdapter = cateAdapter;
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new GoodsViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		GoodsViewHolder bvh = (GoodsViewHolder) vh;
		bvh.iv_gameicon = (ImageView) convertView
				.findViewById(R.id.iv_gameicon);
		bvh.iv_shang = (ImageView) convertView.findViewById(R.id.iv_shang);
		bvh.iv_xia = (ImageView) convertView.findViewById(R.id.iv_xia);
		bvh.tv_gamename = (TextView) convertView
				.findViewById(R.id.tv_gamename);
	}

	@Override
	public synchronized void initItemData(BaseViewHolder vh, int position) {
		GoodsViewHolder bvh = (GoodsViewHolder) vh;
		final Goods goods=datas.get(position);
		
		// Both badges are hidden before the switch, so a recycled row never keeps the previous
		// goods' badge; only type 1 or 2 turns one back on.
		bvh.iv_shang.setVisibility(View.GONE);
		
		bvh.tv_gamename.setText(goods.name);
		// The tag holds the icon URL last requested, so the same goods is not reloaded on rebind.
		if (bvh.iv_gameicon.getTag() == null
				|| !goods.img_url.equals(bvh.iv_gameicon.getTag())) {
			bvh.iv_gameicon.setTag(goods.img_url);
			ImageLoader.getInstance().displayImage(goods.img_url,
					bvh.iv_gameicon);
		}
		bvh.iv_xia.setVisibility(View.GONE);
		// Selected rows are inverted, with a "#222222" background and app-style text; other rows
		// are white with "#222222" text.
		if (goods.select) {
			bvh.convertView.setBackgroundColor(Color.parseColor("#222222"));
			bvh.tv_gamename.setTextColor(ctx.getResources().getColor(R.color.appstyle_color));
		} else {
			bvh.convertView.setBackgroundColor(Color.WHITE);
			bvh.tv_gamename.setTextColor(Color.parseColor("#222222"));
		}

		// Type 1 shows iv_shang and type 2 shows iv_xia, each drawn yellow when selected and black
		// otherwise; any other type shows neither badge.
		switch (goods.type) {
		case 1:
			bvh.iv_shang.setVisibility(View.VISIBLE);
			bvh.iv_shang.setImageResource(goods.select?R.drawable.yellow_xianshang:R.drawable.black_xianshang);
			break;

		case 2:
			bvh.iv_xia.setVisibility(View.VISIBLE);
			bvh.iv_xia.setImageResource(goods.select?R.drawable.yellow_xianxia:R.drawable.black_xianxia);
			break;
		default:
			break;
		}
		bvh.convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				cateAdapter.changClick(goods.id);
			}
		});
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_catelist, null);
	}

	class GoodsViewHolder extends BaseViewHolder {
		ImageView iv_shang;
		ImageView iv_xia;
		ImageView iv_gameicon;
		TextView tv_gamename;
	}


}
