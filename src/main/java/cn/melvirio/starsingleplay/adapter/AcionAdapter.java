/*
 * Binds feed items (Action) into list rows and wires each row's taps: the photo viewer, the
 * poster's profile, the detail screen, likes, adding a friend and sending gifts. Likes call zan,
 * which toggles on the server and then adjusts the row's heart and counter in place. Gifts go
 * through three requests in a chain: getAccount fetches the balance and opens SendGiftPopWin2 with
 * this adapter and the tapped gift icon; xingpay charges the balance; pay then sends the gift. pay
 * finds its row through the ActionViewHolder stored as the gift icon's tag. Every handler casts
 * ctx to BaseActivity or Activity, so the adapter must be built with such an activity.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.adapter.BaseViewHolder;
import an.melvirio.appoaframework.adapter.MyBaseAdapter;
import an.melvirio.appoaframework.application.BaseApplication;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.ActionDetailActivity;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.GooodsDetailsActivity;
import cn.melvirio.starsingleplay.activity.WatchPhotoActivity1;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.SendGiftPopWin2;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.MyHttpUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from R.layout.listitem_actions, and their data comes from the inherited datas list;
 * most actions first check login and send the user to LoginActvity if not logged in.
 */
public class AcionAdapter extends MyBaseAdapter<Action> {

	public AcionAdapter(Context ctx, List<Action> datas) {
		super(ctx, datas);
	}

	@Override
	public BaseViewHolder createViewHolder() {
		return new ActionViewHolder();
	}

