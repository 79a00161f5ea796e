package cn.melvirio.starsingleplay.utils.img;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	/** Directory of the temporary pictures (camera shots, crops). */
	public static File getDir() {
		return new File(Environment.getExternalStorageDirectory(), "StarSinglePlay/photo");
	}

	/** Deletes the temporary pictures. */
	public static void deleteDir() {
		delete(getDir());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
