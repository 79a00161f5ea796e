package cn.melvirio.starsingleplay.utils;

import an.melvirio.appoaframework.utils.Base64Helper;
import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.melvirio.starsingleplay.utils.img.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks, captures and crops pictures. Request codes are the caller's, except the crop, whose result
 * always comes back with 9989.
 */
public class PotoCast {
	/** Output of the last camera shot. */
	public static File tempFile = new File(FileUtils.getDir(), MyUtils.getRandomName());
	/** Output of the last crop. */
	public static Uri uritempFile;

	private static File newFile() {
		File dir = FileUtils.getDir();
		dir.mkdirs();
		return new File(dir, MyUtils.getRandomName());
	}

	/** Gallery pick; the result's getData() is the picture. */
	public static void getNativeImage(Activity a, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		a.startActivityForResult(intent, requestCode);
	}

	/** Camera shot written to a new tempFile. */
	public static void getCaptrueImage(Activity a, int requestCode) {
		tempFile = newFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		a.startActivityForResult(intent, requestCode);
	}

	/** File path of a picked picture, or null. */
	public static String getPath(Context ctx, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Square crop, 300x300. */
	public static void startPhotoZoom(Activity a, Uri src) {
		startPhotoZoom1(a, src, 1, 1, 300, 300);
	}

	/** System crop of src with the given aspect and size, written to a new uritempFile. */
	public static void startPhotoZoom1(Activity a, Uri src, int aspectX, int aspectY, int outputX, int outputY) {
		uritempFile = Uri.fromFile(newFile());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		a.startActivityForResult(intent, 9989);
	}

	/**
	 * The cropped picture (from uritempFile, else the "data" extra) shown in target; returns its
	 * Base64 text, or null when there is none.
	 */
	public static String sentPicToNext(Activity a, ImageView target, Intent data) {
		Bitmap bitmap = null;
		try {
			InputStream in = a.getContentResolver().openInputStream(uritempFile);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			L.e("PotoCast", e.toString());
		}
		if (bitmap == null && data != null && data.getExtras() != null) {
			bitmap = data.getExtras().getParcelable("data");
		}
		if (bitmap == null) {
			return null;
		}
		target.setImageBitmap(bitmap);
		return imgToBase64(bitmap);
	}

	/** PNG in Base64, or null. */
	public static String imgToBase64(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!b.compress(Bitmap.CompressFormat.PNG, 100, out)) {
			return null;
		}
		return Base64Helper.encode(out.toByteArray());
	}
}