	@Override
	public void initItemView(BaseViewHolder vh, View convertView) {
		// Looks up each row view once and caches it in the holder, so initItemData only fills
		// values and never searches the view tree.
		ActionViewHolder avh = (ActionViewHolder) vh;
		avh.iv_ava = (ImageView) convertView.findViewById(R.id.iv_ava);
		avh.iv_isfriend = (ImageView) convertView.findViewById(R.id.iv_isfriend);// 添加好友
		avh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);// 图片
		avh.iv_heart = (ImageView) convertView.findViewById(R.id.iv_heart);
		avh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
		avh.tv_cityanddate = (TextView) convertView.findViewById(R.id.tv_cityanddate);
		avh.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
		avh.tv_charm = (TextView) convertView.findViewById(R.id.tv_charm);
		avh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		avh.tv_cocont = (TextView) convertView.findViewById(R.id.tv_cocont);
		avh.tv_zancount = (TextView) convertView.findViewById(R.id.tv_zancount);
		avh.tv_giftcount = (TextView) convertView.findViewById(R.id.tv_giftcount);
		avh.iv_sendgift = (ImageView) convertView.findViewById(R.id.iv_sendgift);// 送礼物
		avh.iv_dir2critical = (ImageView) convertView.findViewById(R.id.iv_dir2critical);
	}

	@Override
	public void initItemData(BaseViewHolder vh, final int position) {
		final ActionViewHolder avh = (ActionViewHolder) vh;
		// The holder keeps the bound Action so that pay can later reach the poster and topic ids
		// from the gift icon alone.
		final Action action = datas.get(position);
		avh.action = action;

		// The tag stores the URL last requested for this view; a recycled row that already shows
		// the same avatar URL skips a reload, while any different URL retags the view and loads
		// again.
		if (avh.iv_ava.getTag() == null || !action.avater.equals(avh.iv_ava.getTag())) {
			avh.iv_ava.setTag(action.avater);
			ImageLoader.getInstance().displayImage(action.avater, avh.iv_ava,
					AtyUtils.getDisplayImageOptions(R.drawable.ic_launcher));
		}

		// Same URL-tag check as the avatar, applied to the post image.
		if (avh.iv_image.getTag() == null || !action.image.equals(avh.iv_image.getTag())) {
			avh.iv_image.setTag(action.image);
			ImageLoader.getInstance().displayImage(action.image, avh.iv_image,
					AtyUtils.getDisplayImageOptions(R.drawable.ic_launcher));
		}

		// Listeners are set again on every bind so they capture this position's action rather than
		// the item a recycled row showed before.
		avh.iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx, WatchPhotoActivity1.class).putExtra("url", action.image));
			}
		});

		avh.iv_ava.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx, FriendsInfoActivity.class)
						.putExtra("friendId", action.userid).putExtra("from", "1"));
			}
		});

		avh.tv_nickname.setText(action.nickname);
		avh.tv_cityanddate.setText(action.cityname + " " + action.date);
		avh.tv_amount.setText(action.amount);
		avh.tv_charm.setText(action.charm);
		avh.tv_content.setText(action.content);
		avh.tv_cocont.setText(action.commend);
		avh.tv_zancount.setText(action.zan);
		avh.tv_giftcount.setText(action.gift);
		// The add-friend icon is hidden for existing friends and for the current user's own posts,
		// and shown in every other case.
		if (action.isFriend) {
			avh.iv_isfriend.setVisibility(View.GONE);
		} else {
			if (action.userid.equals(BaseApplication.mID)) {
				avh.iv_isfriend.setVisibility(View.GONE);
			} else {
				avh.iv_isfriend.setVisibility(View.VISIBLE);
			}
		}
		// The heart only shows the stored iszan flag here; zan updates it after a successful
		// toggle.
		if (action.iszan) {
			avh.iv_heart.setImageResource(R.drawable.redh);
		} else {
			avh.iv_heart.setImageResource(R.drawable.nozan);
		}

		avh.iv_heart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyUtils.isLogin()) {
					MyUtils.showToast(ctx, "请先进行登录");
					ctx.startActivity(new Intent(ctx, LoginActvity.class));
				} else {
					// Passes the holder so that zan can update this row's heart and counter
					// directly, without rebinding the list.
					zan(position, avh);
				}
			}
		});

		avh.iv_isfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyUtils.isLogin()) {
					MyUtils.showToast(ctx, "请先进行登录");
					ctx.startActivity(new Intent(ctx, LoginActvity.class));
				} else {
					// Hands the tapped ImageView to addFriend along with the poster's id.
					GooodsDetailsActivity.addFriend((BaseActivity) ctx, action.userid, (ImageView) v);
				}
			}
		});

		vh.convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row tap and the comment icon both open ActionDetailActivity for the same id;
				// they differ only in the directCritical extra, "0" here and "1" below.
				ctx.startActivity(new Intent(ctx, ActionDetailActivity.class).putExtra("id", action.id)
						.putExtra("directCritical", "0"));
			}
		});

		// Makes the holder reachable from the gift icon, which is passed through getAccount and
		// the popup into pay.
		avh.iv_sendgift.setTag(avh);
		avh.iv_sendgift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyUtils.isLogin()) {
					MyUtils.showToast(ctx, "请先进行登录");
					ctx.startActivity(new Intent(ctx, LoginActvity.class));
				} else if (action.userid.equals(MyApplication.mID)) {
					MyUtils.showToast(ctx, "不能给自己送礼物。");
					return;
				} else {
					// The gift icon itself is forwarded, not the position.
					getAccount(v);
				}

			}
		});

		avh.iv_dir2critical.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyUtils.isLogin()) {
					MyUtils.showToast(ctx, "请先进行登录");
					ctx.startActivity(new Intent(ctx, LoginActvity.class));
				} else {
					ctx.startActivity(new Intent(ctx, ActionDetailActivity.class).putExtra("id", action.id)
							.putExtra("directCritical", "1"));
				}
			}
		});

	}

	/**
	 * Fetches the current user's balance; when state is "true", result is the balance string
	 * handed to the popup, otherwise result is shown as a message. Both callbacks dismiss the
	 * loading dialog first; a malformed reply is only printed.
	 */
	private void getAccount(final View v) {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);

		((BaseActivity) ctx).ShowDialog("查询账户信息");
		MyHttpUtils.request(NetConstant.GetAccount, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				((BaseActivity) ctx).dismissDialog();
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						String yuE = object.getString("result");
						new SendGiftPopWin2((Activity) ctx, yuE, AcionAdapter.this, v).show();
					} else {
						MyUtils.showToast(ctx, object.getString("result"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				((BaseActivity) ctx).dismissDialog();
				MyUtils.showToast(ctx, "联网失败，请检查网络。");
			}
		});

	}

	/**
	 * Sends one like-or-unlike request for the item; the server decides which. Only after a "true"
	 * state does the client flip iszan.
	 */
	private void zan(final int position, final ActionViewHolder avh) {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("topicGuid", datas.get(position).id);
		params.put("Token", AESUtils.encode("userGuid"));
		((BaseActivity) ctx).ShowDialog("");
		MyHttpUtils.request(NetConstant.ZANORCANCEL_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				((BaseActivity) ctx).dismissDialog();
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						// The toast is chosen from the state before the flip: if the item was
						// liked, the reply means "unliked".
						if (datas.get(position).iszan) {
							MyUtils.showToast(ctx, "取消赞");
						} else {
							MyUtils.showToast(ctx, "已赞");
						}
						datas.get(position).iszan = !datas.get(position).iszan;

						// The count comes from the displayed text, not from action.zan. For
						// example, "12" on an item that was not liked becomes liked, shows the red
						// heart and displays 13.
						int count = Integer.parseInt(avh.tv_zancount.getText().toString().trim());
						if (datas.get(position).iszan) {
							avh.iv_heart.setImageResource(R.drawable.redh);
							count++;
						} else {
							avh.iv_heart.setImageResource(R.drawable.nozan);
							count--;
						}
						avh.tv_zancount.setText(count + "");
					} else {
						MyUtils.showToast(ctx, object.getString("result"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				((BaseActivity) ctx).dismissDialog();
				MyUtils.showToast(ctx, "联网失败，请检查网络。");
			}
		});
	}

	@Override
	public View getItemView() {
		// Inflates with no parent, so the row's own layout parameters are not applied from a
		// container.
		return View.inflate(ctx, R.layout.listitem_actions, null);
	}

	class ActionViewHolder extends BaseViewHolder {
		/**
		 * Set on each bind, so it always matches the row's current item.
		 */
		Action action;
		ImageView iv_ava, iv_isfriend, iv_image, iv_heart, iv_sendgift, iv_dir2critical;
		TextView tv_nickname, tv_cityanddate, tv_amount, tv_charm, tv_content, tv_cocont, tv_zancount, tv_giftcount;
	}

	/**
	 * Deducts paymoney from the user's balance, with the amount and remark AES-encoded and an
	 * empty accountNo. Only when state is "true" does it go on to pay with the gift name, count,
	 * unit price and the same view.
	 */
	public void xingpay(final String paymoney, final String name, final int num, final String danjia, final View v) {
		Map<String, String> params = new HashMap<>();
		params.put("accountNo", "");
		params.put("userGuid", BaseApplication.mID);
		params.put("reduceReward", AESUtils.encode(paymoney));
		params.put("remark", AESUtils.encode("礼物消费"));
		params.put("Token", AESUtils.encode("accountNo"));
		((BaseActivity) ctx).ShowDialog("余额支付中...");
		MyHttpUtils.request(NetConstant.AMOUNTPAY_URL, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				((BaseActivity) ctx).dismissDialog();
				try {
					final JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.getString("state").equals("true")) {
						// The gift is recorded only after the deduction succeeds. If it fails, pay
						// is never reached and the server's result text is shown.
						pay(name, num, danjia, v);
					} else {
						((BaseActivity) ctx).dismissDialog();
						MyUtils.showToast(ctx, jsonObj.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				((BaseActivity) ctx).dismissDialog();
				MyUtils.showToast(ctx, "联网失败，请检查网络后重新提交。");
			}
		});
	}

	private void pay(String giftName, int giftCount, final String price, final View v) {
		// v must be the gift icon tagged during binding; any other view has no holder in its tag
		// and this cast would fail.
		final ActionViewHolder avh = (ActionViewHolder) v.getTag();
		Map<String, String> params = new HashMap<>();
		params.put("userGuid", BaseApplication.mID);
		params.put("topicGuid", avh.action.id);
		params.put("giftCount", giftCount + "");
		params.put("giftName", giftName);
		params.put("touserGuid", avh.action.userid);
		params.put("giftPrice", price);
		// As in zan, Token is the encoded literal field name, not the field's value.
		params.put("Token", AESUtils.encode("userGuid"));
		((BaseActivity) ctx).ShowDialog("提交请求...");
		MyHttpUtils.request(NetConstant.SENGAGIFT_URL, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				((BaseActivity) ctx).dismissDialog();
				L.e("TAG", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("state").equals("true")) {
						MyUtils.showToast(ctx, "赠送成功");

						// The row's gift counter goes up by one per successful send, whatever
						// giftCount was. Empty text counts as 0, so "" becomes 1 and "4" becomes 5
						// even when three gifts were sent.
						String countText = avh.tv_giftcount.getText().toString().trim();
						if (TextUtils.isEmpty(countText)) {
							countText = "0";
						}
						int count = Integer.parseInt(countText);
						count++;
						avh.tv_giftcount.setText(count + "");

					} else {
						MyUtils.showToast(ctx, object.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				((BaseActivity) ctx).dismissDialog();
				MyUtils.showToast(ctx, "赠送失败，请检查网络");
			}
		});
	}
}
