/*
 * Category entry with id and title plus an s-item and an e-item, each given by id and name.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class Pinlei implements Serializable{
	/**{
	 "id":"b1ce56b6-6cc1-446b-a57e-1bbb71466790",
	 "title":"剃须"
	 }*/
	public String id;
	public String title;
	public String t_eItemId;
	public String t_sItemId;
	public String t_sname;
	public String t_ename;
}
