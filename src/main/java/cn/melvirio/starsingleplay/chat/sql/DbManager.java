package cn.melvirio.starsingleplay.chat.sql;

/**
 * 数据库配置（MyApplication.initDb 使用；该方法当前无调用者）
 */
public class DbManager {

	public static class DaoConfig {
		private String dbName;
		private int dbVersion = 1;
		private boolean allowTransaction;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig setDbName(String dbName) {
			this.dbName = dbName;
			return this;
		}

		public DaoConfig setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
			return this;
		}

		public DaoConfig setAllowTransaction(boolean allowTransaction) {
			this.allowTransaction = allowTransaction;
			return this;
		}

		public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
			return this;
		}
	}

	public interface DbUpgradeListener {
		void onUpgrade(DbManager db, int oldVersion, int newVersion);
	}
}
