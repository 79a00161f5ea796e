package cn.melvirio.starsingleplay.bean;

public class UserInfo {
	/**
	 * 登录返回的数据集
	 */
	public boolean isChecked;//是否选中
	public String Guid;
	public String t_UserGuid;//用户ID   
    public String t_Charm;//魅力    
    public String t_Sex;//性别    
    public String t_CityName;//区域   
    public String t_UserPic;//用户图片   
    public String t_UserMobile;//手机号码   
    public String t_NickName;//昵称   
    public String t_Wealth;//财富 
    public String t_HX;//环信返回码
    
    public String t_FriendGuid;//好友ID
    public String t_AddDate;//添加时间
    public String t_IsPass;//是否通过
    public String friendGuid;
    
	
}
