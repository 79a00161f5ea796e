/*
 * Holds the selected images in static lists shared across the app, where index i in bmp, drr,
 * upload and uploadId refers to the same image. revitionImageSize loads a file downsampled by a
 * power of two. The two join methods build comma-separated strings only when the lists line up.
 * remove and clear keep the lists in step.
 */
package cn.melvirio.starsingleplay.utils.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	/**
	 * remove lowers this by one and clear resets it to 0; nothing in this class raises it.
	 */
	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * 选中的图片路径
	 */
	public static List<String> drr = new ArrayList<String>();

	public static List<String> upload = new ArrayList<String>();
	public static List<String> uploadId = new ArrayList<String>();
	public static List<String> url = new ArrayList<String>();
	/**
	 * 按尺寸缩小采样加载图片，宽高均不超过1000
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the dimensions are read into options here, which is why the file is opened again
		// for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap;
		// Finds the smallest shift that brings both sides to 1000 or less. For 3000x2000, shift 1
		// gives 1500x1000 (width still too large) and shift 2 gives 750x500, so inSampleSize is 4.
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				break;
			}
			i += 1;
		}
		return bitmap;
	}
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 获取上传图片数据，以逗号拼接
	 * @return
	 */
	public static String getBase64Str() {
		String handBuf = "";
		// upload is joined only when it has one entry per path in drr; for example, [a, b] becomes
		// a,b. Otherwise, including when the lists are empty, the result is an empty string.
		if (Bimp.upload.size() > 0
				&& Bimp.upload.size() == Bimp.drr.size()) {
			for (int i = 0; i < Bimp.upload.size(); i++) {
				handBuf += Bimp.upload.get(i) + ",";
			}
			handBuf = handBuf.substring(0, handBuf.length() - 1);
			return handBuf;
		} else {
			return "";
		}
	}
	
	public static String getUploadIds() {
		String handBuf = "";
		// This uses the same join, but it is gated on uploadId having one entry per upload entry.
		if (Bimp.uploadId.size() > 0
				&& Bimp.uploadId.size() == Bimp.upload.size()) {
			for (int i = 0; i < Bimp.uploadId.size(); i++) {
				handBuf += Bimp.uploadId.get(i) + ",";
			}
			handBuf = handBuf.substring(0, handBuf.length() - 1);
			return handBuf;
		} else {
			return "";
		}
	}

	/**
	 * 移除指定下标的图片
	 * 
	 * @param position
	 */
	public static void remove(int position) {
		// The same index is removed from bmp, drr and upload to keep them aligned, and from uploadId
		// while it holds one id per upload. position must be valid in all three lists.
		Bimp.max -= 1;
		Bimp.bmp.remove(position);
		Bimp.drr.remove(position);
		if (uploadId.size() == upload.size()) {
			uploadId.remove(position);
		}
		upload.remove(position);
	}

	/**
	 * 清除图片相关缓存
	 */
	public static void clear() {
		max = 0;
		// url and tempSelectBitmap are left as they are.
		bmp.clear();
		drr.clear();
		upload.clear();
		uploadId.clear();
		FileUtils.deleteDir();
	}
}
