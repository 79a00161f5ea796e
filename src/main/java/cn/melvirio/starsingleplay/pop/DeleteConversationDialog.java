/*
 * Shows a centered dialog with two conversation delete choices, built once from
 * R.layout.dialog_delete_conversation. show(EMConversation) stores the conversation and opens the
 * dialog. A tap on either choice passes code 1 or 2, together with that stored conversation, to
 * the listener from setOnClickDeleteConversationListener, then closes the dialog.
 */
package cn.melvirio.starsingleplay.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import com.hyphenate.chat.EMConversation;

public class DeleteConversationDialog implements OnClickListener {

	private Context context;
	private Dialog dialog;
	private OnClickDeleteConversationListener onClickDeleteConversationListener;

	private EMConversation conversation;

	public DeleteConversationDialog(Context context) {
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_conversation, null);
		view.findViewById(R.id.tv_delete_conversation1).setOnClickListener(this);
		view.findViewById(R.id.tv_delete_conversation2).setOnClickListener(this);
		dialog = AtyUtils.getDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void show(EMConversation conversation) {
		// Stored before showing so that onClick can pass it on. A later show call replaces it,
		// even while the dialog is still open.
		this.conversation = conversation;
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog closes itself only when a listener is set, because the dismiss below sits
		// inside this check.
		if (onClickDeleteConversationListener != null) {
			switch (v.getId()) {
			case R.id.tv_delete_conversation1:
				onClickDeleteConversationListener.onClickDeleteConversation(1, conversation);
				break;
			case R.id.tv_delete_conversation2:
				onClickDeleteConversationListener.onClickDeleteConversation(2, conversation);
				break;
			default:
				break;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public void setOnClickDeleteConversationListener(OnClickDeleteConversationListener onClickDeleteConversationListener) {
		this.onClickDeleteConversationListener = onClickDeleteConversationListener;
	}

	public interface OnClickDeleteConversationListener {
		public void onClickDeleteConversation(int type, EMConversation conversation);
	}
}
