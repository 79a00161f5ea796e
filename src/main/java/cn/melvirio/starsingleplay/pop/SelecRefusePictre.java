package cn.melvirio.starsingleplay.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.ReportFriendsActivity;
import cn.melvirio.starsingleplay.utils.AppUtils;

import java.io.File;

public class SelecRefusePictre {
	private ReportFriendsActivity context;
	public File tempFile;

	public SelecRefusePictre(ReportFriendsActivity context) {
		this.context = context;
		// Chosen before show() runs, because the camera listener reads it. The file sits in the
		// external storage root under a random name and stays reachable through the public field
		// after the dialog closes.
		tempFile = new File(Environment.getExternalStorageDirectory(),
				MyUtils.getRandomName());
		show();
	}

	public void show() {
		View view = View.inflate(context, R.layout.dialog_select_picture, null);
		final Dialog dilaog = AppUtils.showDilaog(context, view,
				R.style.simpledialog, Gravity.BOTTOM);
		TextView tv_picture = (TextView) view.findViewById(R.id.tv_picture);
		TextView tv_carame = (TextView) view.findViewById(R.id.tv_camare);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		tv_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				context.startActivityForResult(intent, 8);
				dilaog.dismiss();
			}
		});
		tv_carame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后的照片存储的路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				// Code 4 differs from the gallery's 8, so the two requests go out under different
				// request codes.
				context.startActivityForResult(intent, 4);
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
