/*
 * A started service that listens to the chat client's connection and message events while it
 * lives; it registers in onCreate and unregisters in onDestroy. Each connect and each batch of
 * received messages fires a local broadcast and a content change. A batch may also raise one
 * notification.
 */
package cn.melvirio.starsingleplay.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import cn.melvirio.starsingleplay.MainActivity;
import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.chat.SsConstant;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Runs while logged in (MainActivity starts it, logout stops it): turns chat events into the local broadcast
 * "action_new_message_received" and a change of NetConstant.notifyUri, and posts a notification for a new message
 * when no chat screen is open and "新消息提醒" (iv_chose1) is on.
 */
public class ChatService extends Service implements EMConnectionListener, EMMessageListener {

	@Override
	public void onCreate() {
		super.onCreate();
		EMClient.getInstance().chatManager().addMessageListener(this);
		EMClient.getInstance().addConnectionListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		EMClient.getInstance().chatManager().removeMessageListener(this);
		EMClient.getInstance().removeConnectionListener(this);
		super.onDestroy();
	}

	/** After a sign-in, the messages sent to this account meanwhile are readable. */
	@Override
	public void onConnected() {
		changed();
	}

	@Override
	public void onDisconnected(int errorCode) {
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		changed();
		// Notifications stay off unless iv_chose1 was saved as true; the broadcast above goes out
		// in either case.
		if (!(Boolean) SpUtils.getData(this, "iv_chose1", false)) {
			return;
		}
		// Any open ChatActivity among the app's tracked activities suppresses the notification.
		for (Activity a : ((MyApplication) getApplication()).list_activities) {
			if (a instanceof ChatActivity) {
				return;
			}
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification needs a channel; creating one that already exists
			// again changes nothing.
			nm.createNotificationChannel(new NotificationChannel("chat", "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "chat");
		} else {
			builder = new Notification.Builder(this);
		}
		// The title uses the sender's t_NickName from the batch's last message, falling back to
		// 新消息.
		EMMessage last = messages.get(messages.size() - 1);
		builder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setContentTitle(last.getStringAttribute("t_NickName", "新消息")).setContentText("您收到一条新消息")
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 1 makes each new notification replace the previous one; tapping it opens
		// MainActivity.
		nm.notify(1, builder.build());
	}

	private void changed() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SsConstant.ACTION_NEW_MESSAGE_RECEIVED));
		// Observers of notifyUri are told to reload, alongside the broadcast receivers.
		getContentResolver().notifyChange(NetConstant.notifyUri, null);
	}
}
