/*
 * Opens the app's SQLite file at schema version 1 and creates the friend request table on first
 * open.
 */
package cn.melvirio.starsingleplay.chat.sql.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 thw.db（新朋友请求表 new_friends_msg）
 */
public class SQLHelper extends SQLiteOpenHelper {

	public SQLHelper(Context context) {
		super(context, "thw.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With IF NOT EXISTS a repeated run leaves an existing table alone. The id column numbers
		// rows automatically.
		db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msg (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
				+ " request_type INTEGER, received_user_id TEXT, received_user_name TEXT, received_user_avatar TEXT,"
				+ " reason TEXT, is_agree INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
