/*
 * Builds a one-to-one chat screen in code: a message list above a text input with a send button,
 * and a row of picture, camera and card buttons. onCreate gets the conversation for the userId
 * argument, creating it if absent. onResume registers for incoming messages and reloads the list,
 * and onPause unregisters. Text, picked images, camera photos and friend cards all go through
 * send. send lets the optional helper add attributes, hands the message to the chat SDK and
 * refreshes the list. The helper can also take over menu buttons and receives taps on avatars and
 * bubbles.
 */
package cn.melvirio.starsingleplay.chat.fragment;

import an.melvirio.appoaframework.utils.ACache;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.FriendsActivity;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.adapter.ConversationAdapater;
import cn.melvirio.starsingleplay.chat.runtimepermissions.PermissionsManager;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面：消息列表（自己的在右，对方的在左）、文字输入、图片（相册/拍照）和名片
 */
public class ChatFragment extends Fragment implements View.OnClickListener, EMMessageListener {

	/**
	 * ITEM values are the view ids given to the built buttons and matched in onClick.
	 */
	private static final int ITEM_PICTURE = 1;
	private static final int ITEM_CAMERA = 2;
	private static final int ITEM_CARD = 3;
	private static final int ITEM_SEND = 4;
	/**
	 * Request codes that tell apart the results arriving in onActivityResult.
	 */
	private static final int REQUEST_PICTURE = 10;
	private static final int REQUEST_CAMERA = 11;
	private static final int REQUEST_CARD = 12;

	/** "0" 普通消息，"1" 名片 */
	public String MessageType = "0";
	public ClipboardManager clipboard;
	public EMConversation conversation;
	public MessageList messageList;
	/**
	 * Optional, and every use below checks it for null, so the fragment also works without a
	 * helper.
	 */
	private EaseChatFragmentHelper chatFragmentHelper;
	private String toChatUsername;
	private EditText et_content;

	/**
	 * Host callbacks for stamping attributes before a send, overriding menu buttons, and handling
	 * taps on avatars and bubbles.
	 */
	public interface EaseChatFragmentHelper {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding "userId". getConversation with true creates an empty
		// conversation when none exists.
		toChatUsername = getArguments().getString("userId");
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				EMConversation.EMConversationType.Chat, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		messageList = new MessageList(context);
		// Zero height with weight 1 makes the list take all the height left over by the input and
		// menu rows.
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout input = new LinearLayout(context);
		et_content = new EditText(context);
		et_content.setHint("输入消息");
		et_content.setMaxLines(4);
		// The text field takes the width left beside the send button.
		input.addView(et_content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		input.addView(button(context, "发送", ITEM_SEND));
		root.addView(input);
		LinearLayout menu = new LinearLayout(context);
		menu.addView(button(context, "图片", ITEM_PICTURE));
		menu.addView(button(context, "拍照", ITEM_CAMERA));
		menu.addView(button(context, "名片", ITEM_CARD));
		root.addView(menu);
		return root;
	}

