/*
 * Holds one friend record as strings, with each server field kept under its own name. The
 * constructor derives letter from the nickname the same way the side package's Sort derives it
 * from its word. Because the constructor always leaves letter as a single character, the sidebar
 * PinyinComparator can call letter.equals on it and SortAdapter can call letter.charAt(0) on it
 * safely.
 */
package cn.melvirio.starsingleplay.weight.sidebar;

import java.io.Serializable;

public class Sort implements Serializable{
	
	public String id;
	public String t_UserGuid;//:"用户ID",
	public String t_FriendGuid;//:"好友ID",
	public String t_AddDate;//:"添加时间",
	public String t_IsPass;//:"操作：0 添加好友；-1删除好友；1成为好友",
	public String t_UserMobile;//:"电话号码",
	public String t_NickName;//:"用户昵称",
	public String t_UserPic;//:"头像",
	public String t_Sex;//:"性别 保密 男 女",
	public String t_Wealth;//:"财富值",
	public String t_Charm;//:"魅力值",
	public String t_CityName;//:"所在地区",
	public String t_HX;//:"环信帐号",
	public String friendGuid;
	public String letter;// 首字母
	
	public Sort(String guid,String t_UserGuid,String t_FriendGuid,String t_AddDate,String t_IsPass,
    		String t_UserMobile,String t_NickName,String t_UserPic,String t_Sex,String t_Wealth,
    		String t_Charm,String t_CityName,String t_HX,String friendGuid) {  
		// The guid argument is stored as id, which is separate from t_UserGuid, t_FriendGuid and
		// friendGuid.
		this.id = guid;
	    this.t_NickName = t_NickName;
	    if (t_NickName != null) {
			// 汉字转换成拼音  
			String pinyin = CharacterParser.getInstance().getSelling(t_NickName);  
			if (pinyin != null && pinyin.length() > 0) {
				// 正则表达式，判断首字母是否是英文字母  
				this.letter = pinyin.toUpperCase().substring(0, 1);
				// A getSelling result starting with "w" gives "W". A result starting with a digit
				// or a symbol gives "#".
				if (!isWord(this.letter)) {
					this.letter = "#";
				}
			}else {
				this.letter = "#";
			}
		}else {
			// A null nickname gives "#", so the record sorts last under the sidebar
			// PinyinComparator.
			this.letter = "#";
		}
	    this.t_UserPic = t_UserPic;
	    this.t_Sex = t_Sex;
	    this.t_Wealth = t_Wealth;
	    this.t_Charm = t_Charm;
	    this.t_CityName = t_CityName;
	    this.friendGuid = friendGuid;
	    this.t_IsPass = t_IsPass;
	    this.t_HX = t_HX;
	    this.t_UserMobile = t_UserMobile;
	    this.t_AddDate = t_AddDate;
	    this.t_UserGuid = t_UserGuid;
	    this.t_FriendGuid = t_FriendGuid;
	}  
	
	/** 
	 * 正则表达式判断是否是字符,是返回true 
	 *  
	 * @param str 
	 * @return 
	 */  
	public boolean isWord(String str) {  
		if (str != null) {
			String reg = "[a-zA-Z]+";  
			return str.matches(reg);  
		}else {
			return false;
		}
	}  
}
