/*
 * One account ledger line with an added reward, a reduced reward and a reward total, plus a
 * remark, date, deletion state and user details.
 */
package cn.melvirio.starsingleplay.bean;

public class Outandinbean {

    public String Guid;
    public String t_AccountNO;
    public String t_UserGuid;
    public String t_AddReward;
    public String t_ReduceReward;
    public String t_Reward;
    public String t_Remark;
    public String t_AddDate;
    public String t_DelState;
    public String t_UserMobile;
    public String t_RealName;
    public String t_UserPic;

    /**
     * Lists every field in declaration order.
     */
    @Override
    public String toString() {
        return "Outandinbean [Guid=" + Guid + ", t_AccountNO=" + t_AccountNO + ", t_UserGuid=" + t_UserGuid + ", t_AddReward=" + t_AddReward + ", t_ReduceReward=" + t_ReduceReward + ", t_Reward=" + t_Reward + ", t_Remark=" + t_Remark + ", t_AddDate=" + t_AddDate + ", t_DelState=" + t_DelState + ", t_UserMobile=" + t_UserMobile + ", t_RealName=" + t_RealName + ", t_UserPic=" + t_UserPic + "]";
    }
}
