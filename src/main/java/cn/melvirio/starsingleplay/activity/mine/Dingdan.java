/*
 * Order screen that only inflates its layout and sets a title bar with an icon whose menu callback
 * does nothing; initData loads no data.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;

// 订单
public class Dingdan extends BaseActivity {

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_dingdan);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, false, "订单", R.drawable.wen, new TitleBarInterface() {
			@Override
			public void clickMenu() {

			}
		});
	}

	@Override
	public void initData() {
	}

}
