/*
 * Static parsers that turn JSON from server responses into app beans: activity posts,
 * recommendations, category and user lists, ranking lists, one user's service detail, and
 * messages. Each method walks its array or object and copies fields one by one. Relative picture
 * paths get the Images prefix and audio paths the MEDIA prefix. getString and getJSONArray throw
 * JSONException on a missing key, which aborts the whole parse and drops any list built so far.
 * optString is used only where a key may be absent. The only outside state read is
 * BaseApplication.mID and SendGiftPopWin.giftName.
 */
package cn.melvirio.starsingleplay.protocol;

import an.melvirio.appoaframework.application.BaseApplication;

import android.text.TextUtils;

import cn.melvirio.starsingleplay.bean.Action;
import cn.melvirio.starsingleplay.bean.FirstFList;
import cn.melvirio.starsingleplay.bean.Gift;
import cn.melvirio.starsingleplay.bean.Goods;
import cn.melvirio.starsingleplay.bean.LevelerOrder;
import cn.melvirio.starsingleplay.bean.LevelerOrderItem;
import cn.melvirio.starsingleplay.bean.Msg;
import cn.melvirio.starsingleplay.bean.Recommend;
import cn.melvirio.starsingleplay.bean.Zan;
import cn.melvirio.starsingleplay.pop.SendGiftPopWin;

