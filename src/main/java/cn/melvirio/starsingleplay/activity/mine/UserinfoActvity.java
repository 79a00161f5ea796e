/*
 * Edits the signed-in user's profile. initViews fills the fields from values stored through
 * SpUtils. Click handlers open the city and interest pickers, the birthday selector, a gender
 * popup and an avatar picture chooser, and onActivityResult writes what comes back into the views
 * and into the userCity and imageAvaSr fields. comituserinfo posts every field to
 * NetConstant.CompleteUser; when the reply's state is "true", storeUser saves the first returned
 * record to SpUtils and MyApplication.mID and closes the screen. On each onResume,
 * getTopicPictures reloads the first page of the user's topics and shows at most four of their
 * pictures in the grid.
 */
package cn.melvirio.starsingleplay.activity.mine;

import an.melvirio.appoaframework.activity.BaseActivity;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.bean.Lovebean;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.pop.SelecPictre;
import cn.melvirio.starsingleplay.pop.SelectGenderPopwin;
import cn.melvirio.starsingleplay.pop.TimeSelector1;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.PotoCast;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.utils.ToastUtils;
import cn.melvirio.starsingleplay.weight.MyImageViewHW;
import cn.melvirio.starsingleplay.weight.MyShadowImageView;
import cn.melvirio.starsingleplay.weight.NoScrollGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserinfoActvity extends BaseActivity implements View.OnClickListener {

	private EditText ev_nikname, ev_oneword;
	private RelativeLayout rl_city, rl_older, ll_sex, rl_love;
	public TextView tv_city,tv_love,tv_dontai;
	private MyShadowImageView iv_touxiang;
	public static TextView tv_older;
	public TextView tv_sex,tv_Wealth;
	Calendar calendar;
	private int year, month, day;
	TextView tv_Charm, tv_regist;
	private TimeSelector1 timeSelector1;
	private NoScrollGridView gv_picture;
	/**
	 * City ID sent as the userCity parameter, while tv_city shows only the name. It starts from
	 * stored "t_City" and is replaced by the "ID" extra returned from the city picker.
	 */
	private String userCity = "";

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.layout_user);
	}

	/**
	 * Birthday string sent as "Birth". It starts from stored "t_Birthday" and is overwritten by
	 * the time selector callback. The callback only stores the string and does not recompute
	 * tv_older.
	 */
	String Birth = "";

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "个人资料", "", false, null);

		// The selector offers dates from 1949-1-1 to 2015-12-31, scrolling by year, month and day.
		// comituserinfo later reads its Constellation field.
		timeSelector1 = new TimeSelector1(this, new TimeSelector1.ResultHandler() {

			@Override
			public void handle(String time) {
				Birth = time;

			}
		}, "1949-1-1", "2015-12-31");
		timeSelector1.setScrollUnit1(TimeSelector1.SCROLLTYPE.YEAR, TimeSelector1.SCROLLTYPE.MONTH, TimeSelector1.SCROLLTYPE.DAY);
		ev_nikname = (EditText) findViewById(R.id.ev_nikname);
		ev_oneword = (EditText) findViewById(R.id.ev_oneword);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_older = (TextView) findViewById(R.id.tv_older);
		tv_city = (TextView) findViewById(R.id.tv_city);

		tv_love = (TextView) findViewById(R.id.tv_love);
		tv_Charm = (TextView) findViewById(R.id.tv_Charm);
		tv_Wealth = (TextView) findViewById(R.id.tv_Wealth);
		tv_dontai = (TextView) findViewById(R.id.tv_dontai);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		gv_picture = (NoScrollGridView) findViewById(R.id.gv_picture);
		iv_touxiang = (MyShadowImageView) findViewById(R.id.iv_touxiang);
		ll_sex = (RelativeLayout) findViewById(R.id.ll_sex);
		rl_older = (RelativeLayout) findViewById(R.id.rl_older);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_love = (RelativeLayout) findViewById(R.id.rl_love);

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// 显示用户原则的资料
		tv_Wealth.setText((String) SpUtils.getData(mActivity, "t_Wealth", "0"));
		tv_Charm.setText((String) SpUtils.getData(mActivity, "t_Charm", "0"));
		ev_nikname.setText((String) SpUtils.getData(mActivity, "t_NickName", ""));
		tv_sex.setText((String) SpUtils.getData(mActivity, "t_Sex", ""));
		ev_oneword.setText((String) SpUtils.getData(mActivity, "t_OneWord", ""));
		// The visible city comes from "CityName", but the value submitted is the separately stored
		// "t_City" ID.
		tv_city.setText((String) SpUtils.getData(mActivity, "CityName", ""));
		userCity = (String) SpUtils.getData(mActivity, "t_City", "");

		tv_love.setText((String) SpUtils.getData(mActivity, "t_Interests", ""));
		Birth = (String) SpUtils.getData(mActivity, "t_Birthday", "");

		if (!TextUtils.isEmpty(Birth)) {
			Time t = new Time();
			t.setToNow();
			// 年
			int year = t.year;
			// Age counts the current year as well: with a current year 10 past the birth year this
			// gives 11. Birth must start with four digits, or parseInt or substring throws.
			int birthYear = Integer.parseInt(Birth.substring(0, 4));
			int age = year - birthYear + 1;
			tv_older.setText(age + "");
		}

		// The stored avatar is a relative path. It is only loaded when non-empty, and it is
		// prefixed with NetConstant.Images.
		String imagurl = (String) SpUtils.getData(mActivity, "t_UserPic", "");
		if (!TextUtils.isEmpty(imagurl)) {
			ImageLoader.getInstance().displayImage(NetConstant.Images + imagurl, iv_touxiang);
		}

		setonclik();
	}

	void setonclik() {
		ll_sex.setOnClickListener(this);
		rl_older.setOnClickListener(this);
		rl_love.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		tv_older.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_love.setOnClickListener(this);
		tv_dontai.setOnClickListener(this);

		iv_touxiang.setOnClickListener(this);
		tv_regist.setOnClickListener(this);

		// Every grid cell opens the same DocidaciActvity screen whatever its position, just like
		// tapping tv_dontai.
		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(mActivity, DocidaciActvity.class));
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 match the startActivityForResult calls in onClick. resultCode is not
		// checked, so only a null data intent is skipped, and a non-null data must carry extras.
		if (1 == requestCode) {
			if (data != null) {
				String cityId = data.getExtras().getString("ID");
				userCity = cityId;
				String city = data.getExtras().getString("city");
				tv_city.setText(city);
			}
		}
		if (2 == requestCode) {
			if (data != null) {
				String love = data.getExtras().getString("love");
				tv_love.setText(love);
			}
		}
		// Codes 16, 32 and 9989 form one if/else chain, separate from the checks above. 16 passes
		// the returned Uri and 32 passes the Uri of PotoCast.tempFile (only if that file exists)
		// to PotoCast.startPhotoZoom. 9989 hands the result to PotoCast.sentPicToNext.
		if (requestCode == 16) {
			if (data != null) {
				if (data != null) {
					Uri uri = data.getData();
					PotoCast.startPhotoZoom(mActivity, uri);
				}
			}
		} else if (requestCode == 32) {
			if (PotoCast.tempFile.exists()) {
				Uri uri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom(mActivity, uri);
			}
		} else if (requestCode == 9989) {
			if (data != null) {
				imageAvaSr = PotoCast.sentPicToNext(mActivity, iv_touxiang, data);
			}
		}

	}

	/**
	 * Picture string sent as base64Pic. It stays empty, and is sent empty, unless a result with
	 * request code 9989 has set it.
	 */
	private String imageAvaSr = "";

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// Each row layout and its value label share a case, so tapping either one does the same
		// thing.
		switch (view.getId()) {
		case R.id.tv_city:// 城市
		case R.id.rl_city:
			Intent cityIntent = new Intent(mActivity, LocationCityActivity.class);
			// The current city text is passed to the picker under "city". The picked name and ID
			// come back through request code 1.
			cityIntent.putExtra("city", AtyUtils.getText(tv_city));
			startActivityForResult(cityIntent, 1);
			break;
		case R.id.iv_touxiang:
			new SelecPictre(mActivity);
			break;
		case R.id.tv_older:
		case R.id.rl_older:
			timeSelector1.show();
			break;

		case R.id.tv_regist:
			comituserinfo();
			break;
		case R.id.tv_love:
		case R.id.rl_love:
			// 去爱好
			Intent loveIntent = new Intent(mActivity, LoveActvity.class);
			loveIntent.putExtra("love", AtyUtils.getText(tv_love));
			startActivityForResult(loveIntent, 2);

			break;
		case R.id.ll_sex:

			// A new gender popup is built on every tap. The field only keeps the latest one.
			popwin = new SelectGenderPopwin(this);
			popwin.show(view);
			break;
		case R.id.tv_dontai:
			startActivity(new Intent(mActivity, DocidaciActvity.class));

			break;

		default:
			break;
		}
	}

	SelectGenderPopwin popwin;

	@Override
	protected void onResume() {
		super.onResume();
		getTopicPictures();
	}

	/**
	 * Picture paths shown by Myadapter. getTopicPictures clears the list before each request and
	 * fills it with at most four entries.
	 */
	List<String> urlList = new ArrayList<String>();

	private void comituserinfo() {
		if (HaveNet.isConn(mActivity)) {
			// The cast requires NetConstant.getmap to return a HashMap. Sex and interests are sent
			// as their displayed text, not as codes.
			HashMap<String, String> param = (HashMap<String, String>) NetConstant.getmap("userGuid");
			param.put("userGuid", MyApplication.mID);
			param.put("nickName", AtyUtils.getText(ev_nikname));
			param.put("Sex", AtyUtils.getText(tv_sex));
			param.put("Constellation", timeSelector1.Constellation);
			param.put("Birth", Birth);
			param.put("oneWord", AtyUtils.getText(ev_oneword));
			param.put("userCity", userCity);
			param.put("Interests", AtyUtils.getText(tv_love));
			param.put("base64Pic", imageAvaSr);
			ShowDialog("正在提交...");
			NetUtils.request(NetConstant.CompleteUser, param, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							dismissDialog();
							if (json != null && !json.equals("")) {
								JSONObject obj = JSON.parseObject(json);
								if (obj.getString("state").equals("true")) {
									MyUtils.showToast(mActivity, "保存成功");
									JSONArray jsonArray = obj.getJSONArray("result");
									storeUser(mActivity, jsonArray.getJSONObject(0));

								} else {
									MyUtils.showToast(mActivity, obj.getString("result"));
								}
							} else {
								MyUtils.showToast(mActivity, "网络可能有问题！");
							}
							return null;
						}
					}, new ResultListener<Bean_Type>() {

						// These callbacks only close the progress dialog, whichever way the
						// request ends.
						@Override
						public void onFilterError(String result) {
							dismissDialog();
						}

						@Override
						public void onSuccess(List<Bean_Type> temp) {
							dismissDialog();
						}

						@Override
						public void onError(VolleyError error) {
							dismissDialog();
						}
					});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}


	}

	// 用于存储
	@SuppressWarnings("static-access")
	public void storeUser(Context cxt, JSONObject object) {

		// The returned record overwrites the in-memory user ID and every stored profile key that
		// initViews reads. The finish() at the end means a successful save always leaves this
		// screen.
		MyApplication.mID = object.getString("Guid");
		SpUtils.putData(mActivity, "Guid", object.getString("Guid"));
		SpUtils.putData(mActivity, "t_UserMobile", object.getString("t_UserMobile"));
		SpUtils.putData(mActivity, "t_RealName", object.getString("t_RealName"));
		SpUtils.putData(mActivity, "t_NickName", object.getString("t_NickName"));
		SpUtils.putData(mActivity, "t_Sex", object.getString("t_Sex"));
		SpUtils.putData(mActivity, "t_UserPic", object.getString("t_UserPic"));
		SpUtils.putData(mActivity, "t_Wealth", object.getString("t_Wealth"));
		SpUtils.putData(mActivity, "t_Charm", object.getString("t_Charm"));
		SpUtils.putData(mActivity, "t_OneWord", object.getString("t_OneWord"));
		SpUtils.putData(mActivity, "t_City", object.getString("t_City"));
		SpUtils.putData(mActivity, "t_Interests", object.getString("t_Interests"));
		SpUtils.putData(mActivity, "t_Birthday", object.getString("t_Birthday"));
		SpUtils.putData(mActivity, "CityName", object.getString("CityName"));
		SpUtils.putData(mActivity, SpUtils.userMoney, object.getString("userMoney"));
		finish();

	}

	private void getTopicPictures() {
		// friendUserGuid is the user's own ID, so the request asks for the user's own topics, page
		// 1 with up to 10 entries.
		if (HaveNet.isConn(mActivity)) {
			urlList.clear();
			Map<String, String> param = NetConstant.getmap("userGuid");
			param.put("userGuid", MyApplication.mID);
			param.put("pageSize", "10");
			param.put("friendUserGuid", MyApplication.mID);
			param.put("Page", "1");
			NetUtils.request(NetConstant.MyTopicList, param, Bean_Type.class,
					new ResultFilter() {

						@Override
						public String handle(String json) {
							if (TextUtils.isEmpty(json)) {
								ToastUtils.showToast(mActivity, "网络不给力");
								dismissDialog();
								return null;
							}
							dismissDialog();
							JSONObject object = JSON.parseObject(json);
							if (object.getString("state").equals("true")) {
								JSONArray array = object.getJSONArray("result");
								List<Lovebean> topics = new ArrayList<Lovebean>();
								topics = JSON.parseArray(array.toJSONString(), Lovebean.class);

								// Only the first four t_Pic values are kept: 10 topics give 4 URLs
								// and 2 topics give 2. A fresh adapter is then set, so the grid
								// redraws from urlList.
								for (int i = 0; i < topics.size(); i++) {
									if (urlList.size() < 4) {
										urlList.add(topics.get(i).t_Pic);
									}

								}
								gv_picture.setAdapter(new Myadapter());

							}
							return null;
						}
					}, new ResultListener<Bean_Type>() {

						@Override
						public void onFilterError(String result) {
							dismissDialog();
						}

						@Override
						public void onSuccess(List<Bean_Type> temp) {
							dismissDialog();
						}

						@Override
						public void onError(VolleyError error) {
							dismissDialog();
						}
					});
		} else {
			HaveNet.setNetworkMethod(mActivity);
		}
	}

	/**
	 * Grid adapter over urlList. getItem and getItemId both return the position itself.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled cell keeps its ViewHolder in the tag, so findViewById runs only when a
			// cell is first inflated.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.item_image_bucket, null);
				holder = new ViewHolder();

				holder.image = (MyImageViewHW) convertView.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each stored path is relative and is prefixed with NetConstant.Images before loading.
			ImageLoader.getInstance().displayImage(NetConstant.Images + urlList.get(position), holder.image);
			return convertView;
		}

		public class ViewHolder {
			public MyImageViewHW image;
		}
	}

}
