// Part of the replacement of the app's web service, which can't be had here (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

/** User_WebService, SMS_WebService and Friend_WebService. */
class Users extends Base {
	private final Random rnd = new Random();

	Users(StubServer s) {
		super(s);
		for (JSONObject u : L("users")) defaults(u);
		r("User", "Login", q -> {
			JSONObject u = q.p("userMobile").isEmpty() ? null : first("users", "t_UserMobile", q.p("userMobile"));
			if (u == null || !u.getString("pwd").equals(q.p("userPwd"))) throw no("手机号或密码错误");
			u.put("Rid", q.p("Rid"));
			return ok(List.of(userOut(u)));
		});
		r("User", "ThreeLogin", q -> {
			String k = q.p("qqLogin").isEmpty() ? "wx" : "qq", id = q.p(k + "Login");
			if (id.isEmpty()) throw no("授权信息缺失");
			JSONObject u = first("users", k, id);
			if (u == null) u = create(obj(k, id, "t_NickName", q.p("nickName"), "extPic", q.p("userPic")));
			u.put("Rid", q.p("Rid"));
			return ok(List.of(userOut(u)));
		});
		r("User", "EditHXuuid", q -> {
			JSONObject u = user(q.p("userGuid"));
			u.put("t_HX", Base64.getEncoder().encodeToString(u.getString("Guid").getBytes(StandardCharsets.UTF_8)).toLowerCase());
			return ok("成功");
		});
		r("User", "AddUser", q -> {
			String m = mobile(q.p("userMobile"));
			if (q.p("userPwd").isEmpty()) throw no("请输入密码");
			if (first("users", "t_UserMobile", m) != null) throw no("该手机号已注册");
			create(obj("t_UserMobile", m, "pwd", q.p("userPwd"), "t_NickName", m.substring(0, 3) + "****" + m.substring(7)));
			return ok("注册成功");
		});
		r("User", "ForgetPwd", q -> {
			JSONObject u = first("users", "t_UserMobile", mobile(q.p("userMobile")));
			if (u == null) throw no("该手机号未注册");
			if (q.p("userPwd").isEmpty()) throw no("请输入密码");
			u.put("pwd", q.p("userPwd"));
			return ok("修改成功");
		});
		r("User", "EditPwdbyGuid", q -> {
			JSONObject u = user(q.p("userGuid"));
			if (!u.getString("pwd").equals(q.p("oldUserPwd"))) throw no("原密码错误");
			if (q.p("userPwd").isEmpty()) throw no("请输入新密码");
			u.put("pwd", q.p("userPwd"));
			return ok("修改成功");
		});
		r("User", "BindUserMobile", q -> {
			JSONObject u = user(q.p("userGuid")), o = first("users", "t_UserMobile", mobile(q.p("userMobile")));
			if (o != null && o != u) throw no("该手机号已被其他账号绑定");
			u.put("t_UserMobile", q.p("userMobile"));
			if (!q.p("userPwd").isEmpty()) u.put("pwd", q.p("userPwd"));
			return ok("绑定成功");
		});
		r("User", "CompleteUser", q -> {
			JSONObject u = user(q.p("userGuid"));
			String[] keys = {"nickName", "t_NickName", "Sex", "t_Sex", "Constellation", "t_Constellation", "Birth", "t_Birthday",
					"oneWord", "t_OneWord", "userCity", "t_City", "Interests", "t_Interests"};
			for (int i = 0; i < keys.length; i += 2) {
				if (!q.p(keys[i]).isEmpty() || keys[i].equals("oneWord") || keys[i].equals("Interests")) u.put(keys[i + 1], q.p(keys[i]));
			}
			if (!q.p("base64Pic").isEmpty()) u.put("t_UserPic", img(q.p("base64Pic")));
			return ok(List.of(userOut(u)));
		});
		r("User", "GetUserByGuid", q -> ok(List.of(profile(user(q.p("userGuid"))))));
		r("User", "GetHotUser", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject st : where("styles", "level", "2")) {
				List<JSONObject> us = all("applies").filter(a -> a.getString("styleId").equals(st.getString("Id")) && listed(a))
						.sorted(Comparator.comparing((JSONObject a) -> d0(a.get("t_OrderNum")))
								.thenComparing(a -> d0(user(a.getString("t_UserGuid")).get("t_Charm"))).reversed())
						.limit(4).map(a -> pick(user(a.getString("t_UserGuid")), "Guid,t_NickName,t_UserPic,t_Wealth,t_Charm,t_Sex"))
						.collect(Collectors.toList());
				if (!us.isEmpty()) out.add(obj("t_StyleName", st.getString("t_StyleName"), "t_ServiceStyleId", st.getString("Id"),
						"t_StylePic", st.getString("t_StylePic"), "Users", us));
			}
			return list(out, "暂无推荐");
		});
		r("User", "UserRankList", q -> {
			String k = (q.p("charmType").equals("2") ? "t_Month" : "t_") + (q.p("type").equals("2") ? "Wealth" : "Charm");
			List<JSONObject> l = all("users").filter(u -> !"1".equals(u.getString("isMaid")))
					.sorted(Comparator.comparing((JSONObject u) -> d0(u.get(k))).reversed())
					.map(u -> pick(u, "Guid,t_UserPic,t_NickName,t_Sex,t_Wealth,t_Charm,t_MonthWealth,t_MonthCharm").fluentPut("t_CityName",
							city(u.getString("t_City"))))
					.collect(Collectors.toList());
			return page(l, q, "暂无排行");
		});
		r("User", "GetMaid", q -> list(where("users", "isMaid", "1").stream().map(this::userOut).collect(Collectors.toList()), "暂无数据"));

		r("SMS", "SendSMS", q -> {
			String m = mobile(dec(q.p("userMobile"))), type = q.p("type");
			if (type.equals("2") && first("users", "t_UserMobile", m) == null) throw no("该手机号未注册");
			String code = String.valueOf(1000 + rnd.nextInt(9000));
			L("sms").add(obj("mobile", m, "type", type, "remark", q.p("remark"), "code", code, "t_AddDate", now()));
			System.out.println("[stubserver] SMS code for " + m + " (type " + type + "): " + code);
			JSONObject o = ok("发送成功");
			o.put("code", code);
			return o;
		});

		r("Friend", "GetIsFriend", q -> ok(friends(q.p("userGuid"), q.p("friendGuid")) ? "1" : "0"));
		r("Friend", "AddRequest", q -> {
			String a = user(q.p("userGuid")).getString("Guid"), b = user(q.p("friendGuid")).getString("Guid");
			if (a.equals(b)) throw no("不能添加自己");
			if (friends(a, b)) throw no("你们已经是好友了");
			if (all("requests").anyMatch(x -> a.equals(x.getString("from")) && b.equals(x.getString("to")) && "0".equals(x.getString("t_IsPass"))))
				throw no("已发送过申请，请等待对方同意");
			L("requests").add(obj("Guid", guid(), "from", a, "to", b, "t_IsPass", "0", "t_AddDate", now()));
			return ok("好友申请已发送");
		});
		r("Friend", "NewFriendList", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			return list(newest(where("requests", "to", me), "t_AddDate").stream().map(x -> {
				JSONObject u = user(x.getString("from")), o = pick(u, "t_NickName,t_UserPic,t_Wealth,t_Charm,t_OneWord,t_Sex,t_UserMobile,t_HX");
				o.putAll(obj("Guid", x.get("Guid"), "friendGuid", u.get("Guid"), "t_UserGuid", u.get("Guid"), "t_FriendGuid", me,
						"t_IsPass", x.get("t_IsPass"), "t_CityName", city(u.getString("t_City")), "t_AddDate", x.get("t_AddDate")));
				return o;
			}).collect(Collectors.toList()), "暂无好友");
		});
		r("Friend", "RequestCount", q -> ok(String.valueOf(where("requests", "to", user(q.p("userGuid")).getString("Guid")).stream()
				.filter(x -> "0".equals(x.getString("t_IsPass"))).count())));
		r("Friend", "RequestState", q -> {
			JSONObject x = first("requests", "Guid", q.p("Guid"));
			if (x == null) throw no("申请不存在");
			if (!"0".equals(x.getString("t_IsPass"))) throw no("该申请已处理");
			if (!q.p("State").equals("1") && !q.p("State").equals("2")) throw no("参数错误");
			x.put("t_IsPass", q.p("State"));
			String a = x.getString("from"), b = x.getString("to");
			if (q.p("State").equals("1") && !friends(a, b)) {
				L("friends").add(obj("Guid", guid(), "user", a, "friend", b, "t_AddDate", now()));
				L("friends").add(obj("Guid", guid(), "user", b, "friend", a, "t_AddDate", now()));
			}
			return ok("成功");
		});
		r("Friend", "FriendList", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			return list(newest(where("friends", "user", me), "t_AddDate").stream().map(f -> {
				JSONObject u = user(f.getString("friend")), o = pick(u, "t_NickName,t_UserPic,t_Sex,t_Wealth,t_Charm,t_UserMobile,t_HX");
				o.putAll(obj("Guid", f.get("Guid"), "t_UserGuid", me, "t_FriendGuid", u.get("Guid"), "friendGuid", u.get("Guid"),
						"t_CityName", city(u.getString("t_City")), "t_IsPass", "1", "t_AddDate", f.get("t_AddDate")));
				return o;
			}).collect(Collectors.toList()), "暂无好友");
		});
		r("Friend", "DelFriend", q -> {
			String a = user(q.p("userGuid")).getString("Guid"), b = q.p("friendGuid");
			if (!L("friends").removeIf(f -> a.equals(f.getString("user")) && b.equals(f.getString("friend"))
					|| b.equals(f.getString("user")) && a.equals(f.getString("friend")))) throw no("你们还不是好友");
			return ok("删除成功");
		});
		r("Friend", "GetNOFriendList", q -> {
			String me = user(q.p("userGuid")).getString("Guid"), key = q.p("key");
			List<JSONObject> l = all("users").filter(u -> !u.getString("Guid").equals(me) && !friends(me, u.getString("Guid"))
					&& (u.getString("t_NickName").contains(key) || u.getString("t_UserMobile").contains(key))).map(u -> {
						JSONObject o = pick(u, "Guid,t_UserPic,t_NickName,t_Wealth,t_Charm,t_OneWord,t_Sex");
						o.put("t_CityName", city(u.getString("t_City")));
						return o;
					}).collect(Collectors.toList());
			return page(l, q, "没有找到相关用户");
		});
	}

	private static String mobile(String m) {
		if (!m.matches("1\\d{10}")) throw no("手机号码格式不正确");
		return m;
	}

	private void defaults(JSONObject u) {
		String[] d = {"Guid", guid(), "t_UserMobile", "", "pwd", "", "t_NickName", "", "t_Sex", "保密", "t_UserPic",
				db.getString("defaultAvatar"), "t_Wealth", "0", "t_Charm", "0", "t_MonthWealth", "0", "t_MonthCharm", "0",
				"userMoney", "0.00", "t_IsUserApprove", "0", "t_OrderNum", "0", "isMaid", "0", "t_AddDate", now()};
		for (int i = 0; i < d.length; i += 2) u.putIfAbsent(d[i], d[i + 1]);
	}

	private JSONObject create(JSONObject u) {
		defaults(u);
		L("users").add(u);
		return u;
	}

	/** USER plus the user's approved services and topics. */
	private JSONObject profile(JSONObject u) {
		JSONObject o = userOut(u);
		String g = u.getString("Guid");
		o.put("userService", where("applies", "t_UserGuid", g).stream().filter(a -> "1".equals(a.getString("state"))).map(a -> {
			JSONObject st = style(a.getString("styleId"));
			BigDecimal p = minPrice(a);
			return obj("Guid", a.get("Guid"), "t_StylePic", st.get("t_StylePic"), "t_StyleName", st.get("t_StyleName"),
					"t_StyleRemark", st.get("t_StyleRemark"), "Price", p == null ? "0" : p.stripTrailingZeros().toPlainString(),
					"t_Unit", st.get("t_Unit"), "orderNum", a.get("t_OrderNum"), "t_ServiceStyleId", st.get("Id"));
		}).collect(Collectors.toList()));
		o.put("userTopic", newest(where("topics", "t_UserGuid", g), "t_AddDate").stream()
				.map(t -> pick(t, "Guid,t_Pic,t_Contents,t_AddDate")).collect(Collectors.toList()));
		return o;
	}
}
