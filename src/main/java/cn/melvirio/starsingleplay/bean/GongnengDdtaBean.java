/*
 * One selectable row with title, time, price, two money fields and an apply-item guid. The checked
 * flag records whether the row is selected.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class GongnengDdtaBean implements Serializable{
	public String title;
	public String time;
	public String price;
	public String money;
	public String money1;
	public String t_QApplyItemGuid;
	public boolean checked;
	/**
	 * Lists every field, checked included.
	 */
	@Override
	public String toString() {
		return "GongnengDdtaBean [title=" + title + ", t_QApplyItemGuid=" + t_QApplyItemGuid + ", time=" + time + ", price=" + price + ", money=" + money + ", money1=" + money1 + ", checked=" + checked + "]";
	}
	
	
	
}
