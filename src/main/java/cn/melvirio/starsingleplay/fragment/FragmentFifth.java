/*
 * Shows the signed-in user's profile tab: avatar, nickname, age, balance, wealth and charm
 * figures, and identity-check status, all read back from values stored through SpUtils. On every
 * onResume it re-reads the login flag and approval status from storage, switches between the
 * signed-in block and the sign-in prompt, and redraws the profile views from storage. In the same
 * pass it starts a network request that stores the latest balance and rewrites the balance text
 * when the reply arrives. Clicks go to the matching screens only while the stored login flag is
 * true, and any click opens the login screen otherwise.
 */
package cn.melvirio.starsingleplay.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultFilter;
import an.melvirio.appoaframework.net.ResultListener;
import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.CallPepoleActvity;
import cn.melvirio.starsingleplay.activity.mine.Gonyong;
import cn.melvirio.starsingleplay.activity.mine.MustKnowen;
import cn.melvirio.starsingleplay.activity.mine.Okname;
import cn.melvirio.starsingleplay.activity.mine.OrderSeting;
import cn.melvirio.starsingleplay.activity.mine.SettingActvity;
import cn.melvirio.starsingleplay.activity.mine.UserinfoActvity;
import cn.melvirio.starsingleplay.activity.mine.Work;
import cn.melvirio.starsingleplay.activity.mine.YueActvity;
import cn.melvirio.starsingleplay.activity.user.activity.LoginActvity1;
import cn.melvirio.starsingleplay.application.MyApplication;
import cn.melvirio.starsingleplay.bean.Bean_Type;
import cn.melvirio.starsingleplay.constant.NetConstant;
import cn.melvirio.starsingleplay.utils.AtyUtils;
import cn.melvirio.starsingleplay.utils.HaveNet;
import cn.melvirio.starsingleplay.utils.MarketUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;
import cn.melvirio.starsingleplay.weight.MyShadowImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentFifth extends BaseFragment implements View.OnClickListener {


	private LinearLayout ll_userinfo;
	private TextView tv_caifu;
	private TextView tv_Wealth;
	private TextView tv_Charm;
	/**
	 * Static, so the balance label can be reached without an instance; initViews reassigns it on
	 * each inflate, and both the network reply and onResume write it.
	 */
	public static  TextView tv_allmoney;
	private LinearLayout ll_starmoney;
	private LinearLayout ll_false_login;
	private MyShadowImageView iv_login;
	private TextView tv_older;
	private TextView tv_nikename;
	private TextView tv_okname;
	private MyShadowImageView iv_touxiang;
	/**
	 * Reloaded from the "is_Login" entry in each onResume; it gates every branch of onClick.
	 */
	private boolean is_logen;
	private LinearLayout tucao;
	String  nookname = "0";
	/**
	 * Read in onResume with a default of "0" and used by inituserinfo to choose the identity-check
	 * label, icon and clickability.
	 */
	private String t_IsUserApprove = "";
	@Override
	public void onClick(View v) {
		// While signed out, every registered view, the login avatar included, falls through to the
		// login screen.
		if (is_logen) {
			switch (v.getId()) {
			case R.id.ll_userinfo:
				startActivity(new Intent(context, UserinfoActvity.class));
				break;
			case R.id.ll_starmoney:
				startActivity(new Intent(context, YueActvity.class));
				break;
			case R.id.tv_okname:
				// Request code 112 is matched in onActivityResult, which reloads the avatar when
				// this screen closes.
				startActivityForResult(new Intent(context, Okname.class),112);
				break;
			case R.id.ll_zizhi:
				startActivity(new Intent(context, Work.class));
				break;
			case R.id.order_setting:
				startActivity(new Intent(context, OrderSeting.class));
				break;
			case R.id.ll_setting:
				startActivity(new Intent(context, SettingActvity.class));
				break;
			case R.id.ll_must:
				startActivity(new Intent(context, MustKnowen.class));
				break;
			case R.id.ll_tallk:
				startActivity(new Intent(context, CallPepoleActvity.class));
				break;
			case R.id.tucao:
				// open the app page in 应用宝 if it is installed, otherwise point to its download page
				ArrayList<String> pkgs=MarketUtils.queryInstalledMarketPkgs(context);
				System.out.println(pkgs.size());
				// An empty market list, or one without the wanted package, falls back to openDownloadPage().
				if (pkgs.size()>0) {
					if (pkgs.contains("com.tencent.android.qqdownloader")) {

						// Opens this app's own package page inside the market app whose package
						// was found in the list.
						MarketUtils.launchAppDetail("cn.melvirio.starsingleplay", "com.tencent.android.qqdownloader", context);

					}else{
						openDownloadPage();
					}
				}else{
					openDownloadPage();
				}
				break;
			case R.id.iv_login:
				startActivity(new Intent(context, LoginActvity1.class));
				break;
			case R.id.tv_caifu:
			case R.id.tv_what_money:
				// The wealth label and the question text both open the same Gonyong screen with a
				// fixed title and a type extra of 8.
				startActivity(new Intent(context, Gonyong.class).putExtra("name", "什么是财富魅力值").putExtra("type", 8));
				break;
			default:
				break;
			}
		} else {
			startActivity(new Intent(context, LoginActvity1.class));
		}
	
		
		
	}

	/**
	 * Shows a toast, then hands a fixed web address to whichever installed app handles ACTION_VIEW
	 * for it.
	 */
	private void openDownloadPage() {
		MyUtils.showToast(context, "未安装应用宝");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("http://a.sm.cn/v2/details/info?q=%E5%BA%94%E7%94%A8%E5%AE%9D&ch=smweb&ua=android&vid=13&pkg=com.tencent.android.qqdownloader&uc_param_str=dn&isWdj=0");
		intent.setData(uri);
		startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// resultCode and data are ignored; the avatar path is simply re-read from storage, so a
		// picture saved while the other screen was open shows up here.
		case 112:
			String imagurl = (String) SpUtils.getData(context, "t_UserPic", "");
			if (!TextUtils.isEmpty(imagurl)) {
				// The stored value is a path that gets prefixed with NetConstant.Images; an empty
				// stored path clears the image instead.
				ImageLoader.getInstance()
						.displayImage(NetConstant.Images + imagurl, iv_touxiang);
			} else {
				iv_touxiang.setImageBitmap(null);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent, so the root view takes no layout parameters from the container.
		return inflater.inflate(R.layout.fragment_me, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initViews(View view) {
		AtyUtils.initTitleBar(context,true,"我的","",false,null);

		// tv_okname gets no listener here; inituserinfo sets one according to the approval status.
		tv_caifu = (TextView) view.findViewById(R.id.tv_caifu);
		
		tv_Wealth = (TextView) view.findViewById(R.id.tv_Wealth);
		tv_Charm = (TextView) view.findViewById(R.id.tv_Charm);
		tv_allmoney = (TextView) view.findViewById(R.id.tv_allmoney);
		tv_older = (TextView) view.findViewById(R.id.tv_older);
		tv_nikename = (TextView) view.findViewById(R.id.tv_nikename);
		tv_okname = (TextView) view.findViewById(R.id.tv_okname);
		ll_userinfo = (LinearLayout) view.findViewById(R.id.ll_userinfo);
		ll_starmoney = (LinearLayout) view.findViewById(R.id.ll_starmoney);
		ll_false_login = (LinearLayout) view.findViewById(R.id.ll_false_login);
		iv_login = (MyShadowImageView) view.findViewById(R.id.iv_login);
		iv_touxiang = (MyShadowImageView) view.findViewById(R.id.iv_touxiang);
		ll_userinfo.setOnClickListener(this);
		iv_login.setOnClickListener(this);
		ll_starmoney.setOnClickListener(this);
		view.findViewById(R.id.ll_zizhi).setOnClickListener(this);
		view.findViewById(R.id.order_setting).setOnClickListener(this);
		view.findViewById(R.id.ll_setting).setOnClickListener(this);
		view.findViewById(R.id.ll_must).setOnClickListener(this);
		view.findViewById(R.id.ll_tallk).setOnClickListener(this);
		view.findViewById(R.id.tv_caifu).setOnClickListener(this);
		view.findViewById(R.id.tv_what_money).setOnClickListener(this);
		// The layout's own title bar hides its back button and shows the tab title.
		view.findViewById(R.id.iv_title_bar_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title_bar_title)).setText("我的");
		view.findViewById(R.id.tucao).setOnClickListener(this);
	}
	@Override
	public void initData() {
		String imagurl = (String) SpUtils.getData(context, "t_UserPic", "");
		if (!TextUtils.isEmpty(imagurl)) {
			ImageLoader.getInstance()
					.displayImage(NetConstant.Images + imagurl, iv_touxiang);
		} else {
			iv_touxiang.setImageBitmap(null);
		}
	}


	/**
	 * When a connection exists, posts MyApplication.mID as "userGuid" to the user lookup address;
	 * otherwise HaveNet.setNetworkMethod is called and no request is made.
	 */
	private void comituserinfo1() {
		if (HaveNet.isConn(context)) {
			HashMap<String, String> params = (HashMap<String, String>) NetConstant
					.getmap("userGuid");
			params.put("userGuid", MyApplication.mID);
			NetUtils.request(NetConstant.UserGetUserByGuid, params, Bean_Type.class,
					new ResultFilter() {
						@Override
						public String handle(String json) {
							// Called first in the filter and in each listener callback, so the
							// progress dialog is closed however the request ends.
							dismissDialog();
							if (json != null && !json.equals("")) {
								System.out.println("json-------" + json);
								JSONObject obj = JSON.parseObject(json);
								// "state" is compared as the text "true"; only the first element
								// of "result" is read for the balance.
								if (obj.getString("state").equals("true")) {
									JSONArray jsonArray = obj.getJSONArray("result");
									// The balance is stored before it is shown, so later redraws
									// in onResume and inituserinfo show the same value.
									SpUtils.putData(context, SpUtils.userMoney, jsonArray.getJSONObject(0).getString("userMoney"));
									tv_allmoney.setText((CharSequence) SpUtils.getData(context, SpUtils.userMoney, "0") + "元");
								}
							} else {
								MyUtils.showToast(context,"网络可能有问题！");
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
			HaveNet.setNetworkMethod(context);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The request is asynchronous: the lines below first show the cached balance, and the
		// reply handler overwrites it once the server answers.
		comituserinfo1();
		t_IsUserApprove = (String) SpUtils.getData(context, SpUtils.t_IsUserApprove, "0");
		is_logen = (Boolean) SpUtils.getData(context, "is_Login", false);
		if (is_logen) {
			// The wealth label and profile block appear only when signed in; the sign-in prompt
			// takes their place otherwise.
			tv_caifu.setVisibility(View.VISIBLE);
			ll_userinfo.setVisibility(View.VISIBLE);
			ll_false_login.setVisibility(View.GONE);
		} else {
			tv_caifu.setVisibility(View.GONE);
			ll_userinfo.setVisibility(View.GONE);
			ll_false_login.setVisibility(View.VISIBLE);
		}
		inituserinfo();
		tv_allmoney.setText((CharSequence) SpUtils.getData(context, SpUtils.userMoney, "0") + "元");
	}

	private void inituserinfo() {
		System.out.println("t_IsUserApprove------" + t_IsUserApprove);
		 // Status "1" turns clicking off; "0", "2" and "3" attach this fragment as the click
		 // listener; any other value leaves the label as it was.
		 switch (t_IsUserApprove) {
		case "0":
			tv_okname.setText("身份认证");
			tv_okname.setOnClickListener(this);
			tv_okname.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.wei), null, null);
			break;
		case "1":
			tv_okname.setText("已认证");
			tv_okname.setClickable(false);
			tv_okname.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.rezheng), null, null);
			break;
		case "2":
			tv_okname.setText("未通过");
			tv_okname.setOnClickListener(this);
			tv_okname.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.wei), null, null);
			nookname = "2";
			break;
		case "3":
			tv_okname.setText("认证中");
			tv_okname.setOnClickListener(this);
			tv_okname.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.wei), null, null);
			nookname = "2";
			break;
		default:
			break;
		}
		 // Same avatar logic as initData, repeated so that each resume redraws the picture.
		 String imagurl = (String) SpUtils.getData(context, "t_UserPic", "");
		 if (!TextUtils.isEmpty(imagurl)) {
				ImageLoader.getInstance()
						.displayImage(NetConstant.Images + imagurl, iv_touxiang);
			} else {
				iv_touxiang.setImageBitmap(null);
			}
			// Shows "0" when no nickname is stored.
			tv_nikename.setText((CharSequence) SpUtils.getData(context, "t_NickName", "0"));

		tv_allmoney.setText((CharSequence) SpUtils.getData(context, SpUtils.userMoney, "0") + "元");
		tv_Wealth.setText("星富豪"+(CharSequence)SpUtils.getData(context, "t_Wealth", "0"));
		tv_Charm.setText("星魅力"+(CharSequence)SpUtils.getData(context, "t_Charm", "0"));

		// A missing value counts as "男", so the male icon is shown by default; unknown values
		// leave the icon untouched.
		String sex = (String) SpUtils.getData(context, "t_Sex", "男");
		 switch (sex) {
		case "女":
			tv_older.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.nv), null, null, null);
			break;
		case "男":
			tv_older.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.nan), null, null, null);
			break;

		default:
			break;
		}
		 String older = (String) SpUtils.getData(context, "t_Birthday", "");
		 if(!TextUtils.isEmpty(older)){
			 // age counted from the birth year, the birth year itself counting as one
			 Time t=new Time();
			 t.setToNow();
			 int year = t.year;
			 // The stored birthday must start with four digits, and everything after them is
			 // ignored; a birth year two years before the current one gives 2 + 1 = 3.
			 int birthYear = Integer.parseInt(older.substring(0, 4));
			 int age = year - birthYear + 1;
			 tv_older.setText(age + "");
		 }else {
			 tv_older.setText("");
		 }
	}


	public void notifyAct() {
	}

}
