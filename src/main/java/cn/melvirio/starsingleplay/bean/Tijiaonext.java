/*
 * Plain holder of three public string ids: two item ids and a style id.
 */
package cn.melvirio.starsingleplay.bean;

public class Tijiaonext {
	public String t_sItemId;
	public String t_eItemId;
	public String t_SonServiceStyleId;
	
}
