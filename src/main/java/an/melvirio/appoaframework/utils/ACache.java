package an.melvirio.appoaframework.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Small string cache kept as files under the app's cache directory, one file per key (named by its MD5). */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/** Stores value under key; null removes the entry. */
	public void put(String key, String value) {
		File file = new File(dir, MD5.GetMD5Code(key));
		if (value == null) {
			file.delete();
			return;
		}
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(value.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("ACache", "put " + key, e);
		}
	}

	/** The stored value, or null. */
	public String getAsString(String key) {
		File file = new File(dir, MD5.GetMD5Code(key));
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				return new String(data, 0, n, StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("ACache", "get " + key, e);
			return null;
		}
	}
}
