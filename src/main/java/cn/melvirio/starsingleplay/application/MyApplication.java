/*
 * Sets up process-wide state when the app starts: it opens a private SharedPreferences file,
 * restores the stored "Guid" into mID (defaulting to "0"), configures the shared ImageLoader,
 * initialises EaseUI and JPush, and finally builds the xUtils database. Other code reaches this
 * state through the public static fields (preference, handler, db, daoConfig) or through getApp().
 * All of these stay null until onCreate has run, so code that reads them must run after the
 * Application is created.
 */
package cn.melvirio.starsingleplay.application;

import an.melvirio.appoaframework.application.BaseApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.chat.sql.db.SQLHelper;
import cn.melvirio.starsingleplay.jpush.JPushUtils;

import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;

public class MyApplication extends BaseApplication {
	/**传入的pagesize*/
	public static String pageSize="20";
	/**传入的wordCount*/
	public static String wordCount="100";
	/**
	 * Style snippet that caps every img at its container's width, with height:auto keeping the
	 * aspect ratio.
	 */
	public static String add = "<style> img { max-width:100% ; height:auto;}  </style>";
	public static String TAG ="xingyiyou";
	public static boolean isdebug = true;
	public static SharedPreferences preference;
	public static String orderGuid="";
	public static Handler handler;
	public static MyApplication application;
	public static int msgNum=100;//保存聊天记录的条数
	public static boolean isOrderpay;//定单支付
	public static boolean ischangecity;//城市修改
	@Override
	public void onCreate() {
		super.onCreate();
		
		//缓存所有activity
		list_activities = new ArrayList<>();
		
		// onCreate of an Application runs on the main thread, so work posted to this Handler runs
		// on the UI thread.
		handler=new Handler();
		application = this;
		mAppApplication = this;
		preference=getSharedPreferences("SpUtils_TaoHuo",Context.MODE_PRIVATE);
		
		// mID falls back to "0" when no "Guid" has been saved yet.
		mID=preference.getString("Guid", "0");
		// 配置ImageLoader
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.rect_full_white2)
				.showImageOnLoading(R.drawable.rect_full_white2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.rect_full_white2)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisc(true).build();
		// Files in the disk cache are named by an MD5 of the image URI. Because the display
		// options turn memory caching off, each display reads from disk or the network. RGB_565
		// uses 2 bytes per pixel instead of 4.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.discCacheSize(100 * 1024 * 1024).discCacheFileCount(100)
				.writeDebugLogs()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		ImageLoader.getInstance().init(config);

		//初始化EMEase
		EaseUI.getInstance().init(getApplicationContext(), null);

		//初始化极光推送
		JPushUtils.getInstance().init(getApplicationContext(), true);
		// initDb runs last, after the other SDKs; it calls x.Ext.init itself before it opens the
		// database.
		initDb();

	}
	public static MyApplication mAppApplication;

	public static MyApplication getApp() {
		return mAppApplication;
	}
	private SQLHelper sqlHelper;
	/**
	 * The helper is created on the first call using mAppApplication, which is only set once
	 * onCreate has run.
	 */
	public SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}

	/**
	 * The null checks let repeated calls reuse the existing config and database. x.Ext.init still
	 * runs every time.
	 */
	private void initDb() {
			x.Ext.init(this);
		if (daoConfig == null) {
			// The upgrade listener below has an empty body, so raising the version from 1 runs no
			// migration here.
			daoConfig = new  DbManager.DaoConfig()
					.setDbName("thw.db")// 创建数据库的名称
					.setDbVersion(1) // 数据库版本号
					.setAllowTransaction(true) // 设置是否开启事务
					.setDbUpgradeListener(new  DbManager.DbUpgradeListener() {
						@Override
						public void onUpgrade(DbManager db,  int oldVersion,  int newVersion) {
						}
					});
		}
		if (db == null) {
			// Reuses one DbManager for the whole process unless db is reset to null.
			db = x.getDb(daoConfig);// 创建数据库
		}
	}
	// =========================================数据库相关=========================================

	public static DbManager db;
	public static DbManager.DaoConfig daoConfig;
}