	private Button button(Context context, String text, int id) {
		Button button = new Button(context);
		button.setText(text);
		button.setId(id);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is active only while resumed. Messages that arrive while paused appear
		// through the refresh on the next resume.
		EMClient.getInstance().chatManager().addMessageListener(this);
		messageList.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			// Only messages from this peer reload the list. refresh posts the reload, so it runs
			// on the UI thread whichever thread delivers this callback.
			if (toChatUsername.equals(message.getUserName())) {
				messageList.refresh();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ITEM_SEND) {
			String text = et_content.getText().toString().trim();
			// Blank or whitespace-only input sends nothing and leaves the field unchanged.
			if (text.length() > 0) {
				et_content.setText("");
				send(EMMessage.createTxtSendMessage(text, toChatUsername));
			}
			return;
		}
		// Send is handled first and cannot be taken over. For the other buttons, a helper
		// returning true replaces the default action.
		if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(id, v)) {
			return;
		}
		switch (id) {
		case ITEM_PICTURE:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
			break;
		case ITEM_CAMERA:
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(),
					new String[] { Manifest.permission.CAMERA }, new PermissionsManager.PermissionsResultAction() {
						public void onGranted() {
							// No output file is given, so the camera returns only a small bitmap
							// in extra "data", which onActivityResult compresses.
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						}

						public void onDenied(String permission) {
							ToastUtils.showToast(getActivity(), "没有相机权限");
						}
					});
			break;
		case ITEM_CARD:
			// onActivityResult expects result code 102 from this screen, with the friend's JSON in
			// extra "json".
			startActivityForResult(new Intent(getActivity(), FriendsActivity.class).putExtra("type", "1"), REQUEST_CARD);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Card results are matched by code 102, not by RESULT_OK.
		if (requestCode == REQUEST_CARD && resultCode == 102) {
			// 名片：好友资料的JSON，带 MessageType "1"
			MessageType = "1";
			// During this send, including the helper's onSetMessageAttributes call, MessageType
			// reads "1". It goes back to "0" right after.
			send(EMMessage.createTxtSendMessage(data.getStringExtra("json"), toChatUsername));
			MessageType = "0";
		} else if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_PICTURE || requestCode == REQUEST_CAMERA)) {
			// 图片先存到应用目录，本机其他账号也能读取
			try {
				// File named by timestamp under files/chat. mkdirs creates the folder on first
				// use.
				File file = new File(getActivity().getFilesDir(), "chat/" + System.currentTimeMillis() + ".jpg");
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				if (requestCode == REQUEST_CAMERA) {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
					byte[] buffer = new byte[8192];
					// Copies the picked content in 8192-byte blocks until the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
				}
				out.close();
				// Reached only when writing succeeded. An IOException skips the send and only
				// prints the trace.
				send(EMMessage.createImageSendMessage(file.getPath(), false, toChatUsername));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void send(EMMessage message) {
		// Every outgoing message passes through here, so the chat type and the helper's attributes
		// are set before sendMessage.
		message.setChatType(EMMessage.ChatType.Chat);
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		final Context context = getActivity();
		// Success reloads the list to show the final state. Errors become a toast, posted through
		// messageList so that it runs on the UI thread.
		message.setMessageStatusCallback(new EMCallBack() {
			public void onSuccess() {
				messageList.refresh();
			}

			public void onError(final int code, String error) {
				messageList.post(new Runnable() {
					public void run() {
						ToastUtils.showToast(context, ChatUtils.getInstance().getErrorMsg(code));
					}
				});
			}

			public void onProgress(int progress, String status) {
			}
		});
		EMClient.getInstance().chatManager().sendMessage(message);
		// Refreshes right after sendMessage, and onSuccess refreshes again later.
		messageList.refresh();
	}

	private int dp(int value) {
		// Converts dp to pixels by display density, truncating. For example, 40 at density 2.75
		// gives 110.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/**
	 * 消息列表；refresh 重新读取会话消息并标为已读（在界面线程）
	 */
	public class MessageList extends ListView {
		/**
		 * Replaced by the conversation's current list on each refresh.
		 */
		private List<EMMessage> messages = new ArrayList<EMMessage>();
		private final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return messages.size();
			}

			public EMMessage getItem(int position) {
				return messages.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are always Row, since this adapter creates only Rows.
				Row row = convertView == null ? new Row(parent.getContext()) : (Row) convertView;
				row.bind(getItem(position));
				return row;
			}
		};

		public MessageList(Context context) {
			super(context);
			setDivider(null);
			setBackgroundColor(0xFFEEEEEE);
			setAdapter(adapter);
		}

		public void refresh() {
			post(new Runnable() {
				public void run() {
					// Uses the conversation's list as returned and marks every message read, so
					// getUnreadMsgCount in the conversation list drops to 0.
					messages = conversation.getAllMessages();
					conversation.markAllMessagesAsRead();
					adapter.notifyDataSetChanged();
					// Scrolls to the last row, which holds the newest message.
					setSelection(messages.size() - 1);
				}
			});
		}
	}

	/**
	 * One message row that holds both avatars, a text bubble and an image bubble. bind hides the
	 * ones a message does not use.
	 */
	private class Row extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
		private final ImageView leftAvatar;
		private final ImageView rightAvatar;
		private final ImageView image;
		private final TextView text;
		private EMMessage message;

		Row(Context context) {
			super(context);
			int pad = dp(8);
			setPadding(pad, pad, pad, pad);
			leftAvatar = new ImageView(context);
			rightAvatar = new ImageView(context);
			text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setTextSize(16);
			text.setPadding(pad, pad, pad, pad);
			text.setMaxWidth(dp(220));
			image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setMaxWidth(dp(160));
			image.setMaxHeight(dp(160));
			LayoutParams bubble = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bubble.setMargins(pad, 0, pad, 0);
			addView(leftAvatar, new LayoutParams(dp(40), dp(40)));
			addView(text, bubble);
			addView(image, bubble);
			addView(rightAvatar, new LayoutParams(dp(40), dp(40)));
			// Avatars and bubbles pass taps to the helper. Long presses are handled only on the
			// two bubbles.
			for (View v : new View[] { leftAvatar, rightAvatar, text, image }) {
				v.setOnClickListener(this);
			}
			text.setOnLongClickListener(this);
			image.setOnLongClickListener(this);
		}

		void bind(EMMessage message) {
			this.message = message;
			boolean sent = message.direct() == EMMessage.Direct.SEND;
			// Sent messages are right-aligned with the own avatar on the right. Received ones are
			// left-aligned with the peer's avatar on the left.
			setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
			leftAvatar.setVisibility(sent ? GONE : VISIBLE);
			rightAvatar.setVisibility(sent ? VISIBLE : GONE);
			// The own avatar comes from NetConstant and the peer's from the message attribute. If
			// either is null, the cached FRIEND_AVATAR entry for this peer is used, converted by
			// toUrl.
			String avatar = sent ? NetConstant.getUserAvatar() : message.getStringAttribute("avatar", null);
			if (avatar == null) {
				avatar = ConversationAdapater.toUrl(ACache.get(getContext()).getAsString(SpUtils.FRIEND_AVATAR + toChatUsername));
			}
			ImageLoader.getInstance().displayImage(avatar, sent ? rightAvatar : leftAvatar,
					AtyUtils.getDisplayImageOptions(R.drawable.ease_default_avatar));
			boolean picture = message.getType() == EMMessage.Type.IMAGE;
			text.setVisibility(picture ? GONE : VISIBLE);
			image.setVisibility(picture ? VISIBLE : GONE);
			if (picture) {
				ImageLoader.getInstance().displayImage("file://" + ((EMImageMessageBody) message.getBody()).getLocalUrl(), image);
			} else {
				text.setText(ConversationAdapater.preview(message));
				text.setBackgroundColor(sent ? 0xFFB2E281 : Color.WHITE);
			}
		}

		@Override
		public void onClick(View v) {
			if (chatFragmentHelper == null) {
				return;
			}
			// Bubble taps go to onMessageBubbleClick, and its return value is ignored. Avatar taps
			// pass the message's sender name.
			if (v == text || v == image) {
				chatFragmentHelper.onMessageBubbleClick(message);
			} else {
				chatFragmentHelper.onAvatarClick(message.getFrom());
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (chatFragmentHelper != null) {
				chatFragmentHelper.onMessageBubbleLongClick(message);
			}
			// Always consumes the long press, even without a helper, so no click follows it.
			return true;
		}
	}
}
