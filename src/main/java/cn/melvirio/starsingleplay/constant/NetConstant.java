/*
 * Centralizes the web-service endpoint strings and the locally stored user profile values that the
 * app's network code uses. Every endpoint is a public static String built by concatenation,
 * starting from ROOT_URL (a system property with a fallback) and PATH. These strings are computed
 * once, top to bottom, when the class is first initialized. getmap wraps an ID into a one-entry
 * request parameter map. Each remaining getter reads one key through SpUtils.getData with the
 * context from MyUtils.getContext() and casts the result to String.
 */
package cn.melvirio.starsingleplay.constant;

import an.melvirio.appoaframework.utils.MyUtils;

import android.net.Uri;

import cn.melvirio.starsingleplay.utils.AESUtils;
import cn.melvirio.starsingleplay.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class NetConstant {


	/**
	 * Read once from the ssp.rootUrl system property when the class initializes, falling back to
	 * the literal default. The property must be set before anything touches NetConstant. Assigning
	 * ROOT_URL later does not change PATH or any other field already built from it.
	 */
	public static String ROOT_URL = System.getProperty("ssp.rootUrl", "http://service.example");


	/**
	 * Every service URL below is PATH plus a service path, so with ROOT_URL r, Login becomes r +
	 * "/WebService1/User_WebService.asmx/Login". Static initializers run in textual order, so a
	 * field must stay below the fields it concatenates. Moved above them, it fails to compile, or
	 * reads null if referenced as NetConstant.X.
	 */
	public static String PATH = ROOT_URL + "/WebService1";

	// UserAccount_WebService

	public static String UserAccount_WebService = PATH
			+ "/UserAccount_WebService.asmx/";


	/**
	 * Written out in full from PATH rather than through a service prefix field, so it has its own
	 * copy of the Config_WebService path.
	 */
	public static String GetVersion = PATH  + "/Config_WebService.asmx/GetVersion"; // 更新


	public static String UserALiPay_WebService = PATH
			+ "/UserALiPay_WebService.asmx/"; // 支付宝

	public static String UserApprove_WebService = PATH
			+ "/UserApprove_WebService.asmx/";
	/**
	 * Bank binding and bank lookup share the UserBank_WebService.asmx path, but each spells it out
	 * separately, so a path change must touch both.
	 */
	public static String AddOrModifyBank = PATH
			+ "/UserBank_WebService.asmx/AddOrModifyBank"; // 绑定银行卡
	public static String GetUserBank = PATH
			+ "/UserBank_WebService.asmx/GetUserBank"; // 获取绑定的银行卡
	public static String SMS_WebService = PATH
			+ "/SMS_WebService.asmx/SendSMS"; // 发送验证短信
	/**
	 * Images and MEDIA hang off ROOT_URL, not PATH, so they carry no /WebService1 segment.
	 * getUserAvatar appends a stored file name to Images.
	 */
	public static String Images = ROOT_URL + "/Attach/Images/";
	public static String MEDIA = ROOT_URL + "/Attach/Media/";
	public static String AddFeedBack = PATH
			+ "/FeedBack_WebService.asmx/AddFeedBack"; // 意见反馈
	public static String AddAppeal = PATH
			+ "/UserAppeal_WebService.asmx/AddAppeal"; // 添加申诉提交
	public static String AddWithdrawal = PATH
			+ "/Withdrawal_WebService.asmx/AddWithdrawal"; // 添加提现申请
	public static String BindUserMobile = PATH
			+ "/User_WebService.asmx/BindUserMobile"; // 绑定手机号
	public static String User_WebService = PATH
			+ "/User_WebService.asmx/"; // 用户服务
	public static String City_WebService = PATH
			+ "/City_WebService.asmx/GetCity"; // 获取城市列表
	/**
	 * Names in this group are appended to User_WebService, which already ends with a slash, so no
	 * separator is added here.
	 */
	public static String AddUser = User_WebService + "AddUser"; // 用户注册
	public static String CompleteUser = User_WebService + "CompleteUser"; // 修改用户信息
	public static String EditPwdbyGuid = User_WebService + "EditPwdbyGuid"; // 修改密码
	public static String ForgetPwd = User_WebService + "ForgetPwd"; // 忘记密码
	public static String Login = User_WebService + "Login"; // 登录
	/**
	 * Resolves to the same URL as UserGetUserByGuid further down, so the two must be kept in step.
	 */
	public static String GetUserByGuid = User_WebService + "GetUserByGuid"; // 获取账户信息(余额【t_Money】)
	public static String GetBank = PATH + "/Bank_WebService.asmx/GetBank"; // 获取银行卡列表
	public static String MyTopicList = PATH
			+ "/Topic_WebService.asmx/MyTopicList"; // 我的空间
	public static String FriendTopicList = PATH
			+ "/Topic_WebService.asmx/FriendTopicList"; // 获取朋友的空间
	public static String TopicMessList = PATH
			+ "/Topic_WebService.asmx/TopicMessList"; // 获取话题留言列表
	public static String DelTopic = PATH + "/Topic_WebService.asmx/DelTopic"; // 删除话题
	public static String GetAccount = PATH
			+ "/UserAccount_WebService.asmx/GetAccount"; // 查询账户余额
	public static String GETGERVICETIME = PATH
			+ "/User_WebService.asmx/GetServerDate"; // 获取服务器时间
	public static String GetUseAccount = "/webservice/UserAccount_WebService.asmx/GetUseAccount"; // 查询账户余额


	public static String AddOrModifyALiPay = UserALiPay_WebService
			+ "AddOrModifyALiPay"; // 绑定支付宝
	public static String GetUserALiPay = UserALiPay_WebService
			+ "GetUserALiPay"; // 获取支付宝相关信息
	public static String AddApprove = UserApprove_WebService + "AddApprove"; // 提交实名认证信息Guid/realName/iDNumber/iDPhoto/holdIDPhoto/iDImage/aliPay/t_CO/t_Province/t_City/t_Area/t_Bank/t_BankNum/t_Mobile
	public static String GetSecServiceStyle = PATH
			+ "/QApply_WebService.asmx/GetSecServiceStyle"; // 服务类别
	public static String GetStyleByfID = PATH
			+ "/ServiceStyle_WebService.asmx/GetStyleByfID"; // 服务项目
	/**
	 * The field is named AddQApply but targets the AddQApplyVersion2 method on the service.
	 */
	public static String AddQApply = PATH
			+ "/QApply_WebService.asmx/AddQApplyVersion2"; // 提交申请
	public static String GetSecReceiveStyle = PATH
			+ "/ReceiveSet_WebService.asmx/GetSecReceiveStyle"; // 接受申请分类
	public static String GetReceiveSet = PATH
			+ "/ReceiveSet_WebService.asmx/GetReceiveSet"; // 服务项目(接受申请分类)
	public static String AddReceiveSet = PATH
			+ "/ReceiveSet_WebService.asmx/AddReceiveSet"; // 确认提交
	public static String GetNotice = PATH + "/Notice_WebService.asmx/GetNotice"; // 获取公告
	public static String OrderList = PATH
			+ "/UserOrder_WebService.asmx/OrderList"; // 订单管理
	public static String EditOrderState = PATH
			+ "/UserOrder_WebService.asmx/EditOrderState"; // 完成订单
	public static String AddTalk = PATH
			+ "/UserTalk_WebService.asmx/AddTalk"; // 添加对话
	public static String GetTalkByOrderGuid  = PATH
			+ "/UserTalk_WebService.asmx/GetTalkByOrderGuid"; // 根据订单id获取对话内容
	public static String AccountList = PATH
			+ "/UserAccount_WebService.asmx/AccountList"; // 钱包明细
	public static String ThreeLogin = PATH + "/User_WebService.asmx/ThreeLogin"; // 第三方登录
	public static String GetAppeal = PATH
			+ "/UserAppeal_WebService.asmx/GetAppeal"; // 获取申诉状态
	public static String EditReceive = PATH
			+ "/QApply_WebService.asmx/EditReceive"; // 编辑服务状态
	public static String GetIsReceive = PATH
			+ "/QApply_WebService.asmx/GetIsReceive"; // 能否编辑状态
	public static String GetReason = PATH + "/QApply_WebService.asmx/GetReason"; // 获取原因

	public static String NoPassReason = PATH + "/UserApprove_WebService.asmx/NoPassReason"; // 实名认证状态
	public static String UserGetUserByGuid = PATH + "/User_WebService.asmx/GetUserByGuid"; // 实名认证信息

	// 活动接口

	public static String SENDACTIVE_URL = PATH
			+ "/Topic_WebService.asmx/AddTopic"; // 发表活动
	/**
	 * Resolves to the same URL as FriendTopicList. Likewise ABOUTMEMES_URL equals TopicMessList,
	 * and CRITICAL_URL equals AddTalk.
	 */
	public static String FRIENDACTIVE_URL = PATH
			+ "/Topic_WebService.asmx/FriendTopicList"; // 获取好友活动列表
	public static String NICEACTIVE_URL = PATH
			+ "/Topic_WebService.asmx/TopicList"; // 获取推荐好活动列表
	public static String ACTIVEDETIAL_URL = PATH
			+ "/Topic_WebService.asmx/TopicView"; // 活动详情
	public static String SENGAGIFT_URL = PATH
			+ "/Topic_WebService.asmx/SendGift"; // 赠送礼物
	public static String ZANORCANCEL_URL = PATH
			+ "/Topic_WebService.asmx/AddOrCancelPraise"; // 点赞或取消点赞

	// 推荐接口

	public static String RECOMMENDLIST_URL = PATH
			+ "/UserTalk_WebService.asmx/GetTalk"; // 获取推荐对话列表
	public static String GETTOTALRECOMMEND_URL = PATH
			+ "/UserTalk_WebService.asmx/GetTalkCount"; // 获取新对话条数
	public static String CRITICAL_URL = PATH
			+ "/UserTalk_WebService.asmx/AddTalk"; // 发表评论

	// 消息接口

	public static String NEWABOUTME_URL = PATH
			+ "/Topic_WebService.asmx/GetTopicMessCount"; // 获取新留言数量
	public static String ABOUTMEMES_URL = PATH
			+ "/Topic_WebService.asmx/TopicMessList"; // 获取话题留言列表

	// 明星推荐

	public static String MAINRECOMMEND_URL = PATH
			+ "/User_WebService.asmx/GetHotUser"; // 明星推荐

	// 找服务

	public static String GETALLCATEGORY_URL = PATH
			+ "/ServiceStyle_WebService.asmx/GetStyle"; // 获取所有服务分类
	public static String GETSERVICESLIST_URL = PATH
			+ "/ReceiveSet_WebService.asmx/GetUserReceiveList"; // 所有服务
	public static String GETSERVICESDETAIL_URL = PATH
			+ "/ReceiveSet_WebService.asmx/GetUserReceiveView"; // 服务详情

	// 好友接口

	public static String IISFRIEND_URL = PATH
			+ "/Friend_WebService.asmx/GetIsFriend"; // 是否为好友接口
	/**
	 * Same URL as AddRequest_URL below. IISFRIEND_URL likewise equals GetIsFriend_URL.
	 */
	public static String ADDFRIENDREQUEST_URL = PATH
			+ "/Friend_WebService.asmx/AddRequest"; // 添加好友申请

	// 订单接口

	public static String CREATORDER_URL = PATH
			+ "/UserOrder_WebService.asmx/AddOrder"; // 创建订单

	// 支付接口

	public static String AMOUNTPAY_URL = PATH
			+ "/UserAccount_WebService.asmx/ReduceAccount"; // 余额支付

	// 每日签到

	public static String SIGNINEVERYDAY_URL = PATH
			+ "/DayPic_WebService.asmx/GetUserDayPic"; // 每日签到

	// 官方推荐

	public static String GOVMESSAGE_URL = PATH
			+ "/Message_WebService.asmx/GetMessage"; // 官方消息列表
	/**
	 * GOVMESSAGE_URL and this field equal GetMessage_URL and GetView_URL, which are built from
	 * message_WebService further down.
	 */
	public static String GOVMESSAGEDETAIL_URL = PATH
			+ "/Message_WebService.asmx/GetView"; // 官方消息详情

	// 天梯榜

	public static String RATINGLIST_URL = PATH
			+ "/User_WebService.asmx/UserRankList"; // 等级榜单
	public static String TODAYISHIDDEN_URL = PATH
			+ "/User_WebService.asmx/GetIsHidden"; // 判断今天是否隐身
	public static String HIDDENMYRATING_URL = PATH
			+ "/User_WebService.asmx/HiddenRand"; // 隐身接口
	
	//投诉接口
	public static String ADDCOMPLAIN_URL = PATH + "/Complain_WebService.asmx/AddComplain";
	
	// 首页消息提醒接口

	public static Uri notifyUri = Uri
			.parse("content://xingyiyou.message.content.changed");
	/**
	 * base_URL has no trailing slash, unlike User_WebService and message_WebService, so each field
	 * in this group supplies its own leading slash.
	 */
	public static String base_URL = PATH + "/Friend_WebService.asmx"; // 好友服务URL
	public static String AddRequest_URL = base_URL + "/AddRequest"; // 加好友URL
	public static String FriendList_URL = base_URL + "/FriendList"; // 我的好友列表URL
	public static String DelFriend_URL = base_URL + "/DelFriend"; // 删除好友URL
	public static String NewFriendList_URL = base_URL + "/NewFriendList"; // 获取新的好友列表URL
	public static String RequestCount_URL = base_URL + "/RequestCount"; // 申请好友数量列表URL
	public static String RequestState_URL = base_URL + "/RequestState"; // 添加好友申请处理URL
	public static String user_frend_delete_URL = base_URL
			+ "/user_frend_delete"; // 删除好友URL
	public static String GetNOFriendList_URL = base_URL + "/GetNOFriendList"; // 黑名单列表URL
	/**
	 * Appending an empty string leaves this equal to base_URL itself.
	 */
	public static String user_frend_info_URL = base_URL +
			"";// 朋友详情URL
	public static String GetIsFriend_URL = base_URL + "/GetIsFriend"; // 验证是否是朋友URL
	public static String EditHXuuid_URL = User_WebService + "EditHXuuid";//修改环信UUID
	public static String GetMaid_URL = User_WebService + "GetMaid";//获取用户管家ID
	// 消息接口
	public static String message_WebService = PATH
			+ "/Message_WebService.asmx/"; // 消息URL
	/**
	 * message_WebService ends with a slash, so these method names are appended directly, as in the
	 * User_WebService group.
	 */
	public static String GetMessage_URL = message_WebService + "GetMessage"; // 消息列表
	public static String Edit_URL = message_WebService + "Edit"; // 编辑消息已读
	public static String GetView_URL = message_WebService + "GetView"; // 消息详情
	public static String IsRead_URL = message_WebService + "IsRead"; // 是否存在未读消息
	public static String Readed_URL = message_WebService + "Readed"; // 判断消息是否已经读
	public static String DelMessage_URL = message_WebService + "DelMessage"; // 删除通知

	// 历史消息推送
	public static String HistoryPush_WebService = PATH
			+ "/HistoryPush_WebService.asmx/"; // 推送采集
	/**
	 * Same pattern as the message group: HistoryPush_WebService ends with a slash and the method
	 * name is appended as is.
	 */
	public static String GetHistoryPush = HistoryPush_WebService
			+ "GetHistoryPush"; // 推送列表
	public static String GetMessageCount  = HistoryPush_WebService
			+ "GetMessageCount"; // 推送数量
	public static String EditRead  = HistoryPush_WebService
			+ "EditRead"; // 推送已读

	/**
	 * The only field here declared final, so unlike its neighbours it cannot be reassigned at
	 * runtime.
	 */
	public static final String user_list = base_URL + "/user_list";
	/**
	 * Builds a new mutable map on each call holding a single Token entry, whose value is the ID
	 * passed through AESUtils.encode. Callers can add further parameters to the returned map.
	 */
	public static Map<String, String> getmap(String ID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", AESUtils.encode(ID));
		return params;
	}
	/**
	 * 获取用户头像
	 */
	public static String getUserAvatar() {
		// The concatenation runs even when no picture is stored. With the empty default, the
		// result is just the Images base URL, never an empty string.
		String avatar = NetConstant.Images
				+ (String) SpUtils.getData(MyUtils.getContext(), "t_UserPic", "");
		return avatar;
	}

	/**
	 * 获取用户ID
	 */
	public static String getUserId() {
		// Unlike the other getters, the fallback here is "0" rather than "", so a missing id comes
		// back as "0".
		String userid = (String) SpUtils.getData(MyUtils.getContext(), "Guid","0");
		return userid;
	}
	/**
	 * 获取用户余额
	 */
	public static String getuserMoney() {
		// Looks up the key through the SpUtils.userMoney constant rather than a literal, so it
		// follows whatever key SpUtils defines.
		String userMoney = (String) SpUtils.getData(MyUtils.getContext(), SpUtils.userMoney,"");
		return userMoney;
	}

	/**
	 * 获取用户头像地址
	 */
	public static String getUserPhoto() {
		// Returns the raw stored t_UserPic value, without the Images prefix that getUserAvatar
		// adds.
		String USER_PHOTO = (String) SpUtils.getData(MyUtils.getContext(),
				"t_UserPic", "");
		return USER_PHOTO;
	}
	/**
	 * 获取用户手机号
	 */
	public static String getUserMobile() {
		// Each profile getter from here on passes "" as the fallback and casts the result to
		// String. A non-String value stored under the key would raise ClassCastException at the
		// cast.
		String USER_MOBILE = (String) SpUtils.getData(MyUtils.getContext(),
				"t_UserMobile", "");
		return USER_MOBILE;
	}
	/**
	 * 获取用户性别
	 */
	public static String getSex() {
		String SEX_STRING = (String) SpUtils.getData(MyUtils.getContext(),
				"t_Sex", "");
		return SEX_STRING;
	}

	/**
	 * 获取用户真实姓名
	 */
	public static String getUserName() {
		String USER_NAME = (String) SpUtils.getData(MyUtils.getContext(),
				"t_RealName", "");
		return USER_NAME;
	}

	/**
	 * 获取用户昵称
	 */
	public static String getNickName() {
		String NICK_NAME = (String) SpUtils.getData(MyUtils.getContext(),
				"t_NickName", "");
		return NICK_NAME;
	}

	public static String getWealth() {


		// Reads t_Wealth the same way as the getters above. It has no Javadoc, but follows the
		// same lookup-and-cast pattern.
		String t_Wealth = (String) SpUtils.getData(MyUtils.getContext(),
				"t_Wealth", "");
		return t_Wealth;
	}

	public static String getCharm() {

		// Reads t_Charm with the same empty-string fallback as getWealth.
		String t_Charm = (String) SpUtils.getData(MyUtils.getContext(),
				"t_Charm", "");
		return t_Charm;
	}

	/**
	 * 获取用户城市
	 */
	public static String getCity() {

		// Reads the t_City key, which is distinct from the CityName key used by getCityName.
		String t_City = (String) SpUtils.getData(MyUtils.getContext(),
				"t_City", "");
		return t_City;
	}
	/**
	 * 获取用户地址
	 */
	public static String getCityName() {

		// Reads CityName, a different stored key from the t_City read by getCity, so the two
		// getters can return different values.
		String CityName = (String) SpUtils.getData(MyUtils.getContext(),
				"CityName", "");
		return CityName;
	}
	/**
	 * 获取一句话
	 */
	public static String getOneWord() {

		String oneWord = (String) SpUtils.getData(MyUtils.getContext(),
				"t_OneWord", "");
		return oneWord;
	}
	/**
	 * 获取爱好
	 */
	public static String getInterest() {

		String interests = (String) SpUtils.getData(MyUtils.getContext(),
				"t_Interests", "");
		return interests;
	}
	/**
	 * 获取生日
	 */
	public static String getBirthday() {
		String birthday = (String) SpUtils.getData(MyUtils.getContext(),
				"t_Birthday", "");
		return birthday;
	}
	/**
	 * 是否认证
	 */
	public static String getIsUserApprove(){
		// The key comes from SpUtils.t_IsUserApprove. The result is a String with "" as fallback,
		// not a boolean, so callers compare text.
		String isUserApprove = (String) SpUtils.getData(MyUtils.getContext(),
				SpUtils.t_IsUserApprove, "");
		return isUserApprove;
	}

	public static String getHX(){
		// Like getIsUserApprove, this takes its key from a SpUtils constant and falls back to an
		// empty string.
		String hx = (String) SpUtils.getData(MyUtils.getContext(),
				SpUtils.t_HX, "");
		return hx;
	}
}
