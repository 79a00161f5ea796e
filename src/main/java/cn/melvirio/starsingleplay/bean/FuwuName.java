/*
 * Name and id pair with a selekte flag that marks whether the entry is selected.
 */
package cn.melvirio.starsingleplay.bean;

public class FuwuName {

	public String name;
	public String id;
	public boolean selekte;
	
}
