/*
 * Serializable order record whose fields are all strings: ids, numbers, payment, delivery details,
 * amounts, status flags and timestamps. The inline samples show amounts as text such as "1.00" and
 * status as "2", so numeric or state checks need parsing or string comparison.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
	public String id;// "id": "1",
	public String user_id;//": "1",
	public String user_name;
	public String order_no;//": "170705255777",
	public String trade_no;//": "",
	public String payment;//": "1",
	public String complete_time;
	public String payment_time;//": "2017-07-05 23:40:58",
	/**
	 * The sample value is null, so express_fee, express_id and express_time may be unset.
	 */
	public String express_fee;//": null,
	public String express_id;//": null,
	public String express_time;//": null,
	public String accept_name;
	public String accept_mobile;
	public String accept_address;
	public String accept_time;
	public String message;//": "",
	public String remark;//": "，，，",
	/**
	 * Amounts are decimal strings; new BigDecimal("1.00") keeps them exact for arithmetic.
	 */
	public String pay_amount;//": "1.00",
	public String order_amount;//": "1.00",
	public String pay_integ;//": "0",
	public String coupid;//": "0",
	public String coup_amout;//": "0.00",
	/**
	 * Order state is text, for example "2", and must be compared as a string.
	 */
	public String status;//": "2",
	public String add_time;//": "2017-07-05 20:50:58",
	public String getGoods_Code;//": "",
	public String getGoods_Status;//": "0",
	public String delstatus;//": "1",
	public String isbusiness;//": "0",
	public String type;

	/**
	 * Lists every field, including complete_time and type, which appear after status in the
	 * output.
	 */
	@Override
	public String toString() {
		return "OrderBean [id=" + id + ", order_no=" + order_no + ", trade_no=" + trade_no + ", user_id=" + user_id + ", user_name=" + user_name + ", payment=" + payment + ", payment_time=" + payment_time + ", express_fee=" + express_fee + ", express_id=" + express_id + ", express_time=" + express_time + ", accept_name=" + accept_name + ", accept_mobile=" + accept_mobile + ", accept_address=" + accept_address + ", accept_time=" + accept_time + ", message=" + message + ", remark=" + remark + ", pay_amount=" + pay_amount + ", order_amount=" + order_amount + ", pay_integ="
				+ pay_integ + ", coupid=" + coupid + ", coup_amout=" + coup_amout + ", status=" + status + ", complete_time=" + complete_time + ", add_time=" + add_time + ", getGoods_Code=" + getGoods_Code + ", getGoods_Status=" + getGoods_Status + ", delstatus=" + delstatus + ", isbusiness=" + isbusiness + ", type=" + type + "]";
	}

}
