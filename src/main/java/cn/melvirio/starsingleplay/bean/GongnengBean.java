/*
 * Titled group of GongnengDdtaBean rows, tied to an apply-item guid.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class GongnengBean implements Serializable{
	public String title;
	public List<GongnengDdtaBean> gongnengDdtaBeans;
	public String t_QApplyItemGuid;
}
