/*
 * Shows a centered context menu for a chat message, with copy and delete entries, built once in
 * the constructor from R.layout.dialog_context_menu. show(EMMessage) stores the message, sets
 * which entries are visible from the message type and its boolean attributes, then opens the
 * dialog. A tap on an entry reports a numeric code and the stored message to the listener set
 * through setOnClickContextMenuListener, then closes the dialog. Only one message field exists, so
 * a tap reports the message from the most recent show call.
 */
package cn.melvirio.starsingleplay.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import com.hyphenate.chat.EMMessage;

public class ContextMenuDialog implements OnClickListener {

	private Context context;
	private Dialog dialog;
	private OnClickContextMenuListener onClickContextMenuListener;

	private LinearLayout ll_context_menu_copy;
	private TextView tv_context_menu_delete;

	private EMMessage message;

	public ContextMenuDialog(Context context) {
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_context_menu, null);
		ll_context_menu_copy = (LinearLayout) view.findViewById(R.id.ll_context_menu_copy);
		ll_context_menu_copy.setOnClickListener(this);
		tv_context_menu_delete = (TextView) view.findViewById(R.id.tv_context_menu_delete);
		tv_context_menu_delete.setOnClickListener(this);
		// The dialog is built once here. show only changes which entries are visible and reopens
		// it, so the views found above are reused for every message.
		dialog = AtyUtils.getDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void show(EMMessage message) {
		this.message = message;
		// Every type shows delete. Copy shows only for TXT without special attributes; every other
		// branch hides it, since the dialog may be shown again for another message.
		switch (message.getType()) {
		case TXT:
			// Each attribute lookup defaults to false, so a TXT message that lacks all three keys
			// reaches the last branch and keeps copy visible.
			if (message.getBooleanAttribute("is_video_call", false) || message.getBooleanAttribute("is_voice_call", false)) {
				ll_context_menu_copy.setVisibility(View.GONE);
				tv_context_menu_delete.setVisibility(View.VISIBLE);
			} else if (message.getBooleanAttribute("em_is_big_expression", false)) {
				ll_context_menu_copy.setVisibility(View.GONE);
				tv_context_menu_delete.setVisibility(View.VISIBLE);
			} else if (message.getBooleanAttribute("MessageType", false)) {
				tv_context_menu_delete.setVisibility(View.VISIBLE);
				ll_context_menu_copy.setVisibility(View.GONE);
			} else {
				ll_context_menu_copy.setVisibility(View.VISIBLE);
				tv_context_menu_delete.setVisibility(View.VISIBLE);
			}
			break;
		case LOCATION:
			ll_context_menu_copy.setVisibility(View.GONE);
			tv_context_menu_delete.setVisibility(View.VISIBLE);
			break;
		case IMAGE:
			ll_context_menu_copy.setVisibility(View.GONE);
			tv_context_menu_delete.setVisibility(View.VISIBLE);
			break;
		case VOICE:
			ll_context_menu_copy.setVisibility(View.GONE);
			tv_context_menu_delete.setVisibility(View.VISIBLE);
			break;
		case VIDEO:
			ll_context_menu_copy.setVisibility(View.GONE);
			tv_context_menu_delete.setVisibility(View.VISIBLE);
			break;
		case FILE:
			ll_context_menu_copy.setVisibility(View.GONE);
			tv_context_menu_delete.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Visibility and the stored message are updated first, even when the dialog is already
		// open. Calling show again while it is visible refreshes the entries without reopening it.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener a tap does nothing, not even close the dialog, because the dismiss
		// below only runs inside this check.
		if (onClickContextMenuListener != null) {
			// 1 = copy, 3 = delete
			switch (v.getId()) {
			case R.id.ll_context_menu_copy:
				onClickContextMenuListener.onClickContextMenu(1, message);
				break;
			case R.id.tv_context_menu_delete:
				onClickContextMenuListener.onClickContextMenu(3, message);
				break;
			default:
				break;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public void setOnClickContextMenuListener(OnClickContextMenuListener onClickContextMenuListener) {
		this.onClickContextMenuListener = onClickContextMenuListener;
	}

	public interface OnClickContextMenuListener {
		public void onClickContextMenu(int type, EMMessage message);
	}
}
