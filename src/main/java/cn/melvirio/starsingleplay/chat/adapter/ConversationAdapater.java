/*
 * Lists chat conversations with the peer's avatar, name, last-message preview, time and unread
 * count, and filters them by display name. notifyDataSetChanged rebuilds the shown list from the
 * full list using the current query, so both data changes and filter results go through it. Name
 * and avatar come from the newest received message's attributes, then from ACache. The name
 * finally falls back to the conversation id. The chat rows also use toUrl and preview.
 */
package cn.melvirio.starsingleplay.chat.adapter;

import an.melvirio.appoaframework.utils.ACache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表适配器：对方名称和头像取自最后一条收到的消息，其次是缓存，最后是会话id
 */
public class ConversationAdapater extends BaseAdapter implements Filterable {

	private Context context;
	private List<EMConversation> conversations;
	/**
	 * Subset of conversations matching query, in the same order. getCount, getItem and getView
	 * read only this list.
	 */
	private List<EMConversation> shown = new ArrayList<EMConversation>();
	/**
	 * Lower-cased filter text. The empty string matches every name, since contains("") is true.
	 */
	private String query = "";

	/**
	 * @param conversations 完整列表（不被过滤修改；其内容变化后调用 notifyDataSetChanged）
	 */
	public ConversationAdapater(Context context, List<EMConversation> conversations) {
		this.context = context;
		this.conversations = conversations;
		// Fills shown right away. Without this call the list would stay empty until the first
		// refresh.
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		shown = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations) {
			// getName is recomputed for each conversation, which scans its messages. For example,
			// query "an" keeps the name "Anna", because the name is lower-cased too.
			if (getName(conversation).toLowerCase(Locale.ROOT).contains(query)) {
				shown.add(conversation);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ease_row_chat_history, parent, false);
		}
		EMConversation conversation = getItem(position);
		// Null when the conversation has no messages, and then the preview and time are left
		// blank.
		EMMessage last = conversation.getLastMessage();
		ImageLoader.getInstance().displayImage(getAvatar(conversation),
				(ImageView) convertView.findViewById(R.id.avatar), AtyUtils.getDisplayImageOptions(R.drawable.ease_default_avatar));
		((TextView) convertView.findViewById(R.id.name)).setText(getName(conversation));
		((TextView) convertView.findViewById(R.id.message)).setText(last == null ? "" : preview(last));
		((TextView) convertView.findViewById(R.id.time)).setText(last == null ? "" : AtyUtils.getFormatData(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(last.getMsgTime()))));
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		int count = conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(count));
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 按显示名称过滤（不区分大小写）
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Runs on a worker thread and only normalizes the text. The matching itself
				// happens in notifyDataSetChanged, called from publishResults on the UI thread.
				results.values = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				query = (String) results.values;
				notifyDataSetChanged();
			}
		};
	}

	private EMMessage lastReceived(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		// Scans from the newest message backwards. Returns null if the peer never sent anything,
		// for example when all messages are outgoing.
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
				return messages.get(i);
			}
		}
		return null;
	}

	public String getName(EMConversation conversation) {
		EMMessage received = lastReceived(conversation);
		// The lookup order is the t_NickName attribute, then the cached FRIEND_NAME entry, then
		// the conversation id.
		String name = received == null ? null : received.getStringAttribute("t_NickName", null);
		if (name == null) {
			name = ACache.get(context).getAsString(SpUtils.FRIEND_NAME + conversation.conversationId());
		}
		return name == null ? conversation.conversationId() : name;
	}

	private String getAvatar(EMConversation conversation) {
		EMMessage received = lastReceived(conversation);
		String avatar = received == null ? null : received.getStringAttribute("avatar", null);
		if (avatar == null) {
			// Only the cached value goes through toUrl, and the message attribute is used as is.
			// The result is null when neither source has a value.
			avatar = toUrl(ACache.get(context).getAsString(SpUtils.FRIEND_AVATAR + conversation.conversationId()));
		}
		return avatar;
	}

	/**
	 * 缓存里的头像是图片文件名，消息属性里的是完整地址
	 */
	public static String toUrl(String avatar) {
		// Null and addresses starting with "http" pass through unchanged. For example, "a.jpg"
		// becomes NetConstant.Images + "a.jpg".
		return avatar == null || avatar.startsWith("http") ? avatar : NetConstant.Images + avatar;
	}

	/**
	 * 消息的一行文字：文本原样，名片显示名片主人昵称，其他类型显示类型
	 */
	public static String preview(EMMessage message) {
		switch (message.getType()) {
		case TXT:
			String text = ((EMTextMessageBody) message.getBody()).getMessage();
			// MessageType "1" marks a card whose text is JSON. A missing attribute defaults to
			// "0", so the plain text is returned.
			if ("1".equals(message.getStringAttribute("MessageType", "0"))) {
				try {
					return "[名片] " + new JSONObject(text).optString("t_NickName");
				} catch (JSONException e) {
					// Card JSON that cannot be parsed still shows the card label, without a name.
					return "[名片]";
				}
			}
			return text;
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		default:
			return "[消息]";
		}
	}
}
