/*
 * Order-upload result kept as public strings, prices and margins included, so callers parse any
 * numbers themselves. `toString` prints all seven fields in brackets for logging.
 */
package cn.melvirio.starsingleplay.bean;

public class UpOrderSittingBean {
	/**
	 * 上传订单时候返回的结果集
	 */
	public String qapplyitemGuid;//接单标准
	public String overTime;//接单有效期的时间节点
	public String Price;//	最高可接订单价格
	public String isMargin;//是否冻结保证金最高金额
	public String safeMargin;//	安全保证金
	public String efficiencyMargin;//效率保证金
	public String orderCity;
	@Override
	public String toString() {
		return "UpOrderSittingBean [qapplyitemGuid=" + qapplyitemGuid
				+ ", overTime=" + overTime + ", Price=" + Price
				+ ", isMargin=" + isMargin + ", safeMargin=" + safeMargin
				+ ", efficiencyMargin=" + efficiencyMargin + ", orderCity="
				+ orderCity + "]";
	}


	
}
