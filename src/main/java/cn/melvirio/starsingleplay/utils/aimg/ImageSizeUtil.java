package cn.melvirio.starsingleplay.utils.aimg;

import android.graphics.Bitmap;

import cn.melvirio.starsingleplay.utils.L;
import cn.melvirio.starsingleplay.utils.img.Bimp;

import java.io.IOException;

public class ImageSizeUtil {
	/** The picture at path, down-sampled to at most 1000 px a side; null if unreadable. */
	public static Bitmap getSmallBitmap(String path) {
		try {
			return Bimp.revitionImageSize(path);
		} catch (IOException e) {
			L.e("ImageSizeUtil", e.toString());
			return null;
		}
	}
}
