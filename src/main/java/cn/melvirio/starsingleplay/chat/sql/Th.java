package cn.melvirio.starsingleplay.chat.sql;

import android.app.Application;

/**
 * 数据库入口（MyApplication.initDb 使用；该方法当前无调用者）
 */
public class Th {

	public static DbManager getDb(DbManager.DaoConfig daoConfig) {
		return new DbManager();
	}

	public static class Ext {
		public static void init(Application application) {
		}
	}
}
