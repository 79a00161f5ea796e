/*
 * Holds the SharedPreferences file name and the key strings under which user data such as id,
 * password, avatar, nickname, phone and sex are stored, so every reader and writer uses the same
 * spelling.
 */
package cn.melvirio.starsingleplay.utils;

public class ContectUtil {

	/**
	 * 存放在SharedPreferences文件夹下的文件名称
	 */
	public static final String SP_NAME = "info";
	/**
	 * 存放在SharedPreferences文件夹下的密码
	 */
	public static final String PAY_STRING = "password";
	/**
	 * 存放在SharedPreferences文件夹下的节点用户id
	 */
	public static final String USER_ID = "user_id";
	/**
	 * SharedPreferences文件夹下的用户头像
	 */
	public static final String User_Image = "user_image";

	/**
	 * 存放在SharedPreferences文件夹下的注册码
	 */
	public static final String REGISTE_CODE = "registe_code";
	/**
	 * SharedPreferences文件夹下的用户昵称
	 */
	public static final String Nick_Name = "nick";
	/**
	 * SharedPreferences文件夹下的用户手机号码
	 */
	public static final String Phone = "phone";
	/**
	 * 用户性别
	 */
	public static final String User_Sex = "user_sex";

}
