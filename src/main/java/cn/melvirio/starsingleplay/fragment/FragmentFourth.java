/*
 * Builds the message tab: notice rows grouped from two server lists, and the chat conversations
 * held by the chat SDK. refresh reloads both. The official-message answer and the push answer each
 * rebuild their own row list, and showNotices joins them, official rows first, into the list the
 * adapter draws. Deleting a notice or a conversation sends the action_contact_changed broadcast
 * instead of editing the lists here. Opening a conversation first asks the server whether the peer
 * is a friend, and only then starts ChatActivity.
 */
package cn.melvirio.starsingleplay.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.utils.ACache;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.FriendsActivity;
import cn.melvirio.starsingleplay.activity.OfficiaiNoticeActivity;
import cn.melvirio.starsingleplay.adapter.MessageNoticeAdapter;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.MessageNotice;
import cn.melvirio.starsingleplay.chat.ChatActivity;
import cn.melvirio.starsingleplay.chat.ChatUtils;
import cn.melvirio.starsingleplay.chat.fragment.ConversationListView;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.DeleteConversationDialog;
import cn.melvirio.starsingleplay.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息: notice rows (official messages per style, notifications, warnings), chat conversations and the friend list entry.
 */
public class FragmentFourth extends BaseFragment implements View.OnClickListener {
	private ConversationListView lv_conversation;
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private List<MessageNotice> notices = new ArrayList<MessageNotice>();
	/**
	 * Rows from GetMessage_URL and GetHistoryPush are kept apart, so each answer replaces only its
	 * own rows without waiting for the other.
	 */
	private List<MessageNotice> officialRows = new ArrayList<MessageNotice>();
	private List<MessageNotice> pushRows = new ArrayList<MessageNotice>();
	private MessageNoticeAdapter noticeAdapter;
	private DeleteConversationDialog deleteDialog;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_fourth, null);
	}

	@Override
	public void initViews(View view) {
		view.findViewById(R.id.tv_friends).setOnClickListener(this);
		ListView lv_notice = (ListView) view.findViewById(R.id.lv_notice);
		noticeAdapter = new MessageNoticeAdapter(context, notices, MyUtils.dip2px(context, 70));
		noticeAdapter.setOnMenuItemClickListener(new MessageNoticeAdapter.OnMenuItemClickListener2() {
			@Override
			public void onMenuItemClick(int position) {
				deleteNotice(notices.get(position));
			}
		});
		lv_notice.setAdapter(noticeAdapter);
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row carries the JSON array of its messages in "json".
				startActivity(new Intent(context, OfficiaiNoticeActivity.class)
						.putExtra("json", notices.get(position).json).putExtra("type", notices.get(position).type));
			}
		});
		// The conversation list is built in code and placed in fl_conversation; init hands it the
		// conversations list that refresh fills.
		lv_conversation = new ConversationListView(context);
		((ViewGroup) view.findViewById(R.id.fl_conversation)).addView(lv_conversation);
		lv_conversation.init(conversations);
		// A long press, set up below, opens the delete dialog for that conversation and returns
		// true, which consumes the press.
		lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openChat(lv_conversation.getItem(position));
			}
		});
		deleteDialog = new DeleteConversationDialog(context);
		deleteDialog.setOnClickDeleteConversationListener(new DeleteConversationDialog.OnClickDeleteConversationListener() {
			@Override
			public void onClickDeleteConversation(int type, EMConversation conversation) {
				// 1 removes the conversation from the list, 2 also drops its messages.
				ChatUtils.getInstance().deleteUserMsg(conversation.conversationId(), type == 2);
				// The list is not changed here; the change is announced through the
				// action_contact_changed broadcast.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_contact_changed"));
			}
		});
		lv_conversation.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				deleteDialog.show(lv_conversation.getItem(position));
				return true;
			}
		});
	}

	@Override
	public void initData() {
		// refresh uses lv_conversation and noticeAdapter, so initViews must have run before it.
		refresh();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(context, FriendsActivity.class).putExtra("type", "2"));
	}

	/** Reloads conversations and notices; MainActivity calls it on resume and on chat broadcasts. */
	public void refresh() {
		// Conversations are refilled at once from the chat SDK before the two notice requests go
		// out; the requests answer later, in no fixed order.
		conversations.clear();
		// When logged out, both notice sections are emptied and the conversation list is redrawn
		// empty, with no request.
		if (!MyUtils.isLogin()) {
			officialRows.clear();
			pushRows.clear();
			showNotices();
			lv_conversation.refresh();
			return;
		}
		conversations.addAll(ChatUtils.getInstance().getAllEMConversation(""));
		lv_conversation.refresh();
		NetUtils.request(NetConstant.GetMessage_URL, listParams(), Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				group(json, "t_Style", "ifRead", officialRows);
				return null;
			}
		}, null);
		NetUtils.request(NetConstant.GetHistoryPush, listParams(), Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				group(json, "t_Type", "isRead", pushRows);
				return null;
			}
		}, null);
	}

	private Map<String, String> listParams() {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("Page", "1");
		// Page 1 with a pageSize of 10000 asks for everything in one page, so grouping sees all
		// messages.
		params.put("pageSize", "10000");
		return params;
	}

	/**
	 * One row per value of key (newest message first): official messages per t_Style (type "1"), pushes per t_Type
	 * ("2" notifications, "3" warnings). read = "0" counts as unread.
	 */
	private void group(String json, String key, String read, List<MessageNotice> rows) {
		// rows is emptied first, so a failed answer (state other than "true") empties this section
		// while the other section stays.
		rows.clear();
		JSONObject obj = JSON.parseObject(json);
		if ("true".equals(obj.getString("state"))) {
			// LinkedHashMap keeps groups in the order their first message appears, and that is the
			// order of the rows shown.
			Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
			JSONArray all = obj.getJSONArray("result");
			for (int i = 0; i < all.size(); i++) {
				String k = all.getJSONObject(i).getString(key);
				if (!groups.containsKey(k)) {
					groups.put(k, new JSONArray());
				}
				groups.get(k).add(all.getJSONObject(i));
			}
			for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
				// The row is built from the first message of its group, in response order.
				JSONObject first = e.getValue().getJSONObject(0);
				MessageNotice row;
				if (key.equals("t_Style")) {
					// Official messages map onto MessageNotice field by field, so t_Style stays
					// set for deleteNotice; push rows copy only title, alert and date, and take
					// their t_Type as the row type.
					row = first.toJavaObject(MessageNotice.class);
					row.type = "1";
				} else {
					row = new MessageNotice();
					row.type = e.getKey();
					row.t_Title = first.getString("t_Title");
					row.t_Contents = first.getString("t_Alert");
					row.t_AddDate = first.getString("t_Date");
				}
				// For example, pushes with t_Type "2","3","2" and isRead "0","1","1" give a type
				// "2" row with count 1 holding two messages, and a type "3" row with count 0.
				for (int i = 0; i < e.getValue().size(); i++) {
					if ("0".equals(e.getValue().getJSONObject(i).getString(read))) {
						row.count++;
					}
				}
				// The whole group is kept as JSON so the row's click can pass it to
				// OfficiaiNoticeActivity.
				row.json = e.getValue().toJSONString();
				rows.add(row);
			}
		}
		showNotices();
	}

	private void showNotices() {
		notices.clear();
		notices.addAll(officialRows);
		notices.addAll(pushRows);
		noticeAdapter.notifyDataSetChanged();
	}

	private void deleteNotice(MessageNotice row) {
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		// Official rows are deleted by style, push rows by type.
		params.put("style", row.type.equals("1") ? row.t_Style : "");
		params.put("type", row.type.equals("1") ? "" : row.type);
		NetUtils.request(NetConstant.DelMessage_URL, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				JSONObject obj = JSON.parseObject(json);
				MyUtils.showToast(context, obj.getString("state").equals("true") ? "删除成功" : obj.getString("result"));
				// The broadcast is sent after any answer, success or not; on failure the toast
				// shows the server's result text.
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_contact_changed"));
				return null;
			}
		}, null);
	}

	/** The peer's Guid travels in the last message: "Guid" when received, "Tid" when sent (ChatActivity stamps both). */
	private void openChat(final EMConversation conversation) {
		final EMMessage last = conversation.getLastMessage();
		// Name and avatar are cached from the last message only when it was received, keyed by
		// conversation id.
		boolean received = last.direct() == EMMessage.Direct.RECEIVE;
		final String friendid = last.getStringAttribute(received ? "Guid" : "Tid", "");
		if (received) {
			ACache.get(context).put(SpUtils.FRIEND_NAME + conversation.conversationId(), last.getStringAttribute("t_NickName", null));
			ACache.get(context).put(SpUtils.FRIEND_AVATAR + conversation.conversationId(), last.getStringAttribute("avatar", null));
		}
		Map<String, String> params = NetConstant.getmap("userGuid");
		params.put("userGuid", MyApplication.mID);
		params.put("friendGuid", friendid);
		NetUtils.request(NetConstant.GetIsFriend_URL, params, Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				// result "0": not a friend, so the chat screen offers "add friend".
				String isPaas = "0".equals(JSON.parseObject(json).getString("result")) ? "0" : "1";
				// Any result other than "0", including none, gives isPaas "1"; the chat opens only
				// once this answer arrives.
				startActivity(new Intent(context, ChatActivity.class).putExtra("chatType", 1)
						.putExtra("userId", conversation.conversationId()).putExtra("friendid", friendid)
						.putExtra("isPaas", isPaas));
				return null;
			}
		}, null);
	}
}
