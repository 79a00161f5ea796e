/*
 * Avatar and user id of one gift sender, as listed in Action.gifList.
 */
package cn.melvirio.starsingleplay.bean;

public class Gift {
    public String avater;
    public String userid;
}
