/*
 * Serializable order list row with order number, date, money, type, state and the buyer's profile.
 * The assoctiate list holds the linked entries.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {

    public String t_OrderDate;
    public String t_UserGuid;
    public String t_OrderType;
    public String t_NickName;
    public String t_OrderMoney;
    public String Guid;
    public String t_PayType;
    public String t_UserMobile;
    public String isReply;
    public String t_OrderName;
    public String t_AssociateGuid;
    public String t_OrderNo;
    public String t_UserPic;
    public String isTalk;
    /**
     * State is kept as text, like every other field here.
     */
    public String t_OrderState;
    public String t_OrderRemark;
    /**
     * Stays null when no linked entries are assigned.
     */
    public List<assoctiate> assoctiate;//t_AssociateGuid

    /**
     * Non-static inner class: serialising an entry also writes its enclosing OrderListBean through
     * the implicit outer reference.
     */
    public class assoctiate implements Serializable{
        public String guid;
        public String userguid;
        public String nickname;
        public String pic;
        public String title;
        public String goodcount;
        public String t_FromUserGuid;//发起人id
        public String t_ToUserGuid;//接收人id
        public String userpic;
    }
}
