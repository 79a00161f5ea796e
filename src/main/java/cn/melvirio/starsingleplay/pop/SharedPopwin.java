/*
 * Shows a bottom popup of actions for the event detail screen: two share targets, refresh, report
 * and back. onClick always dismisses the popup first, then casts the context to
 * ActionDetailActivity to refresh, finish, or read the poster's user id and nickname for a report,
 * so the constructor must be given that activity.
 */
package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.ACache;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.ActionDetailActivity;
import cn.melvirio.starsingleplay.activity.ReportFriendsActivity;
import cn.melvirio.starsingleplay.utils.SharedUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;

public class SharedPopwin implements OnClickListener {

	private PopupWindow popWindow;
	private Activity context;

	public SharedPopwin(Activity context) {
		this.context = context;
		init();
	}

	private void init() {
		View rootView = View.inflate(context, R.layout.dialog_sharedwin, null);
		popWindow = MyUtils.getPopWindow(rootView);
		rootView.findViewById(R.id.ll_wechatshare).setOnClickListener(this);
		rootView.findViewById(R.id.ll_quanshare).setOnClickListener(this);
		rootView.findViewById(R.id.ll_refresh).setOnClickListener(this);
		rootView.findViewById(R.id.ll_jubao).setOnClickListener(this);
		rootView.findViewById(R.id.ll_back).setOnClickListener(this);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);

		// Spans the full window width, unlike the inset centered popups.
		popWindow.setWidth(MyUtils.getWindowWidth(context));
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(context, 1.0f);
			}
		});
	}

	public void show(View v) {
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		MyUtils.setBackAlpha(context, 0.7f);
	}

	@Override
	public void onClick(View v) {
		// Closing before acting lets the background alpha be restored before refresh, finish or a
		// new activity.
		if (popWindow != null) {
			popWindow.dismiss();
		}
		// The cast runs on every click, including the share options, so a context of any other
		// type fails here.
		ActionDetailActivity acontext = ((ActionDetailActivity) context);
		switch (v.getId()) {
		case R.id.ll_wechatshare:
			// strname[0] and strname[1] choose which share target receives the same link, title
			// and text.
			SharedUtils.share(context,
					"http://a.app.qq.com/o/simple.jsp?pkgname=cn.melvirio.starsingleplay",
					"星易游", "星易游，NTM赶紧来下载", null, null, SharedUtils.strname[0]);
			break;
		case R.id.ll_quanshare:
			SharedUtils.share(context,
					"http://a.app.qq.com/o/simple.jsp?pkgname=cn.melvirio.starsingleplay",
					"星易游", "星易游，NTM赶紧来下载", null, null, SharedUtils.strname[1]);
			break;
		case R.id.ll_refresh:
			acontext.refresh();
			break;
		case R.id.ll_back:
			acontext.finish();
			break;
		case R.id.ll_jubao:
			// ReportFriendsActivity shows the nickname cached under the poster's chat id.
			String chatId = Base64.encodeToString(acontext.active.userid.getBytes(), Base64.NO_WRAP).toLowerCase();
			ACache.get(context).put(SpUtils.FRIEND_NAME + chatId, acontext.active.nickname);
			context.startActivity(new Intent(context, ReportFriendsActivity.class).putExtra("friendGuid", acontext.active.userid)
					.putExtra("toChatUsername", chatId));
			break;
		default:
			break;
		}
	}

}