import static cn.melvirio.starsingleplay.constant.NetConstant.Images;
import static cn.melvirio.starsingleplay.constant.NetConstant.MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProtocol {
	
	/**
	 * Builds one Action per element. Later recommended entries land ahead of earlier ones because
	 * each is inserted at index 0: for inputs A("2"), B("1"), C("2") the result is [C, A, B].
	 */
	public static List<Action> parseAction(JSONArray jsonarr) throws JSONException{
		List<Action> actions=new ArrayList<Action>();
		for(int i=0;i<jsonarr.length();i++){
			JSONObject jsonObject=jsonarr.getJSONObject(i);
			Action act=new Action();
			act.id=jsonObject.getString("Guid");
			act.userid=jsonObject.getString("t_UserGuid");
			act.avater=Images+jsonObject.getString("t_UserPic");
			act.nickname=jsonObject.getString("t_NickName");
			act.cityname=jsonObject.getString("t_CityName");
			act.t_Recommand=jsonObject.getString("t_Recommand");
			String addDate=jsonObject.getString("t_AddDate");
			// Keeps only the first ten characters of the add date. A value shorter than ten
			// characters throws StringIndexOutOfBoundsException, which is not a JSONException.
			act.date=addDate.substring(0, 10);
			act.amount=jsonObject.getString("t_Wealth");
			act.charm=jsonObject.getString("t_Charm");
			act.image=Images+jsonObject.getString("t_Pic");
			act.content=jsonObject.getString("t_Contents");
			act.gift=jsonObject.getString("GiftCount");
			// Uses optString, so a missing isFriend means not a friend. The other keys here are
			// required.
			act.isFriend=jsonObject.optString("isFriend").equals("1");
			act.zan=jsonObject.getString("PraiseCount");
			act.commend=jsonObject.getString("TalkCount");
			// Any value other than "0" counts as praised by the current user.
			act.iszan=!jsonObject.getString("isPraise").equals("0");
			
			// recommended entries are placed at the front of the list
			if(act.t_Recommand.equals("2")){
				actions.add(0,act);
			}else{
				actions.add(act);
			}
			 
		}
		return actions;
	}
	/**
	 * Single-object form for one post. It reads the same fields as the list form except
	 * t_Recommand, and also fills zanList and gifList from the required Praise and Gift arrays.
	 */
	public static Action parseAction(JSONObject jsonObject) throws JSONException{
			Action act=new Action();
			act.id=jsonObject.getString("Guid");
			act.userid=jsonObject.getString("t_UserGuid");
			act.avater=Images+jsonObject.getString("t_UserPic");
			act.nickname=jsonObject.getString("t_NickName");
			act.cityname=jsonObject.getString("t_CityName");
			String addDate=jsonObject.getString("t_AddDate");
			act.date=addDate.substring(0, 10);
			act.amount=jsonObject.getString("t_Wealth");
			act.charm=jsonObject.getString("t_Charm");
			act.image=Images+jsonObject.getString("t_Pic");
			act.content=jsonObject.getString("t_Contents");
			act.isFriend=jsonObject.optString("isFriend").equals("1");
			act.gift=jsonObject.getString("GiftCount");
			act.zan=jsonObject.getString("PraiseCount");
			act.commend=jsonObject.getString("TalkCount");
			act.iszan=!jsonObject.getString("isPraise").equals("0");
			act.zanList=new ArrayList<Zan>();
			JSONArray Praise=jsonObject.getJSONArray("Praise");
			for(int i=0;i<Praise.length();i++){
				JSONObject praItem=Praise.getJSONObject(i);
				Zan zan=new Zan();
				zan.userid=praItem.getString("PraiseUserGuid");
				zan.avater=Images+praItem.getString("PraiseUserPic");
				zan.nickname=praItem.getString("PraiseUserNickName");
				zan.nickmobile=praItem.getString("PraiseUserMobile");
				// Marks the praise entry that belongs to the logged-in user by comparing it with
				// BaseApplication.mID.
				zan.isMe=zan.userid.equals(BaseApplication.mID);
				act.zanList.add(zan);
			}
			List<String> idCache=new ArrayList<String>();
			JSONArray gift=jsonObject.getJSONArray("Gift");
			act.gifList=new ArrayList<Gift>();
			for(int i=0;i<gift.length();i++){
				JSONObject gifobj=gift.getJSONObject(i);
				String id=gifobj.getString("GiftUserGuid");
				 Gift gif=new Gift();
				gif.userid=id;
				gif.avater=Images+gifobj.getString("GiftUserPic");
				// One Gift is added per array entry, so a user who appears several times appears
				// several times in gifList.
				act.gifList.add(gif);
				idCache.add(id);
			}
			return act;
	}
	/**
	 * recType depends on type(content). A match on giftName at an index above 0 gives recType 0.
	 * Otherwise the result is 1 when toNickName is empty and 2 when it is not. For example,
	 * content that contains giftName[3] gives contentType 3 and recType 0.
	 */
	public static List<Recommend> parseRecommend(JSONArray jsonarr) throws JSONException{
		List<Recommend> recommList=new ArrayList<Recommend>();
		for(int i=0;i<jsonarr.length();i++){
			JSONObject itemObj=jsonarr.getJSONObject(i);
			Recommend reco=new Recommend();
			reco.id=itemObj.getString("Guid");
			reco.userid=itemObj.getString("t_FromUserGuid");
			reco.content=itemObj.getString("t_Contents");
			reco.userpic=Images+itemObj.getString("t_UserPic");
			reco.nickname=itemObj.getString("t_NickName");
			reco.date=itemObj.getString("t_Date");
			reco.toNickname=itemObj.getString("toNickName");
			reco.star=itemObj.getInt("t_Star");
			reco.contentType=type(reco.content);
			if(reco.contentType==0){
				if(TextUtils.isEmpty(reco.toNickname)){
					reco.recType=1;
				}else{
					reco.recType=2;
				}
			}else{
				reco.recType=0;
			}
			recommList.add(reco);
		}
		return recommList;
	}
	/**
	 * Unlike parseRecommend, recType here only records whether the strReply array has entries (1)
	 * or is empty (0), and orderid is filled from t_AssociateGuid.
	 */
	public static List<Recommend> parseRecommend2(JSONArray jsonarr) throws JSONException{
		List<Recommend> recommList=new ArrayList<Recommend>();
		for(int i=0;i<jsonarr.length();i++){
			JSONObject itemObj=jsonarr.getJSONObject(i);
			Recommend reco=new Recommend();
			reco.id=itemObj.getString("Guid");
			reco.userid=itemObj.getString("t_FromUserGuid");
			reco.content=itemObj.getString("t_Contents");
			reco.userpic=Images+itemObj.getString("t_UserPic");
			reco.nickname=itemObj.getString("t_NickName");
			reco.date=itemObj.getString("t_Date");
			reco.toNickname=itemObj.getString("toNickName");
			reco.star=itemObj.getInt("t_Star");
			reco.orderid=itemObj.getString("t_AssociateGuid");
			JSONArray strReply=itemObj.getJSONArray("strReply");
			if(strReply.length()==0){
				reco.recType=0;
			}else{
				reco.recType=1;
				// Each reply overwrites recontent, so the last reply's text wins. reimg is updated
				// only by a reply that has pictures, so it holds the first picture of the last
				// such reply.
				for(int j=0;j<strReply.length();j++){
					JSONObject reCJson=strReply.getJSONObject(j);
					reco.recontent=reCJson.getString("t_Contents");
					JSONArray picAs=reCJson.getJSONArray("Pic");
					if(picAs.length()>0){
						reco.reimg=Images+picAs.getJSONObject(0).getString("t_PicUrl");
					}
				}
				
			}
			recommList.add(reco);
		}
		return recommList;
	}
	/**
	 * Returns the index of the first gift name found in content, or 0 when none is found. A match
	 * on giftName[0] cannot be told apart from no match. A null content throws
	 * NullPointerException.
	 */
	public static int type(String content){
		for(int i=0;i<SendGiftPopWin.giftName.length;i++){
			if(content.contains(SendGiftPopWin.giftName[i])){
				return i;
			}
		}
		return 0;
	}
	/**
	 * Builds one FirstFList per service category, with cateid set, and one Goods per entry in that
	 * category's required Users array.
	 */
	public static List<FirstFList> parseFirstFragmentData(JSONArray jsonArr) throws JSONException{
		List<FirstFList> firstDatas=new ArrayList<FirstFList>(); 
		for(int i=0; i<jsonArr.length(); i++) {
			JSONObject itemObj=jsonArr.getJSONObject(i);
			FirstFList fiitem=new FirstFList();
			fiitem.goodstitle=itemObj.getString("t_StyleName");
			fiitem.cateid= itemObj.getString("t_ServiceStyleId");
			fiitem.pic=Images+itemObj.getString("t_StylePic");
			JSONArray useritem=itemObj.getJSONArray("Users");
			fiitem.goodslist =new ArrayList<Goods>();
			 for (int j = 0; j < useritem.length(); j++) { 
				  JSONObject jsonObject=useritem.getJSONObject(j);
				  Goods goo=new Goods();	
				  goo.id=jsonObject.getString("Guid") ;  
				  goo.name=jsonObject.getString("t_NickName");
				  goo.img_url=Images+jsonObject. getString("t_UserPic");
				  goo.chapin= jsonObject.getString("t_Wealth");
				  goo.heart= jsonObject.getString("t_Charm");
				  // Here sex is true for "男". parseGoodsList, parseRatingList and parseGoodsDetail
				  // set it true for "女", so the meaning of Goods.sex depends on which parser
				  // filled it.
				  goo.sex= jsonObject.getString("t_Sex").equals("男");
				  fiitem.goodslist.add(goo);
			} 
			firstDatas.add(fiitem);
		}
		return firstDatas;
	}
	
	/**
	 * Same shape as parseFirstFragmentData, but children are subcategories. Their ids come from
	 * "Id", their name and picture come from the style fields, and cateid is not set.
	 */
	public static List<FirstFList> parseAllCategory(JSONArray jsonArr) throws JSONException{
		List<FirstFList> firstDatas=new ArrayList<FirstFList>(); 
		for(int i=0; i<jsonArr.length(); i++) {
			JSONObject itemObj=jsonArr.getJSONObject(i);
			FirstFList fiitem=new FirstFList();
			fiitem.goodstitle=itemObj.getString("t_StyleName");
			fiitem.pic=Images+itemObj.getString("t_StylePic");
			JSONArray useritem=itemObj.getJSONArray("children");
			fiitem.goodslist =new ArrayList<Goods>();
			 for (int j = 0; j < useritem.length(); j++) { 
				  JSONObject jsonObject=useritem.getJSONObject(j);
				  Goods goo=new Goods();	
				  goo.id=jsonObject.getString("Id") ;  
				  goo.name=jsonObject.getString("t_StyleName");
				  goo.img_url=Images+jsonObject.getString("t_StylePic");	  
				  fiitem.goodslist.add(goo);
			} 
			firstDatas.add(fiitem);
		}
		return firstDatas;
	}
	
	public static List<Goods> parseGoodsList(JSONArray jsonArr) throws JSONException{
		List<Goods> goodsList=new ArrayList<Goods>(); 
		for(int i=0; i<jsonArr.length(); i++) {
			JSONObject jsonObj=jsonArr.getJSONObject(i);
			Goods good=new Goods();
			good.id=jsonObj.getString("t_UserGuid");
			good.img_url=Images+jsonObj.getString("t_UserPic");
			good.name=jsonObj.getString("t_NickName");
			good.sex=jsonObj.getString("t_Sex").equals("女");
			// Price is parsed as a float and cast to int, which drops the fraction toward zero:
			// "12.9" becomes 12, and then t_Unit is appended as text. A non-numeric price throws
			// NumberFormatException.
			int price=(int) Float.parseFloat(jsonObj.getString("Price"));
			good.price=price+jsonObj.getString("t_Unit");
			good.ordernum=jsonObj.getInt("t_OrderNum");
			good.cityname=jsonObj.getString("t_CityName");
			goodsList.add(good);
		}
		return goodsList;
	}
	
	/**
	 * isTotal picks the all-time wealth and charm fields when true and the monthly ones when
	 * false. City is optional.
	 */
	public static List<Goods> parseRatingList(JSONArray jsonArr,boolean isTotal) throws JSONException{
		List<Goods> goodsList=new ArrayList<Goods>(); 
		for(int i=0; i<jsonArr.length(); i++) {
			JSONObject jsonObj=jsonArr.getJSONObject(i);
			Goods good=new Goods();
			good.id=jsonObj.getString("Guid");
			good.img_url=Images+jsonObj.getString("t_UserPic");
			good.name=jsonObj.getString("t_NickName");
			good.sex=jsonObj.getString("t_Sex").equals("女");
			good.t_Wealth= isTotal?jsonObj.getString("t_Wealth"):jsonObj.getString("t_MonthWealth");
			good.t_Charm=isTotal? jsonObj.getString("t_Charm"):jsonObj.getString("t_MonthCharm");
			good.cityname=jsonObj.optString("t_CityName");
			goodsList.add(good);
		}
		return goodsList;
	}
	
	/**
	 * Builds one user's full service detail, including the age and the list of orderable items
	 * with their optional sub-items.
	 */
	public static Goods parseGoodsDetail(JSONObject jsonObj) throws JSONException {
		Goods good=new Goods();
		good.id=jsonObj.getString("Guid");
		good.userid=jsonObj.getString("t_UserGuid");
		// An empty t_Audio leaves mp3 as an empty string instead of a bare MEDIA prefix.
		good.mp3=TextUtils.isEmpty(jsonObj.getString("t_Audio"))?"":MEDIA+jsonObj.getString("t_Audio");
		good.ava=Images+jsonObj.getString("t_UserPic");
		good.img_url=Images+jsonObj.getString("t_Pic");
		good.gameimg=Images+jsonObj.getString("t_StylePic");
		good.name=jsonObj.getString("t_NickName");
		good.styleremark=jsonObj.getString("t_StyleRemark");
		good.sex=jsonObj.getString("t_Sex").equals("女");
		good.ordernum=jsonObj.getInt("t_OrderNum");
		good.cityname=jsonObj.getString("t_CityName");
		good.unit=jsonObj.getString("t_Unit");
		good.gamename=jsonObj.getString("t_StyleName");
		good.mark=jsonObj.getString("t_Remark");
		good.t_Wealth=jsonObj.getString("t_Wealth");
		good.t_Charm=jsonObj.getString("t_Charm");
		GregorianCalendar calendar = new GregorianCalendar();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy,MM,dd", Locale.CHINA);
		// tims[0] is the current year as text, taken from the device clock.
		String[] tims=dateFormat.format(calendar.getTime()).split(",");
		String bir=jsonObj.optString("t_Birthday");
		if(!TextUtils.isEmpty(bir)){
			// Age is the current year minus the text before the first '-' of the birthday. Month
			// and day are ignored, so a birthday in year Y always gives the current year minus Y.
			// A non-numeric year throws NumberFormatException.
			good.age=Integer.parseInt(tims[0])-Integer.parseInt(bir.split("-")[0]);
		}
		JSONArray qItem=jsonObj.getJSONArray("QApplyItem");
		good.goodsItems=new ArrayList<LevelerOrder>();
		// Each QApplyItem becomes a LevelerOrder. Its price, finish time and margin fields are
		// optional and default through optString.
		for(int i=0;i<qItem.length();i++){
			JSONObject itemJosn=qItem.getJSONObject(i); 
			LevelerOrder loItem=new LevelerOrder();
			loItem.id=itemJosn.getString("Guid");
			loItem.appluid=itemJosn.getString("t_QApplyGuid");
			loItem.name=itemJosn.getString("t_StyleName");
			loItem.img=Images+itemJosn.getString("t_Pic");
			loItem.price=itemJosn.optString("t_Price");
			// The unit is not read per item. It is copied from the parent's t_Unit, and the same
			// is done for sub-items.
			loItem.unit=good.unit;
			loItem.finishtime=itemJosn.optString("t_OverTime");
			loItem.hashpropri=itemJosn.optString("t_IsMargin").equals("1");
			loItem.protectprice=itemJosn.optString("t_SafeMargin");
			loItem.eqpay=itemJosn.optString("t_EfficiencyMargin");
			 JSONArray jsonArray=itemJosn.getJSONArray("SonItems");
			 // type is 0 when SonItems is empty and 1 otherwise. items is assigned only in the
			 // type 1 branch.
			 if(jsonArray.length()==0){
				 loItem.type=0;
			 }else{
				 loItem.type=1;
				 loItem.items=new ArrayList<LevelerOrderItem>();
				 for(int j=0;j<jsonArray.length();j++){
					 JSONObject itemitem=jsonArray.getJSONObject(j);
					 LevelerOrderItem itemLe=new LevelerOrderItem();
					 itemLe.id=itemitem.getString("Guid");
					 // A sub-item's name joins its start and end item names as "start - end", and
					 // its finish time gets "完成" appended. All sub-item keys are required.
					 itemLe.name=itemitem.getString("sItemName")+" - "+itemitem.getString("eItemName");
					 itemLe.finishtime=itemitem.getString("t_OverTime")+"完成";
					 itemLe.price=itemitem.getString("t_Price");
					 itemLe.unit=good.unit;
					 itemLe.promoney=itemitem.getString("t_SafeMargin");
					 itemLe.fmoney=itemitem.getString("t_EfficiencyMargin");
					 loItem.items.add(itemLe);
				 }
			 } 
			 good.goodsItems.add(loItem);
		}
		return good;
	}
	/**
	 * Every field is read with optString, so missing keys never throw here. imgUrl is always given
	 * the Images prefix, even when t_Pic is absent.
	 */
	public static List<Msg> parseMes(JSONArray arr) throws JSONException{
		List<Msg> msgList=new ArrayList<Msg>();
		for(int i=0;i<arr.length();i++){
			JSONObject jsonObject=arr.getJSONObject(i);
			Msg msg=new Msg();
			msg.imgUrl=Images+jsonObject.optString("t_Pic");
			msg.id=jsonObject.optString("Id");
			msg.content=jsonObject.optString("t_Contents");
			msg.title=jsonObject.optString("t_Title");
			msgList.add(msg);
		}
		return msgList; 
	}
}
