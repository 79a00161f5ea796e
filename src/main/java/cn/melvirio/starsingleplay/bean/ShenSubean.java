/*
 * Record tied to one order between a from user and a to user, with a solution id and name,
 * contents, a date, one agreement flag per side, both users' profile fields and a list of Pic
 * entries.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class ShenSubean implements Serializable{

    public String Guid;
    public String t_OrderGuid;
    public String t_FromUserGuid;
    public String t_ToUserGuid;
    public String t_SolutionId;
    public String t_SolutionName;
    public String t_Contents;
    public String t_Date;
    /**
     * The two agreement flags are strings, one for each party.
     */
    public String t_ToIsAgree;
    public String t_FromIsAgree;
    public String t_UserMobile;
    public String t_NickName;
    public String t_UserPic;
    public String t_Charm;
    public String t_Wealth;
    public String toUserPic;
    public String toNickName;
    public List<Pic> Pic;

    /**
     * Non-static inner class holding a picture URL and remark; each instance refers to its
     * enclosing ShenSubean.
     */
    public class Pic implements Serializable{

        public String t_Remark;
        public String t_PicUrl;
    }
}
