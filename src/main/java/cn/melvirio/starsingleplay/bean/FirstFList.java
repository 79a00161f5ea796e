/*
 * Groups a category id, picture and title with that category's Goods list.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.List;

/**
 * 猜你喜欢
 */

public class FirstFList  {
	public String cateid;
	public List<Goods> goodslist;
	public String pic;
	public String goodstitle;
}
