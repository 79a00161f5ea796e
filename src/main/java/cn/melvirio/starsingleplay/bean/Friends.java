/*
 * One friend relation: the user and friend guids, the date added, and the friend's profile fields,
 * all kept as strings. t_FriendGuid and friendGuid are separate fields and are filled
 * independently.
 */
package cn.melvirio.starsingleplay.bean;

public class Friends {

    public String Guid;
    public String t_AddDate;
    public String t_UserGuid;
    public String t_FriendGuid;
    public String t_UserMobile;
    public String t_NickName;
    public String t_UserPic;
    public String t_Charm;
    public String t_Wealth;
    public String t_Sex;
    public String t_CityName;
    public String t_OneWord;
    public String t_IsPass;
    public String t_HX;
    public String friendGuid;
}
