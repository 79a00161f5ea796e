/*
 * One social post joined with its author's profile. The like, gift and talk counts are kept as
 * strings, the viewer's like and gift state as string flags, and the Gift and Praise values as
 * string arrays.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.Arrays;

public class Lovebean {
	public String name;
	public String Guid;
	public String t_Contents;
	/**
	 * A boolean selection flag that defaults to false.
	 */
	public boolean Checked;
	public String t_Pic;
	public String t_AddDate;
	public String t_UserMobile;
	public String t_NickName;
	public String t_UserPic;
	public String t_Sex;
	public String t_Birthday;//年龄
	public String t_Constellation;//星座
	public String t_Interests;//兴趣
	public String t_School;//学校
	public String t_Wealth;
	/**
	 * A string flag, not a boolean, so it must be read as text.
	 */
	public String isPraise;//是否点过赞
	/**
	 * Counts are strings; parse them before adding, so "3" plus one is stored back as "4".
	 */
	public String PraiseCount;//点赞数量
	public String isGift;//是否送过礼物
	public String GiftCount;//送礼物数量
	public String TalkCount;//聊天数量
	/**
	 * Either array may be null when unset.
	 */
	public String [] Gift;
	public String [] Praise;
	/**
	 * Arrays.toString prints the array contents, for example "[a, b]", and prints "null" for a
	 * null array, so toString does not throw on missing arrays.
	 */
	@Override
	public String toString() {
		return "Lovebean [name=" + name + ", Guid=" + Guid + ", t_Contents=" + t_Contents + ", Checked=" + Checked + ", t_Pic=" + t_Pic + ", t_AddDate=" + t_AddDate + ", t_UserMobile=" + t_UserMobile + ", t_NickName=" + t_NickName + ", t_UserPic=" + t_UserPic + ", t_Sex=" + t_Sex + ", t_Birthday=" + t_Birthday + ", t_Constellation=" + t_Constellation + ", t_Interests=" + t_Interests + ", t_School=" + t_School + ", t_Wealth=" + t_Wealth + ", isPraise=" + isPraise + ", PraiseCount=" + PraiseCount + ", isGift=" + isGift + ", GiftCount=" + GiftCount + ", TalkCount=" + TalkCount + ", Gift="
				+ Arrays.toString(Gift) + ", Praise=" + Arrays.toString(Praise) + "]";
	}
}
