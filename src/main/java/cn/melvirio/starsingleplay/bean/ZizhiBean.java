/*
 * Serializable record with an id, a title, the field `imgbas64`, a string list and a `Pinlei`
 * list.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class ZizhiBean implements Serializable{
	public String Id;
	public String title;
	public String imgbas64;
	public List<String> list;
	public List<Pinlei> pinlei;
	
	
}
