/*
 * Chat screen for one conversation. It reads userId, chatType (default 1), friendid and isPaas
 * from the Intent, builds the title bar and hosts a `ChatFragment` that gets the same extras. As
 * the fragment's helper it stamps each outgoing message with the current user's profile and
 * handles avatar and bubble clicks. The plus menu sends an add-friend request and, on success,
 * also adds the friend in chat and broadcasts a contact change; the info menu opens
 * `FriendsInfoActivity`. A `RESULT_OK` from request codes 1 to 3 closes the chat.
 */
package cn.melvirio.starsingleplay.chat;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.FriendsInfoActivity;
import cn.melvirio.starsingleplay.activity.StarSingleActivity;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.chat.fragment.ChatFragment;
import cn.melvirio.starsingleplay.chat.listener.ChatAddFriendListener;
import cn.melvirio.starsingleplay.chat.runtimepermissions.PermissionsManager;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.ContextMenuDialog;
import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.utils.ZmNetUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends StarSingleActivity implements ChatFragment.EaseChatFragmentHelper,BaseTitlebar.OnClickMenuListener,
		BaseTitlebar.OnClickMenuListener1,ChatAddFriendListener{

	/**
	 * The string "0" shows the add-friend icon; any other value, including a missing extra, makes
	 * the icon transparent.
	 */
	private String isPaas;
	/**
	 * userId you are chatting with e.g. easemob id
	 */
	public String toChatUsername;
	/**
	 * conversation type
	 */
	private int toChatType;
	private ChatFragment chatFragment;
	private DefaultTitlebar.Builder builder;
	private String friendid;

	@Override
	public void initThisActivity() {
		// get user id or group id
		toChatUsername = getIntent().getStringExtra("userId");
		// Type 1 is single chat, the only case that gets menu icons, listeners and a title; other
		// types get just the back image.
		toChatType = getIntent().getIntExtra("chatType", 1);
		friendid=getIntent().getStringExtra("friendid");
	    isPaas = getIntent().getStringExtra("isPaas");
		L.i("friendid...", friendid);
		builder = new DefaultTitlebar.Builder(ChatActivity.this).setBackImage(R.drawable.back);
		switch (toChatType) {
		case 1://单聊
			builder.setMenuImage1(R.drawable.icon_info);
			// The constant is on the left, so a missing "isPaas" extra compares as not equal
			// instead of throwing.
			if ("0".equals(isPaas)) {
				builder.setMenuImage(R.drawable.icon_jia);
			} else {
				// The transparent color resource is used as the image, so the icon is invisible.
				builder.setMenuImage(android.R.color.transparent);
			}
			builder.setMenuListener(this);
			builder.setMenuListener1(this);
			String friendName = null;
			// The cache key is `FRIEND_NAME` plus the lowercased username, so a user "Tom" is
			// looked up under `FRIEND_NAME`+"tom"; without a cached name the raw username becomes
			// the title. The userId extra must be present for this call.
			String cachedName = mCache.getAsString(SpUtils.FRIEND_NAME + toChatUsername.toLowerCase());
			if (cachedName != null) {
				friendName = cachedName;
			} else {
				friendName = toChatUsername;
			}
			builder.setTitle(friendName);
			break;
		default:
			break;
		}
		
		setTitlebarView(builder.create());
		setSsContentView(R.layout.em_activity_chat);
	}

	/**
	 * Asks the server whether friendid is already a friend of the current user and sets the plus
	 * icon from the answer. Every response path, filter or listener, dismisses the loading dialog.
	 */
	private void isFriends() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode("userGuid"));
		params.put("userGuid", MyApplication.mID);
		params.put("friendGuid", friendid);
		NetUtils.request(NetConstant.GetIsFriend_URL, params,Bean_Type.class, new ResultFilter() {
			@Override
			public String handle(String json) {
				L.i("是否为好友",json);
				dismissDialog();
				// The "result" field is compared as the string "0"; any other value is treated as
				// already a friend.
				String result = JSON.parseObject(json).getString("result");
				//result: int  0不是用户好友  1为用户好友
				if(result.equals("0")){
					L.i("hhhhhhh","不是好友");
					builder.setMenuImage(R.drawable.icon_jia);
				}else {
					L.i("mmmmmmmmmm","是好友");
					builder.setMenuImage(android.R.color.transparent);
				}
				
				return null;
			}
		}, new ResultListener<Bean_Type>(){
			/**
				 * 服务端的错误信息
				 * @param result 错误描述
				 */
				@Override
				public void onFilterError(String result) {
					dismissDialog();
				}
			/**
				 * 解析成功且不是错误信息
				 * @param temp 数据集合
				 */
				@Override
				public void onSuccess(List<Bean_Type> temp) {
					dismissDialog();
				}

			/**
				 * Volley错误监听
				 * @param error 网络请求失败的错误信息
				 */
				@Override
				public void onError(VolleyError error) {
					dismissDialog();
				}

			});
	
	}

	@Override
	public void initData() {
		// 聊天数据
		chatFragment = new ChatFragment();
		// pass parameters to chat fragment
		chatFragment.setArguments(getIntent().getExtras());
		// `commit` is asynchronous, so the listener set on the next line is already in place when
		// the fragment later builds its views.
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		chatFragment.setChatFragmentListener(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// make sure only one chat activity
		String username = intent.getStringExtra("userId");
		// A different userId finishes this screen and starts a new one with the incoming Intent
		// rather than reusing this conversation's state.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}
	
	@Override
	public void onSetMessageAttributes(EMMessage message) {
		// Each outgoing message carries the sender's profile from `NetConstant`, the fragment's
		// current `MessageType`, and friendid as "Tid". "TheadImage" and "TnikeName" are sent as
		// empty strings. `onMessageBubbleClick` reads "MessageType" back on received messages.
		if(message != null){
			message.setAttribute("avatar",NetConstant.getUserAvatar());
			message.setAttribute("Guid",NetConstant.getUserId());
			message.setAttribute("t_UserMobile",NetConstant.getUserMobile());
			message.setAttribute("t_NickName",NetConstant.getNickName());
			message.setAttribute("t_Sex",NetConstant.getSex());
			message.setAttribute("t_UserPic",NetConstant.getUserPhoto());
			message.setAttribute("t_Wealth",NetConstant.getWealth());
			message.setAttribute("t_Charm",NetConstant.getCharm());
			message.setAttribute("t_OneWord",NetConstant.getOneWord());
			message.setAttribute("t_City",NetConstant.getCity());
			message.setAttribute("t_Interests",NetConstant.getInterest());
			message.setAttribute("t_Birthday",NetConstant.getBirthday());
			message.setAttribute("CityName",NetConstant.getCityName());
			message.setAttribute("userMoney",NetConstant.getuserMoney());
			message.setAttribute("t_IsUserApprove",NetConstant.getIsUserApprove());
			message.setAttribute("MessageType",chatFragment.MessageType);
			message.setAttribute("TheadImage","");
			message.setAttribute("Tid",friendid);
			message.setAttribute("TnikeName","");
		}
		
	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarClick(String username) {
		// Clicking the chat partner's avatar opens their profile with friendid; any other avatar,
		// meaning one's own, opens it with `MyApplication.mID`. Request code 3 makes a `RESULT_OK`
		// return close this chat.
		if(toChatUsername.equals(username)){
			startActivityForResult(new Intent(mActivity, FriendsInfoActivity.class).putExtra("friendId", friendid).
					putExtra("from", "1"), 3);
		}else{
			startActivityForResult(new Intent(mActivity, FriendsInfoActivity.class).putExtra("friendId", MyApplication.mID).
					putExtra("from", "1"), 3);

		}

	}
	public void onAvatarLongClick(String username) {
		
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {

		return false;
	}
	/**
	 * 设置自定义chatrow提供者
	 */
	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return null;
	}
	/**
	 * 消息气泡框点击事件
	 */
	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		// A message without the attribute counts as "0". Type "1" means the text body is a JSON
		// object whose "friendGuid" opens that profile with request code 1. Malformed JSON is only
		// printed, and image messages just log their local path.
		String MessageType = message.getStringAttribute("MessageType", "0");
		if (TextUtils.equals(MessageType, "1")) {
			try {
				// The cast assumes type "1" messages always have a text body.
				EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
				String msg = txtBody.getMessage();
				String friendGuid="";
				JSONObject object = new JSONObject(msg);
				friendGuid = object.getString("friendGuid");
				startActivityForResult(new Intent(mActivity, FriendsInfoActivity.class).
						putExtra("friendId", friendGuid).
						putExtra("from", "1"), 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else {
			if (message.getType() == EMMessage.Type.IMAGE) {
				// 获取图片缓存路径
				EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
				String filePath = imgBody.getLocalUrl();
				L.i("图片消息",filePath);
			}
			
		}
		return false;
	}
	/**
	 * 消息气泡框长按事件
	 */
	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		ContextMenuDialog dialog = new ContextMenuDialog(mActivity);
		dialog.show(message);
		dialog.setOnClickContextMenuListener(new ContextMenuDialog.OnClickContextMenuListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClickContextMenu(int index, EMMessage message) {
				// Index 1 copies the text body and index 3 deletes the message; other indexes do
				// nothing. Both need the fragment and its clipboard or conversation and list to
				// exist.
				switch (index) {
				case 1:// 复制
					if (chatFragment != null && chatFragment.clipboard != null) {
						// The cast assumes the long-pressed message is a text message.
						chatFragment.clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody)message.getBody()).getMessage()));
						ToastUtils.showToast(mActivity, "复制成功");
					}
					
					break;
				case 3:// 删除
					if (chatFragment != null &&chatFragment.conversation != null && chatFragment.messageList != null) {
						chatFragment.conversation.removeMessage(message.getMsgId());
						// After removal the list is refreshed and a contact-changed broadcast
						// sent, so screens listening for that action can update their view of the
						// conversation.
						chatFragment.messageList.refresh();
						broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	/**
	 * 增加许可请求
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Forwards the grant results to `PermissionsManager` so requests it issued get their
		// callbacks.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}
	@Override
	public void onClickMenu(View v) {
		// Without a network connection nothing is sent and no message is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在提交申请，请稍后..");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Token", AESUtils.encode("userGuid"));
			params.put("userGuid", MyApplication.mID);
			params.put("friendGuid", friendid);
			L.i("friendGuid", friendid);
			// Sends userGuid and friendGuid to the add-request endpoint and shows a progress
			// dialog, which every response path dismisses.
			NetUtils.request(NetConstant.AddRequest_URL, params,Bean_Type.class, new ResultFilter() {
				@Override
				public String handle(String json) {
					L.i("添加好友", json);
					dismissDialog();
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
					// The server's "result" text is shown on both paths. Only state "true" also
					// adds the friend in chat, with this activity as the listener, and broadcasts
					// `action_contact_changed`.
					if (obj.getString("state").equals("true")) {
						ToastUtils.showToast(mActivity, obj.getString("result"));
						ChatUtils.getInstance().addFriend(toChatUsername, "", ChatActivity.this);
						broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
					} else {
						ToastUtils.showToast(mActivity, obj.getString("result"));
					}
					return null;
				}
			}, new ResultListener<Bean_Type>(){
				/**
					 * 服务端的错误信息
					 * @param result 错误描述
					 */
					@Override
					public void onFilterError(String result) {
						dismissDialog();
					}
				/**
					 * 解析成功且不是错误信息
					 * @param temp 数据集合
					 */
					@Override
					public void onSuccess(List<Bean_Type> temp) {
						dismissDialog();
					}

				/**
					 * Volley错误监听
					 * @param error 网络请求失败的错误信息
					 */
					@Override
					public void onError(VolleyError error) {
						dismissDialog();
					}

				});
		}
	}

	@Override
	public void onClickMenu1(View v) {
		// Started without a request code, so returning from this profile never closes the chat,
		// unlike the avatar and bubble paths.
		startActivity(new Intent(mActivity, FriendsInfoActivity.class).
				putExtra("friendId", friendid).
				putExtra("from", "1"));
	}
	/**
	 * 添加好友是否成功
	 */
	@Override 
	public void addFriendResult(int code, String result) {

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A `RESULT_OK` from profiles opened with request codes 1, 2 or 3 finishes the chat; other
		// codes and cancelled results leave it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
			case 3:
				finish();
				break;
			default:
				break;
			}
		}
	}
	

}
