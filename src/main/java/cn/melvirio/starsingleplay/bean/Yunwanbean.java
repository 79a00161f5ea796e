/*
 * Empty class with no fields or methods.
 */
package cn.melvirio.starsingleplay.bean;

public class Yunwanbean {
	
}
