// Part of the replacement of the app's web service, which can't be had here (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

/**
 * UserAccount (balance, payments, wallet, withdrawals), Bank/UserBank/UserALiPay, UserApprove, Notice, City, FeedBack,
 * Complain, UserAppeal, HistoryPush, Message, DayPic and the /admin/ routes.
 */
class Misc extends Base {
	Misc(StubServer s, Services sv) {
		super(s);
		r("UserAccount", "GetAccount", q -> ok(user(q.p("userGuid")).get("userMoney")));
		r("UserAccount", "ReduceAccount", q -> {
			JSONObject u = user(q.p("userGuid"));
			String me = u.getString("Guid"), no = q.p("accountNo"), remark = dec(q.p("remark"));
			BigDecimal m = num(dec(q.p("reduceReward")));
			if (m == null || m.signum() <= 0) throw no("金额有误");
			JSONObject o = no.isEmpty() ? null : first("orders", "t_OrderNo", no);
			if (!no.isEmpty() && (o == null || !me.equals(o.getString("t_UserGuid")))) throw no("订单不存在");
			if (o != null && !"0".equals(o.getString("t_OrderState"))) throw no("该订单已支付");
			if (o != null && m.compareTo(d0(o.get("t_OrderMoney"))) != 0) throw no("支付金额与订单金额不符");
			if (m.compareTo(d0(u.get("userMoney"))) > 0) throw no("余额不足，请先充值");
			account(u, BigDecimal.ZERO, m, remark, no);
			if (o != null) {
				o.put("t_OrderState", "1");
				o.put("t_PayType", "1");
				push(o.getString("provider"), "2", "新订单", u.getString("t_NickName") + "向你下了订单：" + o.getString("t_OrderName"));
			}
			return ok("支付成功");
		});
		r("UserAccount", "AccountList", q -> {
			JSONObject u = user(q.p("userGuid"));
			return page(newest(where("accounts", "t_UserGuid", u.getString("Guid")), "t_AddDate").stream().map(a -> {
				JSONObject o = pick(a, "Guid,t_AccountNO,t_UserGuid,t_AddReward,t_ReduceReward,t_Reward,t_Remark,t_AddDate,t_DelState");
				o.putAll(pick(u, "t_UserMobile,t_RealName,t_UserPic"));
				return o;
			}).collect(Collectors.toList()), q, "暂无明细");
		});
		s.routes.put("/webservice/UserAccount_WebService.asmx/GetUseAccount", q -> ok(user(q.p("userGuid")).get("userMoney")));
		r("Withdrawal", "AddWithdrawal", q -> {
			JSONObject u = user(q.p("userGuid"));
			String me = u.getString("Guid"), bank = q.p("bankGuid"), ali = q.p("alipayGuid");
			if (!"1".equals(u.getString("t_IsUserApprove"))) throw no("请先完成实名认证");
			BigDecimal m = num(q.p("money"));
			if (m == null || m.signum() <= 0) throw no("请输入正确的金额");
			if (m.compareTo(d0(u.get("userMoney"))) > 0) throw no("超出可提现金额");
			JSONObject to = bank.isEmpty() == ali.isEmpty() ? null : bank.isEmpty() ? first("alipays", "Guid", ali) : first("cards", "Guid", bank);
			if (to == null || !me.equals(to.getString("user"))) throw no("请选择提现账户");
			L("withdrawals").add(obj("Guid", guid(), "user", me, "money", money(m), "bankGuid", bank, "alipayGuid", ali, "state", "0",
					"t_AddDate", now()));
			account(u, BigDecimal.ZERO, m, "提现", "");
			return ok("提现申请已提交");
		});

		r("Bank", "GetBank", q -> list(L("banks"), "暂无数据"));
		r("UserBank", "GetUserBank", q -> {
			JSONObject c = first("cards", "user", user(q.p("userGuid")).getString("Guid"));
			if (c == null) throw no("未绑定银行卡");
			JSONObject o = pick(c, "Guid,t_BankId,t_BankNo,t_BankUser");
			o.put("t_BankName", first("banks", "Id", c.getString("t_BankId")).get("t_BankName"));
			return ok(List.of(o));
		});
		r("UserBank", "AddOrModifyBank", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			if (first("banks", "Id", q.p("bankId")) == null) throw no("请选择银行");
			if (q.p("cardUser").isEmpty()) throw no("请输入持卡人姓名");
			if (!q.p("bankCardNO").matches("\\d{12,19}")) throw no("银行卡号格式不正确");
			JSONObject c = bind("cards", me, q);
			c.putAll(obj("t_BankId", q.p("bankId"), "t_BankNo", q.p("bankCardNO"), "t_BankUser", q.p("cardUser")));
			return ok(q.p("type").equals("1") ? "绑定成功" : "修改成功");
		});
		r("UserALiPay", "GetUserALiPay", q -> {
			JSONObject c = first("alipays", "user", user(q.p("userGuid")).getString("Guid"));
			if (c == null) throw no("未绑定支付宝");
			return ok(List.of(pick(c, "Guid,t_AlipayNo,t_AlipayUser")));
		});
		r("UserALiPay", "AddOrModifyALiPay", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			if (q.p("alipayNo").isEmpty() || q.p("alipayUser").isEmpty()) throw no("请输入支付宝账号和姓名");
			bind("alipays", me, q).putAll(obj("t_AlipayNo", q.p("alipayNo"), "t_AlipayUser", q.p("alipayUser")));
			return ok(q.p("type").equals("1") ? "绑定成功" : "修改成功");
		});

		r("UserApprove", "AddApprove", q -> {
			JSONObject u = user(q.p("userGuid"));
			if ("1".equals(u.getString("t_IsUserApprove"))) throw no("已通过实名认证");
			if ("3".equals(u.getString("t_IsUserApprove"))) throw no("认证审核中，请耐心等待");
			if (q.p("realName").isEmpty()) throw no("请输入真实姓名");
			if (!q.p("IdCardNO").matches("\\d{17}[\\dXx]")) throw no("身份证号格式不正确");
			L("approvals").add(obj("Guid", guid(), "userGuid", u.get("Guid"), "realName", q.p("realName"), "IdCardNO", q.p("IdCardNO"),
					"IdCardPic", img(q.p("IdCardPic")), "reason", "", "t_AddDate", now()));
			u.put("t_IsUserApprove", "3");
			return ok("提交成功");
		});
		r("UserApprove", "NoPassReason", q -> ok(approval(q.p("userGuid")).get("reason")));

		r("Notice", "GetNotice", q -> list(newest(where("notices", "styleName", q.p("styleName")), "t_AddDate").stream()
				.map(n -> obj("Id", n.get("Id"), "t_Title", n.get("t_Title"), "t_Pic", n.get("t_Pic"), "t_AddDate", n.get("t_AddDate"),
						"t_Contents", Base64.getEncoder().encodeToString(n.getString("html").getBytes(StandardCharsets.UTF_8))))
				.collect(Collectors.toList()), "暂无公告"));
		r("City", "GetCity", q -> list(L("cities"), "暂无城市"));
		r("FeedBack", "AddFeedBack", q -> {
			if (q.p("contents").isEmpty()) throw no("请输入反馈内容");
			L("feedbacks").add(obj("Guid", guid(), "userGuid", q.p("userGuid"), "title", q.p("title"), "contents", q.p("contents"),
					"pic", img(q.p("pics")), "t_AddDate", now()));
			return ok("提交成功");
		});
		r("Complain", "AddComplain", q -> {
			String me = user(q.p("userGuid")).getString("Guid"), who = user(q.p("cUserGuid")).getString("Guid");
			if (q.p("reason").isEmpty()) throw no("请选择举报原因");
			L("complaints").add(obj("Guid", guid(), "userGuid", me, "cUserGuid", who, "reason", q.p("reason"), "remark", q.p("remark"),
					"pics", pics(q.p("pics")), "t_AddDate", now()));
			return ok("举报成功，我们会尽快处理");
		});
		r("UserAppeal", "AddAppeal", q -> {
			String me = user(q.p("fromUserGuid")).getString("Guid"), to = q.p("toUserGuid");
			JSONObject o = first("orders", "Guid", q.p("orderGuid"));
			if (o == null) throw no("订单不存在");
			String b = o.getString("t_UserGuid"), p = o.getString("provider"), st = o.getString("t_OrderState");
			if (!(me.equals(b) && to.equals(p) || me.equals(p) && to.equals(b))) throw no("无权申诉该订单");
			if (!st.equals("2") && !st.equals("3") && !st.equals("7")) throw no("该订单不能申诉");
			if (q.p("fromContent").isEmpty()) throw no("请填写申诉内容");
			L("appeals").add(obj("Guid", guid(), "t_OrderGuid", o.get("Guid"), "t_FromUserGuid", me, "t_ToUserGuid", to, "t_SolutionId", "",
					"t_SolutionName", "", "t_Contents", q.p("fromContent"), "t_Date", now(), "t_ToIsAgree", "0", "t_FromIsAgree", "0",
					"Pic", pics(q.p("associatePic"))));
			o.put("t_OrderState", "7");
			push(to, "2", "订单申诉", "订单" + o.getString("t_OrderName") + "有新的申诉消息");
			return ok("提交成功");
		});
		r("UserAppeal", "GetAppeal", q -> page(where("appeals", "t_OrderGuid", q.p("orderGuid")).stream().map(a -> {
			JSONObject f = user(a.getString("t_FromUserGuid")), t = user(a.getString("t_ToUserGuid"));
			JSONObject o = pick(a, "Guid,t_OrderGuid,t_FromUserGuid,t_ToUserGuid,t_SolutionId,t_SolutionName,t_Contents,t_Date,"
					+ "t_ToIsAgree,t_FromIsAgree,Pic");
			o.putAll(pick(f, "t_UserMobile,t_NickName,t_UserPic,t_Charm,t_Wealth"));
			o.putAll(obj("toUserPic", t.get("t_UserPic"), "toNickName", t.get("t_NickName")));
			return o;
		}).collect(Collectors.toList()), q, "暂无回复"));

		/*
		 * Messages tab (FragmentFourth) and OfficiaiNoticeActivity. Messages are official posts (t_Style, e.g. "官方播报"), for one
		 * user or for everyone; pushes are type "2" notifications (order events) and "3" warnings, for one user.
		 *   GetMessage      userGuid, Page, pageSize -> [{Guid, t_AddDate, t_Title, t_Contents, t_Style, ifRead "0"|"1", json, t_Pic}]
		 *   GetView         userGuid, guid -> [that message] (marks it read)
		 *   Edit            userGuid, guid -> marks that message read
		 *   IsRead          userGuid -> result = number of unread messages ("0" = none)
		 *   Readed          userGuid, style -> marks the messages of that t_Style read
		 *   DelMessage      userGuid, style -> hides the messages of that t_Style from the user; or userGuid, type "2"|"3" -> deletes those pushes
		 *   GetHistoryPush  userGuid, type "2"|"3", Page, pageSize -> [{Guid, t_Title, t_Alert, t_Date, t_Type, isRead "0"|"1"}]
		 *   GetMessageCount userGuid, type ("2"|"3"|"" = both) -> result = number of unread pushes
		 *   EditRead        guid (the user's Guid), type -> marks those pushes read
		 */
		r("Message", "GetMessage", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			return page(msgs(me).stream().map(m -> msg(m, me)).collect(Collectors.toList()), q, "暂无消息");
		});
		r("Message", "GetView", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			JSONObject m = msgs(me).stream().filter(x -> x.getString("Guid").equals(q.p("guid"))).findFirst().orElseThrow(() -> no("消息不存在"));
			mark(m, "readBy", me);
			return ok(List.of(msg(m, me)));
		});
		r("Message", "Edit", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			msgs(me).stream().filter(x -> x.getString("Guid").equals(q.p("guid"))).forEach(m -> mark(m, "readBy", me));
			return ok("成功");
		});
		r("Message", "IsRead", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			return ok(String.valueOf(msgs(me).stream().filter(m -> !set(m, "readBy").contains(me)).count()));
		});
		r("Message", "Readed", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			msgs(me).stream().filter(m -> q.p("style").equals(m.getString("t_Style"))).forEach(m -> mark(m, "readBy", me));
			return ok("成功");
		});
		r("Message", "DelMessage", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			if (!q.p("type").isEmpty()) L("pushes").removeIf(x -> me.equals(x.getString("user")) && q.p("type").equals(x.getString("type")));
			else msgs(me).stream().filter(m -> q.p("style").equals(m.getString("t_Style"))).forEach(m -> mark(m, "delBy", me));
			return ok("删除成功");
		});
		r("HistoryPush", "GetHistoryPush", q -> page(pushes(q.p("userGuid"), q.p("type")).stream()
				.map(x -> obj("Guid", x.get("Guid"), "t_Title", x.get("t_Title"), "t_Alert", x.get("t_Alert"), "t_Date", x.get("t_Date"),
						"t_Type", x.get("type"), "isRead", x.get("read")))
				.collect(Collectors.toList()), q, "暂无通知"));
		r("HistoryPush", "GetMessageCount", q -> ok(String.valueOf(pushes(q.p("userGuid"), q.p("type")).stream()
				.filter(x -> "0".equals(x.getString("read"))).count())));
		r("HistoryPush", "EditRead", q -> {
			pushes(q.p("guid"), q.p("type")).forEach(x -> x.put("read", "1"));
			return ok("成功");
		});
		/*
		 * GetUserDayPic (SignInActivity): userGuid. Signs the user in for today (once a day); result [{Guid, t_Pic (the day's
		 * picture), t_Contents (the day's line), t_Date (today "yyyy-MM-dd"), isSign ("0" signed in now | "1" already today),
		 * t_SignCount (days signed in so far)}].
		 */
		r("DayPic", "GetUserDayPic", q -> {
			String me = user(q.p("userGuid")).getString("Guid"), day = LocalDate.now().toString();
			boolean had = all("signs").anyMatch(x -> me.equals(x.getString("user")) && day.equals(x.getString("day")));
			if (!had) L("signs").add(obj("user", me, "day", day));
			JSONObject p = L("dayPics").get(LocalDate.now().getDayOfYear() % L("dayPics").size());
			return ok(List.of(obj("Guid", guid(), "t_Pic", p.get("t_Pic"), "t_Contents", p.get("t_Contents"), "t_Date", day,
					"isSign", had ? "1" : "0", "t_SignCount", String.valueOf(where("signs", "user", me).size()))));
		});

		admin("approveApply", q -> {
			JSONObject a = q.p("guid").isEmpty() ? sv.app(q.p("userGuid"), q.p("styleId")) : first("applies", "Guid", q.p("guid"));
			if (a == null) throw no("申请不存在");
			boolean pass = q.p("pass").equals("1");
			a.put("state", pass ? "1" : "2");
			a.put("reason", pass ? "" : q.p("reason").isEmpty() ? "资料不符合要求" : q.p("reason"));
			if (!pass) a.put("t_IsReceive", "0");
			push(a.getString("t_UserGuid"), "2", "服务审核", pass ? "你的服务申请已通过审核" : "你的服务申请未通过：" + a.getString("reason"));
			return ok(a.get("state"));
		});
		admin("approveUser", q -> {
			JSONObject u = user(q.p("userGuid")), a = approval(q.p("userGuid"));
			boolean pass = q.p("pass").equals("1");
			u.put("t_IsUserApprove", pass ? "1" : "2");
			if (pass) u.put("t_RealName", a.get("realName"));
			a.put("reason", pass ? "" : q.p("reason").isEmpty() ? "资料不符合要求" : q.p("reason"));
			return ok(u.get("t_IsUserApprove"));
		});
		admin("topup", q -> {
			JSONObject u = user(q.p("userGuid"));
			BigDecimal m = num(q.p("money"));
			if (m == null || m.signum() <= 0) throw no("金额有误");
			account(u, m, BigDecimal.ZERO, "充值", "");
			return ok(u.get("userMoney"));
		});
		admin("answerAppeal", q -> {
			JSONObject o = first("orders", "Guid", q.p("orderGuid"));
			List<JSONObject> l = where("appeals", "t_OrderGuid", q.p("orderGuid"));
			if (o == null || l.isEmpty()) throw no("申诉不存在");
			l.get(0).putAll(obj("t_SolutionId", "1", "t_SolutionName", q.p("text")));
			String st = q.p("state");
			if ((st.equals("4") || st.equals("5")) && "7".equals(o.getString("t_OrderState"))) sv.move(o, st);
			return ok(o.get("t_OrderState"));
		});
		admin("warn", q -> {
			push(user(q.p("userGuid")).getString("Guid"), "3", q.p("title"), q.p("text"));
			return ok("成功");
		});
	}

	private void admin(String name, H h) {
		s.routes.put("/admin/" + name, h);
	}

	/** type "1" binds a new account (one per user), "2" changes the bound one named by guid. */
	private JSONObject bind(String c, String me, Q q) {
		JSONObject x = first(c, "user", me);
		if (q.p("type").equals("1")) {
			if (x != null) throw no("已绑定，请使用修改");
			L(c).add(x = obj("Guid", guid(), "user", me));
		} else if (x == null || !x.getString("Guid").equals(q.p("guid"))) throw no("未找到绑定信息");
		return x;
	}

	private JSONObject approval(String user) {
		List<JSONObject> l = where("approvals", "userGuid", user);
		if (l.isEmpty()) throw no("暂无认证记录");
		return l.get(l.size() - 1);
	}

	/** Comma-joined base64 images stored as [{t_Remark, t_PicUrl}]. */
	private List<JSONObject> pics(String v) {
		List<JSONObject> l = new ArrayList<>();
		for (String b : v.split(",")) if (!b.trim().isEmpty()) l.add(obj("t_Remark", "", "t_PicUrl", img(b)));
		return l;
	}

	private JSONArray set(JSONObject m, String k) {
		JSONArray a = m.getJSONArray(k);
		if (a == null) m.put(k, a = new JSONArray());
		return a;
	}

	private void mark(JSONObject m, String k, String me) {
		if (!set(m, k).contains(me)) set(m, k).add(me);
	}

	private List<JSONObject> msgs(String me) {
		return newest(L("messages"), "t_AddDate").stream().filter(m -> (empty(m.getString("user")) || me.equals(m.getString("user")))
				&& !set(m, "delBy").contains(me)).collect(Collectors.toList());
	}

	private JSONObject msg(JSONObject m, String me) {
		JSONObject o = pick(m, "Guid,t_AddDate,t_Title,t_Contents,t_Style,json,t_Pic");
		o.put("ifRead", set(m, "readBy").contains(me) ? "1" : "0");
		return o;
	}

	private List<JSONObject> pushes(String user, String type) {
		String me = user(user).getString("Guid");
		return newest(where("pushes", "user", me), "t_Date").stream().filter(x -> type.isEmpty() || type.equals(x.getString("type")))
				.collect(Collectors.toList());
	}
}
