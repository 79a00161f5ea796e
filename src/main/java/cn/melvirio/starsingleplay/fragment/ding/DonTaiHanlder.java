/*
 * Holds one static Handler that DongTaiFragment sets and clears.
 */
package cn.melvirio.starsingleplay.fragment.ding;

import android.os.Handler;

/*
 * 共享的Handler，DongTaiFragment销毁时置空
 * */
public class DonTaiHanlder {
	public static Handler handler;

}
