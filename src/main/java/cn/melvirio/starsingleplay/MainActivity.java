/*
 * Hosts five tabs in one container: select creates each tab's fragment the first time it is
 * chosen, then only hides and shows it, and sends the orders and messages tabs to the login dialog
 * when logged out. The messages badge is rebuilt by refreshMessages on each resume and whenever
 * ChatService signals through the local broadcast or the content URI; both signals go through one
 * Runnable on handler. Back needs two presses within two seconds to exit.
 */
package cn.melvirio.starsingleplay;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.StarSingleBaseActivity;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.fragment.FragmentFifth;
import cn.melvirio.starsingleplay.fragment.FragmentFirst;
import cn.melvirio.starsingleplay.fragment.FragmentFourth;
import cn.melvirio.starsingleplay.fragment.FragmentSecond;
import cn.melvirio.starsingleplay.fragment.FragmentThird;
import cn.melvirio.starsingleplay.service.ChatService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;

import java.util.Map;

/**
 * Launcher: five tabs switched by hide/show, the unread badge of the messages tab, and the chat service.
 */
public class MainActivity extends StarSingleBaseActivity implements View.OnClickListener {
	private final int[] tabIds = { R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5 };
	private Fragment[] fragments = new Fragment[5];
	/**
	 * -1 until the first select, so at start there is no fragment to hide.
	 */
	private int current = -1;
	private TextView tv_redround;
	/**
	 * Time of the last back press that showed the toast; 0 until then.
	 */
	private long backTime;
	private Handler handler = new Handler();
	/** ChatService reports one event both ways (broadcast and notifyUri): one refresh serves both. */
	private Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refreshMessages();
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removing before posting coalesces events: a broadcast and an observer change that
			// both arrive before the handler runs lead to a single refreshMessages.
			handler.removeCallbacks(refresher);
			handler.post(refresher);
		}
	};
	private ContentObserver observer = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			handler.removeCallbacks(refresher);
			handler.post(refresher);
		}
	};

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initViews() {
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		tv_redround = (TextView) findViewById(R.id.tv_redround);
		broadcastManager.registerReceiver(receiver, intentFilter);
		// notifyForDescendants is false, so only changes reported for notifyUri itself reach
		// observer.
		getContentResolver().registerContentObserver(NetConstant.notifyUri, false, observer);
	}

	@Override
	public void initData() {
		select(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service is started on each resume while logged in; refreshMessages runs either way,
		// so after a logout the badge drops to 0.
		if (isLogin()) {
			startService(new Intent(this, ChatService.class));
		}
		refreshMessages();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (v.getId() == tabIds[i]) {
				select(i);
			}
		}
	}

	/** Orders and messages need a login; home, feed and "me" work logged out. */
	private void select(int index) {
		// Tabs 2 and 3 stop here when logged out: current, the fragments and the tab colours stay
		// as they were.
		if ((index == 2 || index == 3) && !isLogin()) {
			loginDialog();
			return;
		}
		// State loss is allowed: the login screens call toFirtFragment while this activity is stopped.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding instead of replacing keeps each tab's fragment and views alive between switches;
		// tapping the current tab hides nothing.
		if (current >= 0 && current != index) {
			ft.hide(fragments[current]);
		}
		if (fragments[index] == null) {
			// Created lazily by index: first select(4) with current 1 hides fragments[1], adds a
			// new FragmentFifth and sets current to 4.
			fragments[index] = index == 0 ? new FragmentFirst() : index == 1 ? new FragmentSecond()
					: index == 2 ? new FragmentThird() : index == 3 ? new FragmentFourth() : new FragmentFifth();
			ft.add(R.id.fl_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
			// Only a fragment that was already added is notified; a new one is just added.
			notifyTab(index);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabIds.length; i++) {
			((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(i == index ? R.color.themeColor : R.color.darkGray));
		}
		// Recorded last, so the next select hides this fragment.
		current = index;
	}

	private void notifyTab(int index) {
		// Index 3 has no case; the messages tab is refreshed by refreshMessages instead.
		switch (index) {
		case 0:
			((FragmentFirst) fragments[0]).notifyAllList();
			break;
		case 1:
			((FragmentSecond) fragments[1]).notifyAllList();
			break;
		case 2:
			((FragmentThird) fragments[2]).notifyAllList();
			break;
		case 4:
			((FragmentFifth) fragments[4]).notifyAct();
			break;
		}
	}

	public void toFirtFragment() {
		select(0);
	}

	/** Unread badge of the messages tab; 0 hides it. */
	public void setRedRound(int count) {
		tv_redround.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// 0 hides the badge; 150 shows "99+", 7 shows "7".
		tv_redround.setText(count > 99 ? "99+" : count + "");
	}

	/** Badge = unread chat messages + unread pushes (GetMessageCount) + unread official messages (IsRead). */
	private void refreshMessages() {
		// Only a messages fragment with a live view is refreshed, so a tab never opened is
		// skipped.
		if (fragments[3] != null && fragments[3].getView() != null) {
			((FragmentFourth) fragments[3]).refresh();
		}
		if (!isLogin()) {
			setRedRound(0);
			return;
		}
		// The chat count is shown at once; the two server counts are added when both answers
		// arrive.
		final int chat = EMClient.getInstance().chatManager().getUnreadMessageCount();
		setRedRound(chat);
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		// The requests are chained: IsRead is sent from inside this handler with pushes captured,
		// and both filters return null with no listener. If count throws on this body, NetUtils
		// logs it and IsRead is never sent, leaving the chat-only badge.
		NetUtils.request(NetConstant.GetMessageCount, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				final int pushes = count(json);
				Map<String, String> params = NetConstant.getmap("userGuid");
				params.put("userGuid", MyApplication.mID);
				NetUtils.request(NetConstant.IsRead_URL, params, Bean_Type.class, new ResultFilter() {
					@Override
					public String handle(String json) {
						// Checked again because a logout while the requests ran has already set
						// the badge to 0; chat 3, pushes 2 and official 1 give 6.
						if (isLogin()) {
							setRedRound(chat + pushes + count(json));
						}
						return null;
					}
				}, null);
				return null;
			}
		}, null);
	}

	private static int count(String json) {
		JSONObject obj = JSON.parseObject(json);
		// Any state other than "true" counts as 0; {"state":"true","result":4} gives 4.
		return "true".equals(obj.getString("state")) ? obj.getIntValue("result") : 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FragmentSecond starts its pickers with this activity, so their results land here.
		if ((requestCode == 0x10 || requestCode == 0x20) && fragments[1] != null) {
			fragments[1].onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press at 10000 ms with backTime 0 stores 10000 and shows the toast; a press at
			// 11500 is within 2000 ms and exits.
			if (System.currentTimeMillis() - backTime > 2000) {
				backTime = System.currentTimeMillis();
				MyUtils.showToast(this, "再按一次退出程序");
			} else {
				exitApp();
			}
			// Returning true consumes back, so the first press does not close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The pending refresher is dropped and both listeners unregistered before the base
		// onDestroy, so no queued refresh runs after destruction.
		handler.removeCallbacks(refresher);
		broadcastManager.unregisterReceiver(receiver);
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}
}
