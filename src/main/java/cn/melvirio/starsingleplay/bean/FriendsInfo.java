/*
 * Profile of one user, all kept as strings, including charm, wealth, order count and approval
 * flag. It also carries two lists: the services the user offers and the topics the user has
 * posted.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.List;

public class FriendsInfo {
    public String Guid;
    public String t_UserMobile;
    public String t_NickName;
    public String t_RealName;
    public String t_UserPic;
    public String t_Charm;
    public String t_Wealth;
    public String t_OrderNum;
    public String t_Sex;
    public String t_Position;
    public String t_City;
    public String t_Constellation;
    public String t_Interests;
    public String t_School;
    public String t_Birthday;
    public String t_OneWord;
    public String t_IsUserApprove;
    public String t_UserStyle;
    public String t_HX;
    public String userMoney;
    public String CityName;
    /**
     * UserService and UserTopic are non-static inner classes, so every instance keeps an implicit
     * reference to an enclosing FriendsInfo.
     */
    public class UserService
    {
        public String Guid;
        public String t_StylePic;
        public String t_StyleName;
        public String t_StyleRemark;
        /**
         * Price is text; parse it before doing any arithmetic.
         */
        public String Price;
        public String t_Unit;
        public String orderNum;
        public String t_ServiceStyleId;
    }
    public class UserTopic
    {
        public String Guid;
        public String t_Pic;
        public String t_Contents;
        public String t_AddDate;
    }
    /**
     * Either list stays null unless it is assigned.
     */
    public List<UserService> userService;
    public List<UserTopic> userTopic;
}
