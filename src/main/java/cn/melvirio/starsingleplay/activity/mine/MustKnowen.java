/*
 * Shows a menu of nine rows, each opening a help or policy screen. bindViews looks up the rows and
 * makes this activity the one click listener for all of them, so onClick tells them apart by view
 * id. Eight rows start Gonyong with a title in the "name" extra and a number from 1 to 8 in
 * "type". The feedback row starts FeedBaceActivity instead. The lookups depend on the layout set
 * in onCreateThisActivity already being in place.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AtyUtils;

public class MustKnowen extends BaseActivity implements View.OnClickListener {
	/**
	 * The row views are kept only so bindViews can attach the listener; nothing else in the class
	 * reads them.
	 */
	private RelativeLayout rl_fast;
	private RelativeLayout rl_gonglue;
	private RelativeLayout rl_guize;
	private RelativeLayout rl_fabu;
	private RelativeLayout rl_safe;
	private RelativeLayout rl_guifaan;
	private RelativeLayout rl_xiyi;
	private RelativeLayout rl_jiesuan;
	private RelativeLayout rl_faceback;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_mustkonw);

	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "殿下须知", "", false, null);
		bindViews();
	}

	/**
	 * If any id is missing from layout_mustkonw, findViewById returns null and the matching
	 * setOnClickListener call throws NullPointerException.
	 */
	private void bindViews() {
		rl_fast = (RelativeLayout) findViewById(R.id.rl_fast);
		rl_gonglue = (RelativeLayout) findViewById(R.id.rl_gonglue);
		rl_guize = (RelativeLayout) findViewById(R.id.rl_guize);
		rl_fabu = (RelativeLayout) findViewById(R.id.rl_fabu);
		rl_safe = (RelativeLayout) findViewById(R.id.rl_safe);
		rl_guifaan = (RelativeLayout) findViewById(R.id.rl_guifaan);
		rl_xiyi = (RelativeLayout) findViewById(R.id.rl_xiyi);
		rl_jiesuan = (RelativeLayout) findViewById(R.id.rl_jiesuan);
		rl_faceback = (RelativeLayout) findViewById(R.id.rl_faceback);
		rl_fast.setOnClickListener( this);
		rl_gonglue.setOnClickListener( this);
		rl_guize.setOnClickListener( this);
		rl_fabu.setOnClickListener( this);
		rl_safe.setOnClickListener( this);
		rl_guifaan.setOnClickListener( this);
		rl_xiyi.setOnClickListener( this);
		rl_jiesuan.setOnClickListener( this);
		rl_faceback.setOnClickListener( this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		// Ids not listed here do nothing. Example: a tap on rl_guize starts Gonyong with type 3
		// and its matching name.
		switch (view.getId()) {
		case R.id.rl_fast:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "大神速成").putExtra("type", 1));
			break;
		case R.id.rl_gonglue:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "接单攻略").putExtra("type", 2));
			break;
		case R.id.rl_guize:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "大神规则").putExtra("type", 3));

			break;
		case R.id.rl_fabu:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "信息发布").putExtra("type", 4));

			break;
		case R.id.rl_safe:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "账号安全").putExtra("type", 5));

			break;
		case R.id.rl_guifaan:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "用户名规范").putExtra("type", 6));

			break;
		case R.id.rl_xiyi:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "用户协议").putExtra("type", 7));

			break;
		case R.id.rl_jiesuan:
			startActivity(new Intent(mActivity,Gonyong.class).putExtra("name", "费用结算").putExtra("type", 8));

			break;
		case R.id.rl_faceback:
			// Unlike the other rows, no name or type extra is passed here.
			startActivity(new Intent(mActivity,FeedBaceActivity.class));

			break;
		}

	}

}
