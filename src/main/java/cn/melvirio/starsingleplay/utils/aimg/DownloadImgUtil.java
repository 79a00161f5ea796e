/*
 * Downloads an image by HTTP GET and streams it in 1 KB chunks into a local cache file. getImgFile
 * names that file from the URL and places it in the folder from getSavePath. That folder is xyplay
 * under external storage when it is mounted, and under the app's internal files folder otherwise.
 * Any exception is printed and turned into a false result.
 */
package cn.melvirio.starsingleplay.utils.aimg;

import an.melvirio.appoaframework.utils.MD5;
import an.melvirio.appoaframework.utils.MyUtils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtil {
	/**
	 * 根据图片的url路径下载图片并保存到本地文件
	 * 
	 * @param urlStr
	 * @return 下载成功返回true
	 */
	public static  boolean downloadImageByUrl(String urlStr) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			System.out.println("长度 :"+conn.getContentLength());
			is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
	
			// The file is opened only after getInputStream succeeds, so a failure while connecting
			// creates no file.
			fos = new FileOutputStream(getImgFile(urlStr));
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally{
			// This also runs on the exception path, where the closes inside try were skipped;
			// errors from closing are ignored.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取图片对应的本地缓存文件
	 * 
	 * @param urlStr
	 *            图片的网络获取地址
	 * @return 图片本地文件
	 */
	public static File getImgFile(String urlStr) {
		File dirFile = new File(getSavePath());
		if (!dirFile.exists()) {
			// If mkdirs fails, the FileOutputStream in downloadImageByUrl throws and the download
			// reports false.
			dirFile.mkdirs(); // 创建文件目录
		}
		// The name is MD5.GetMD5Code of the full URL string with a .jpg suffix, whatever the
		// image's real format.
		File targetImgFile = new File(dirFile.getAbsolutePath() + "/"
				+ MD5.GetMD5Code(urlStr) + ".jpg");
		return targetImgFile;
	}

	public static String getSavePath() {
		String path = null;
		if (ExistSDCard()) {
			path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/xyplay/";
		} else {
			path = MyUtils.getContext().getFilesDir()
					.getAbsolutePath()
					+ "/xyplay/";
		}
		return path;
	}

	private static boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
}
