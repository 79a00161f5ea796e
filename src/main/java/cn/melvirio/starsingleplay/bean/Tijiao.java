/*
 * Plain holder of three public strings: a picture, a service name and a style id.
 */
package cn.melvirio.starsingleplay.bean;

public class Tijiao {
	public String t_Pic;
	public String t_ServiceName;
	public String t_SonServiceStyleId;
	
}
