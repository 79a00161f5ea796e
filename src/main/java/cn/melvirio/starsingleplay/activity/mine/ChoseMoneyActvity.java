/*
 * Shows a grid of prices and returns the one chosen. Type 0 (the default) reads
 * YueWanActvity.price and type 1 reads InlineYueWanActvity.price, copying each into a Lovebean for
 * the adapter. The static name is cleared on entry; confirming returns it as the "money" extra
 * with result code 112, and cancel finishes with no result.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.ChosemoneyAdapter;
import cn.melvirio.starsingleplay.bean.Lovebean;
import cn.melvirio.starsingleplay.weight.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ChoseMoneyActvity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it holds one selection across all instances; initViews clears it so an earlier
	 * choice is not returned.
	 */
	public static String name = "";
	private NoScrollGridView gv_picture;
	private TextView tv_cancel;
	private TextView tv_sure;
	private ChosemoneyAdapter chosemoneyAdapter;
	int type;
	List<Lovebean> love = new ArrayList<Lovebean>();

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_chosemoney);
	}

	@Override
	public void initViews() {
		type = getIntent().getIntExtra("type", 0);
		name = "";
		System.out.println("type==============---------" + type);
		gv_picture = (NoScrollGridView) findViewById(R.id.gv_picture);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// Rebuilt from the chosen source each time; any other type value leaves the grid empty.
		love.clear();
		switch (type) {
		case 0:
			for (int i = 0; i < YueWanActvity.price.size(); i++) {
				Lovebean priceItem = new Lovebean();
				priceItem.name = YueWanActvity.price.get(i);
				love.add(priceItem);
			}
			break;
		case 1:
			System.out.println("InlineYueWanActvity.price.size------------" + InlineYueWanActvity.price.size());
			for (int i = 0; i < InlineYueWanActvity.price.size(); i++) {
				Lovebean priceItem = new Lovebean();
				priceItem.name = InlineYueWanActvity.price.get(i);
				love.add(priceItem);
			}
			break;
		}
		// The adapter is given this activity as well as the Activity context.
		chosemoneyAdapter = new ChosemoneyAdapter(this, mActivity, love);
		gv_picture.setAdapter(chosemoneyAdapter);
	}

	/**
	 * Passes the same love list back to the adapter and redraws the grid.
	 */
	public void DataSetChanged() {
		chosemoneyAdapter.setData(love);
		chosemoneyAdapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
		tv_cancel.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_sure:
			Intent intent = new Intent();
			intent.putExtra("money", name);
			// If nothing was chosen the "money" extra is the empty string.
			setResult(112, intent);
			finish();
			break;
		default:
			break;
		}

	}

}
