/*
 * Callback a title bar uses to report a tap on its menu.
 */
package cn.melvirio.starsingleplay.utils;

public interface TitleBarInterface {

	public void clickMenu();

}
