/*
 * A single price and name pair, as listed inside ShouHuiBean.
 */
package cn.melvirio.starsingleplay.bean;

public class ShouHuiBeanDate {
	public String price;
	public String name;
}
