/*
 * A list adapter for the entries under a post in ActionDetailActivity, each with the sender's
 * avatar, name and date. recType chooses the body. Type 0 is a gift message, split around the
 * gift's name so its icon sits between the two text parts. Type 1 is plain text, and any other
 * type is a reply formatted by getFinalText. Tapping a row asks the activity to start a reply to
 * that sender.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.ActionDetailActivity;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.bean.Recommend;
import cn.melvirio.starsingleplay.pop.SendGiftPopWin;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActionRecomdAdapter extends MyBaseAdapter<Recommend> {

	public ActionRecomdAdapter(Context ctx, List<Recommend> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new CriticalViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		CriticalViewHolder cvh = (CriticalViewHolder) vh;
		cvh.img = (ImageView) convertView.findViewById(R.id.iv_ava);
		cvh.name = (TextView) convertView.findViewById(R.id.tv_nickname);
		cvh.date = (TextView) convertView.findViewById(R.id.tv_date);
		cvh.content1 = (TextView) convertView.findViewById(R.id.tv_texttype1);
		cvh.ll_layout0 = (LinearLayout) convertView.findViewById(R.id.ll_layout0);
		cvh.lefttext = (TextView) convertView.findViewById(R.id.tv_left);
		cvh.giftIcon = (ImageView) convertView.findViewById(R.id.iv_imgicon);
		cvh.righttext = (TextView) convertView.findViewById(R.id.tv_right);
	}

	@Override
	public void initItemData(BaseViewHolder vh, int position) {
		CriticalViewHolder cvh = (CriticalViewHolder) vh;
		final Recommend recommend = datas.get(position);
		// Reload the avatar only when this recycled view's tag holds a different URL or none.
		if (cvh.img.getTag() == null
				|| !recommend.userpic.equals(cvh.img
						.getTag())) {
			cvh.img.setTag(recommend.userpic);
			ImageLoader.getInstance().displayImage(
					recommend.userpic, cvh.img);
		}
		cvh.img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx, FriendsInfoActivity.class)
						.putExtra("friendId", recommend.userid).putExtra(
								"from", "1"));
			}
		});
		cvh.name.setText(recommend.nickname);
		cvh.date.setText(recommend.date);
		if(recommend.recType == 0){
			cvh.ll_layout0.setVisibility(View.VISIBLE);
			cvh.content1.setVisibility(View.GONE);
			// contentType indexes the parallel giftName and drawble arrays of SendGiftPopWin.
			// split treats the name as a regex; the text before it goes left and the text after
			// goes right. If the name is absent there is no second part, so reading index 1 throws
			// and the catch hides the whole gift layout.
			String []leftandright = recommend.content.split(SendGiftPopWin.giftName[recommend.contentType]);
			try {
				cvh.lefttext.setText(leftandright[0]);
				cvh.giftIcon.setImageResource(SendGiftPopWin.drawble[recommend.contentType]);
				cvh.righttext.setText(leftandright[1]);
			} catch (Exception e) {
				cvh.ll_layout0.setVisibility(View.GONE);
			}
		}else{
			cvh.ll_layout0.setVisibility(View.GONE);
			cvh.content1.setVisibility(View.VISIBLE);
			if(recommend.recType == 1){
				cvh.content1.setText(recommend.content);
			}else{
				// Replies render through Html.fromHtml, so the target nickname appears coloured.
				cvh.content1.setText(getFinalText(recommend.toNickname,recommend.content));
			}
		}
		cvh.convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replying to yourself is refused. Otherwise ctx must be an ActionDetailActivity,
				// or this cast throws.
				if (recommend.userid.equals(BaseApplication.mID)) {
					MyUtils.showToast(ctx, "无法回复自己");
				} else {
					((ActionDetailActivity) ctx).sendToAnyBody(
							recommend.nickname, recommend.userid);
				}
			}
		});
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_recommend_t3, null);
	}
	
	/**
	 * The reply prefix is built as HTML, with the username in a colour font tag. For example,
	 * ("Ann", "hi") renders the prefix, then "Ann" in colour, then "： hi".
	 */
	public Spanned getFinalText(String username, String content) {
		StringBuffer sb = new StringBuffer();
		sb.append("回复 <font color='#F7b94e'>");
		sb.append(username);
		sb.append("</font>： ");
		sb.append(content);
		return Html.fromHtml(sb.toString());
	}

	class CriticalViewHolder extends BaseViewHolder {
		ImageView img, giftIcon;
		TextView name, date, content1,lefttext,righttext;
		LinearLayout ll_layout0;
	}
}
