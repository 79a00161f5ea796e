/*
 * Serializable user record of public string fields, so it can travel in an `Intent` or `Bundle`.
 * Amounts, points, flags and dates are all strings, and callers parse them.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	public String id;
	public String invited_Code;
	public String nickname;
	public String mobilephone;
	public String salt;
	public String invite_Code;
	public String password;
	public String logo;
	public String sex; 
	public String registerType;
	public String amount;
	public String delStatus;
	public String integral;
	public String pay_password;
	public String addtime;
	public String hireStatus;//预约是否开启专属客服单 0 为开启 1 为未开启
	@Override
	public String toString() {
		// Joins all sixteen fields in declaration order into one bracketed string; unset fields
		// print as "null".
		return "UserBean [id=" + id + ", invited_Code=" + invited_Code
				+ ", nickname=" + nickname + ", mobilephone=" + mobilephone
				+ ", salt=" + salt + ", invite_Code=" + invite_Code
				+ ", password=" + password + ", logo=" + logo + ", sex=" + sex
				+ ", registerType=" + registerType + ", amount=" + amount
				+ ", delStatus=" + delStatus + ", integral=" + integral
				+ ", pay_password=" + pay_password + ", addtime=" + addtime
				+ ", hireStatus=" + hireStatus + "]";
	}
	
	
	
}
