/*
 * Shows a list screen whose adapter always reports six rows. getItem returns null and every item
 * id is 0. getView reuses the row view when it can. Otherwise it inflates item_text and caches a
 * ViewHolder in the view's tag. The holder looks up only text1, and getView writes no data into
 * the row, so all six rows appear exactly as inflated.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.weight.MyShadowImageView;

@SuppressLint("WrongViewCast")
public class CallPepole extends BaseActivity {

	private ListView ll_listview;
	Myadapter myadapter;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_callpepole);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "呼叫星女仆", "保存", false, null);
		ll_listview = (ListView) findViewById(R.id.listView);
		// A new adapter is created inline, so the myadapter field is never assigned here.
		ll_listview.setAdapter(new Myadapter());
	}

	@Override
	public void initData() {

	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A recycled row already carries its holder in its tag, so the lookup happens only
			// once for each inflated view.
			if(convertView==null){
				convertView=View.inflate(mActivity,R.layout.item_text,null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			return convertView;
		}
      
		class ViewHolder{
			private TextView text1;
			private ImageView iv_talk;
			private MyShadowImageView iv_logo;
			private TextView tv_name;
			private TextView tv_caifu;
			private TextView tv_sex;
			private TextView tv_meili;
			public ViewHolder(View conView){
				text1=(TextView) conView.findViewById(R.id.text1);
			}
		}
	}
}
