// Part of the replacement of the app's web service, which can't be had here (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Topic_WebService (topics, praise, gifts, "about me") and UserTalk_WebService (comments, order reviews and replies). */
class Topics extends Base {
	Topics(StubServer s) {
		super(s);
		r("Topic", "TopicList", q -> page(feed(q, t -> true), q, "暂无动态"));
		r("Topic", "FriendTopicList", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			return page(feed(q, t -> me.equals(t.getString("t_UserGuid")) || friends(me, t.getString("t_UserGuid"))), q, "暂无动态");
		});
		r("Topic", "MyTopicList", q -> {
			String owner = q.p("friendUserGuid").isEmpty() ? q.p("userGuid") : q.p("friendUserGuid");
			return page(newest(where("topics", "t_UserGuid", user(owner).getString("Guid")), "t_AddDate").stream()
					.map(t -> action(t, q.p("userGuid"))).collect(Collectors.toList()), q, "暂无动态");
		});
		r("Topic", "TopicView", q -> {
			JSONObject t = topic(q.p("guid")), a = action(t, q.p("userGuid"));
			String g = t.getString("Guid");
			a.put("Praise", newest(where("praises", "topic", g), "t_AddDate").stream().map(p -> {
				JSONObject u = user(p.getString("user"));
				return obj("PraiseUserGuid", u.get("Guid"), "PraiseUserPic", u.get("t_UserPic"), "PraiseUserNickName",
						u.get("t_NickName"), "PraiseUserMobile", u.get("t_UserMobile"));
			}).collect(Collectors.toList()));
			a.put("Gift", newest(where("gifts", "topic", g), "t_AddDate").stream()
					.map(x -> obj("GiftUserGuid", x.get("from"), "GiftUserPic", user(x.getString("from")).get("t_UserPic")))
					.collect(Collectors.toList()));
			return ok(List.of(a));
		});
		r("Topic", "AddTopic", q -> {
			JSONObject u = user(q.p("userGuid"));
			if (q.p("contents").isEmpty()) throw no("请输入动态内容");
			L("topics").add(obj("Guid", guid(), "t_UserGuid", u.get("Guid"), "t_Contents", q.p("contents"), "t_Pic", img(q.p("pic")),
					"t_AddDate", now(), "t_Recommand", "0"));
			return ok("发布成功");
		});
		r("Topic", "DelTopic", q -> {
			List<String> gs = Arrays.asList(q.p("Guids").split(","));
			if (!L("topics").removeIf(t -> gs.contains(t.getString("Guid")))) throw no("删除失败");
			L("praises").removeIf(x -> gs.contains(x.getString("topic")));
			L("gifts").removeIf(x -> gs.contains(x.getString("topic")));
			L("talks").removeIf(x -> gs.contains(x.getString("associate")));
			L("events").removeIf(x -> gs.contains(x.getString("topic")));
			return ok("删除成功");
		});
		r("Topic", "AddOrCancelPraise", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			JSONObject t = topic(q.p("topicGuid"));
			String g = t.getString("Guid");
			if (L("praises").removeIf(p -> g.equals(p.getString("topic")) && me.equals(p.getString("user")))) return ok("取消赞");
			L("praises").add(obj("topic", g, "user", me, "t_AddDate", now()));
			event(t, me);
			return ok("已赞");
		});
		r("Topic", "SendGift", q -> {
			JSONObject from = user(q.p("userGuid")), to = user(q.p("touserGuid"));
			int n = q.i("giftCount", 0);
			BigDecimal price = num(q.p("giftPrice"));
			if (n <= 0 || price == null || price.signum() <= 0 || q.p("giftName").isEmpty()) throw no("礼物信息有误");
			JSONObject t = q.p("topicGuid").isEmpty() ? null : topic(q.p("topicGuid"));
			BigDecimal total = price.multiply(BigDecimal.valueOf(n));
			add(to, "t_Charm", total);
			add(to, "t_MonthCharm", total);
			add(from, "t_Wealth", total);
			add(from, "t_MonthWealth", total);
			String me = from.getString("Guid");
			L("gifts").add(obj("Guid", guid(), "from", me, "to", to.get("Guid"), "topic", t == null ? "" : t.get("Guid"),
					"name", q.p("giftName"), "count", String.valueOf(n), "price", q.p("giftPrice"), "t_AddDate", now()));
			if (t != null) {
				L("talks").add(obj("Guid", guid(), "type", "gift", "t_FromUserGuid", me, "toUserGuid", "", "associate", t.get("Guid"),
						"t_Contents", "送出了" + q.p("giftName") + "×" + n, "t_Star", "0", "pic", "", "t_Date", now()));
				event(t, me);
			}
			return ok("赠送成功");
		});
		r("Topic", "GetTopicMessCount", q -> {
			List<JSONObject> ev = newest(unread(user(q.p("userGuid")).getString("Guid")), "t_AddDate");
			Set<String> gs = new LinkedHashSet<>();
			ev.forEach(e -> gs.add(e.getString("topic")));
			return ok(List.of(obj("Counts", String.valueOf(ev.size()), "userPic",
					ev.isEmpty() ? "" : user(ev.get(0).getString("actor")).get("t_UserPic"), "topicGuids", String.join(",", gs))));
		});
		r("Topic", "TopicMessList", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			List<String> gs = Arrays.asList(q.p("topicGuids").split(","));
			for (JSONObject e : where("events", "owner", me)) if (gs.contains(e.getString("topic"))) e.put("read", "1");
			List<JSONObject> l = new ArrayList<>();
			for (String g : gs) {
				JSONObject t = first("topics", "Guid", g);
				if (t != null) l.add(action(t, me));
			}
			return page(l, q, "暂无消息");
		});

		r("UserTalk", "AddTalk", q -> {
			String me = user(q.p("fromUserGuid")).getString("Guid"), c = q.p("fromContent"), to = q.p("toUserGuid");
			if (c.isEmpty()) throw no("请输入内容");
			if (q.p("type").equals("1")) {
				JSONObject t = topic(q.p("associateGuid"));
				if (!to.isEmpty()) user(to);
				L("talks").add(obj("Guid", guid(), "type", "topic", "t_FromUserGuid", me, "toUserGuid", to, "associate", t.get("Guid"),
						"t_Contents", c, "t_Star", "0", "pic", "", "t_Date", now()));
				event(t, me);
				if (!to.isEmpty() && !to.equals(t.getString("t_UserGuid")) && !to.equals(me))
					L("events").add(obj("owner", to, "actor", me, "topic", t.get("Guid"), "read", "0", "t_AddDate", now()));
				return ok("评论成功");
			}
			if (!q.p("type").equals("0")) throw no("参数错误");
			JSONObject o = first("orders", "Guid", q.p("associateGuid"));
			if (o == null) throw no("订单不存在");
			JSONObject review = review(o.getString("Guid"));
			// Pingjia (the buyer's review, toUserGuid = the provider) or HuifuPingjia (the provider's reply, toUserGuid = the buyer).
			if (me.equals(o.getString("t_UserGuid"))) {
				if (!"4".equals(o.getString("t_OrderState")) || review != null) throw no("该订单不能评价");
				int st = q.i("Stars", 0);
				if (st < 1 || st > 5) throw no("请选择评分");
				L("talks").add(obj("Guid", guid(), "type", "review", "t_FromUserGuid", me, "toUserGuid", to, "associate", o.get("Guid"),
						"apply", o.get("apply"), "t_Contents", c, "t_Star", String.valueOf(st), "pic", "", "t_Date", now()));
				o.put("isTalk", "1");
				return ok("评价成功");
			}
			if (!me.equals(o.getString("provider"))) throw no("只有服务者可以回复");
			if (review == null || "1".equals(o.getString("isReply"))) throw no("该评价不能回复");
			L("talks").add(obj("Guid", guid(), "type", "reply", "t_FromUserGuid", me, "toUserGuid", to, "associate", o.get("Guid"),
					"t_Contents", c, "t_Star", "0", "pic", img(q.p("associatePic")), "t_Date", now()));
			o.put("isReply", "1");
			return ok("回复成功");
		});
		r("UserTalk", "GetTalk", q -> {
			String g = q.p("associateGuid");
			if (!q.p("type").equals("1"))
				return page(newest(where("talks", "associate", g), "t_Date").stream().map(this::talk).collect(Collectors.toList()), q, "暂无评论");
			return page(newest(reviews(g), "t_Date").stream().map(t -> {
				JSONObject o = talk(t);
				o.put("t_AssociateGuid", t.get("associate"));
				o.put("strReply", all("talks").filter(x -> "reply".equals(x.getString("type")) && t.get("associate").equals(x.get("associate")))
						.map(x -> obj("t_Contents", x.get("t_Contents"), "Pic",
								empty(x.getString("pic")) ? List.of() : List.of(obj("t_PicUrl", x.get("pic")))))
						.collect(Collectors.toList()));
				return o;
			}).collect(Collectors.toList()), q, "暂无评价");
		});
		r("UserTalk", "GetTalkCount", q -> {
			List<JSONObject> l = q.p("type").equals("1") ? reviews(q.p("associateGuid")) : where("talks", "associate", q.p("associateGuid"));
			BigDecimal sum = l.stream().map(t -> d0(t.get("t_Star"))).reduce(BigDecimal.ZERO, BigDecimal::add);
			return ok(List.of(obj("count", String.valueOf(l.size()), "star",
					l.isEmpty() ? "0" : sum.divide(BigDecimal.valueOf(l.size()), 1, RoundingMode.HALF_UP).toPlainString())));
		});
		r("UserTalk", "GetTalkByOrderGuid", q -> {
			JSONObject t = review(q.p("orderGuid"));
			if (t == null) throw no("暂无评价");
			JSONObject u = user(t.getString("t_FromUserGuid"));
			return ok(List.of(obj("t_Contents", t.get("t_Contents"), "t_NickName", u.get("t_NickName"), "toUserPic", u.get("t_UserPic"),
					"t_Star", t.get("t_Star"))));
		});
	}

	private JSONObject topic(String g) {
		JSONObject t = first("topics", "Guid", g);
		if (t == null) throw no("该动态已删除");
		return t;
	}

	/** Pinned topics first, each part newest first. */
	private List<JSONObject> feed(Base.Q q, Predicate<JSONObject> f) {
		List<JSONObject> l = newest(L("topics"), "t_AddDate").stream().filter(f).collect(Collectors.toList());
		l.sort(Comparator.comparing(t -> !"2".equals(t.getString("t_Recommand"))));
		return l.stream().map(t -> action(t, q.p("userGuid"))).collect(Collectors.toList());
	}

	JSONObject action(JSONObject t, String viewer) {
		String g = t.getString("Guid");
		JSONObject a = user(t.getString("t_UserGuid"));
		return obj("Guid", g, "t_UserGuid", a.get("Guid"), "t_UserPic", a.get("t_UserPic"), "t_NickName", a.get("t_NickName"),
				"t_CityName", city(a.getString("t_City")), "t_Recommand", t.get("t_Recommand"), "t_AddDate", t.get("t_AddDate"),
				"t_Wealth", a.get("t_Wealth"), "t_Charm", a.get("t_Charm"), "t_Pic", t.get("t_Pic"), "t_Contents", t.get("t_Contents"),
				"GiftCount", String.valueOf(where("gifts", "topic", g).size()),
				"PraiseCount", String.valueOf(where("praises", "topic", g).size()),
				"TalkCount", String.valueOf(where("talks", "associate", g).size()),
				"isPraise", all("praises").anyMatch(p -> g.equals(p.getString("topic")) && viewer.equals(p.getString("user"))) ? "1" : "0",
				"isFriend", friends(viewer, a.getString("Guid")) ? "1" : "0");
	}

	/** An "about me" event for the topic's author. */
	private void event(JSONObject t, String actor) {
		if (!actor.equals(t.getString("t_UserGuid")))
			L("events").add(obj("owner", t.get("t_UserGuid"), "actor", actor, "topic", t.get("Guid"), "read", "0", "t_AddDate", now()));
	}

	private List<JSONObject> unread(String me) {
		return where("events", "owner", me).stream().filter(e -> "0".equals(e.getString("read"))).collect(Collectors.toList());
	}

	private List<JSONObject> reviews(String applyGuid) {
		return all("talks").filter(t -> "review".equals(t.getString("type")) && applyGuid.equals(t.getString("apply")))
				.collect(Collectors.toList());
	}

	private JSONObject review(String orderGuid) {
		return all("talks").filter(t -> "review".equals(t.getString("type")) && orderGuid.equals(t.getString("associate")))
				.findFirst().orElse(null);
	}

	private JSONObject talk(JSONObject t) {
		JSONObject f = user(t.getString("t_FromUserGuid")), to = empty(t.getString("toUserGuid")) ? null
				: first("users", "Guid", t.getString("toUserGuid"));
		return obj("Guid", t.get("Guid"), "t_FromUserGuid", f.get("Guid"), "t_Contents", t.get("t_Contents"), "t_UserPic",
				f.get("t_UserPic"), "t_NickName", f.get("t_NickName"), "t_Date", t.get("t_Date"), "toNickName",
				to == null ? "" : to.get("t_NickName"), "t_Star", d0(t.get("t_Star")).intValue());
	}
}
