/*
 * Shows a dialog pinned to the bottom of the screen with three choices: pick an existing image,
 * take a photo, or cancel. Creating an instance inflates and shows it at once. The first two
 * choices pass the activity and their own request code to PotoCast helpers and then dismiss the
 * dialog.
 */
package cn.melvirio.starsingleplay.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AppUtils;
import cn.melvirio.starsingleplay.utils.PotoCast;

public class SelecPictre {
	private final int IMAGE_REQUEST_CODE1 = 0x0010;
	private final int CAPTURE_REQUEST_CODE1 = 0x0020;
	private final int CAPTURE_REQUEST_CODE2 = 9989;
	private Activity context;


	/**
	 * Calls show() directly, so each new instance puts up its own dialog.
	 */
	public SelecPictre(Activity context) {
		this.context = context;
		show();
	}

	public void show() {
		View view = View.inflate(context, R.layout.dialog_select_picture, null);
		// Held final so the three click listeners can dismiss this same dialog.
		final Dialog dilaog = AppUtils.showDilaog(context, view, R.style.simpledialog, Gravity.BOTTOM);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		tv_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PotoCast.getNativeImage(context, IMAGE_REQUEST_CODE1);
				dilaog.dismiss();
			}
		});
		tv_carame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PotoCast.getCaptrueImage(context, CAPTURE_REQUEST_CODE1);

				dilaog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dilaog.dismiss();
			}
		});
		dilaog.show();
	}

}
