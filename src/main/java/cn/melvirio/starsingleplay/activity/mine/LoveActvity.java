/*
 * Lets the user tick interest tags from a fixed list and returns them as one slash-joined string.
 * initViews marks each tag as checked when it appears in the incoming "love" extra, and gives the
 * adapter this activity and the tag list. DataSetChanged rebuilds the checked names and the text
 * in tv_love. The save menu sends that text back under "love" with result code 110.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.adapter.Loveadpter;
import cn.melvirio.starsingleplay.bean.Lovebean;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.TitleBarInterface;
import cn.melvirio.starsingleplay.weight.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class LoveActvity extends BaseActivity {

	private TextView tv_love;
	private NoScrollGridView gv_picture;
	Loveadpter loveadpter;
	List<Lovebean> love = new ArrayList<Lovebean>();
	public List<String> name = new ArrayList<String>();
	String tags[]={"游戏","体育","桌游","棋牌","美术","逛吃","电影","音乐","唱歌","学习","手工","思考","发呆","文艺","小清新","宠物",
			"声控","动漫","冒险","旅游","瞎bb","撩汉子","基腐","换女友","败家","被安抚","抠脚","浪","手贱","朋克"};
	StringBuffer sv = new StringBuffer();
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_love);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "兴趣", "保存", true, new TitleBarInterface() {
			@Override
			public void clickMenu() {
				Intent intent=new Intent();
				intent.putExtra("love",AtyUtils.getText(tv_love));
				setResult(110,intent);
				finish();//销毁当前界面
			}
		});
		tv_love= (TextView) findViewById(R.id.tv_love);
		gv_picture= (NoScrollGridView) findViewById(R.id.gv_picture);	
		for (int i = 0; i < tags.length; i++) {
			Lovebean lovebean = new Lovebean();
			lovebean.name=tags[i];
			// Wrapping both sides in slashes matches whole tags only. For example, "电影/音乐" becomes
			// "/电影/音乐/", which contains "/音乐/". A missing extra gives "/null/", which matches no
			// tag.
			lovebean.Checked=("/"+getIntent().getStringExtra("love")+"/").contains("/"+tags[i]+"/");
			love.add(lovebean);
		}
		loveadpter=new Loveadpter(this,mActivity, love);
		gv_picture.setAdapter(loveadpter);
		DataSetChanged();
	}

	@Override
	public void initData() {
	}
	
	public void DataSetChanged(){
		loveadpter.setData(love);
		loveadpter.notifyDataSetChanged();	
		// sv and name are cleared first, so repeated calls rebuild the text instead of appending
		// to it.
		sv.delete(0, sv.length());
		name.clear();
		for (int j = 0; j < love.size(); j++) {
			if (love.get(j).Checked ) {
				name.add(love.get(j).name);
			}
		}
		// The warning shows at six or more checked tags, exactly six included. Nothing here
		// unchecks any tag.
		if (name.size()>=6) {
			MyUtils.showToast(mActivity, "最多只能选择6个兴趣标签");
		}
		for (int k = 0; k < name.size(); k++) {
			// A slash goes only between names, so [游戏, 电影] gives 游戏/电影.
			if (sv.length() != 0) {
				sv.append("/");
			}
			sv.append(name.get(k));
		}
		tv_love.setText(sv.toString());
	}
}
