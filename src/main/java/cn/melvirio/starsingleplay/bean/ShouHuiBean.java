/*
 * Priced, named entry with a list of ShouHuiBeanDate rows.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.List;

public class ShouHuiBean {
	public String price;
	public String name;
	public List<ShouHuiBeanDate> shouHuiBeanDates;
}
