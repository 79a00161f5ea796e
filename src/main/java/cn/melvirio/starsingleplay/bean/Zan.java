/*
 * Plain holder for one user entry: id, avatar, names and an `isMe` flag.
 */
package cn.melvirio.starsingleplay.bean;

/**
 * 点赞的用户列表
 */
public class Zan {
	public String userid;
	public String avater;
	public String nickname;
	public String nickmobile;
	public boolean isMe;
	
}
