/*
 * Display item for one offered good or service: price, ratings, location, avatar and game details.
 * goodsItems holds LevelerOrder entries.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.List;

/**猜你喜欢*/

public class Goods{

	public String id;
	public String name;
	public String img_url;
	public String price;
	/**
	 * ordernum, type, naimg and age are ints and default to 0 when no value is set.
	 */
	public int ordernum;
	public int type;
	public int naimg;//是否精美
	public String mark;
	public String t_Charm;//魅力值
	public String t_Wealth;//财富值
	public String chapin;//超派
	public String cityname;
	public String ava;
	public String userid;
	public String heart;//偶像图标
	/**
	 * select and sex are booleans and default to false.
	 */
	public boolean select;
	public String styleremark;//服务项目须知
	public boolean sex;
	public String gameimg;//游戏
	public String gamename;//游戏
	public String unit;
	public String mp3;
	public List<LevelerOrder> goodsItems;
	public int age;
}
