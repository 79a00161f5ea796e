// Part of the replacement of the app's web service, which can't be had here (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** ServiceStyle_WebService, QApply_WebService (applications), ReceiveSet_WebService (order-taking) and UserOrder_WebService. */
class Services extends Base {
	static final String PRICE = "t_OverTime,t_Price,t_IsMargin,t_SafeMargin,t_EfficiencyMargin,t_OrderCityId,t_CityName";
	static final String SEV = "Id,t_fId,t_SortIndex,t_StylePic,t_AddDate,t_DelState,t_StyleName,t_StyleRemark";
	static final String WORK = "Id,t_StyleName,t_StylePic,t_Tips,t_Notice";

	Services(StubServer s) {
		super(s);
		r("ServiceStyle", "GetStyle", q -> list(sub("0").stream().map(a -> {
			JSONObject o = pick(a, "Id,t_StyleName,t_StylePic");
			o.put("children", sub(a.getString("Id")).stream().map(b -> pick(b, "Id,t_StyleName,t_StylePic")).collect(Collectors.toList()));
			return o;
		}).collect(Collectors.toList()), "暂无分类"));
		r("ServiceStyle", "GetStyleByfID", q -> list(sub(q.p("fid")).stream().filter(a -> "3".equals(a.getString("level"))).map(a -> {
			JSONObject o = sev(a);
			o.put("children", sub(a.getString("Id")).stream().map(this::sev).collect(Collectors.toList()));
			return o;
		}).collect(Collectors.toList()), "暂无数据"));

		r("QApply", "GetSecServiceStyle", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			return list(sub("0").stream().map(a -> {
				JSONObject o = pick(a, WORK);
				o.put("children", sub(a.getString("Id")).stream().map(b -> {
					JSONObject c = pick(b, WORK), ap = app(me, b.getString("Id"));
					c.put("state", ap == null ? "" : ap.get("state"));
					return c;
				}).collect(Collectors.toList()));
				return o;
			}).collect(Collectors.toList()), "暂无数据");
		});
		r("QApply", "GetIsReceive", q -> {
			JSONObject a = app(user(q.p("userGuid")).getString("Guid"), q.p("secStyleId"));
			return ok(a != null && "1".equals(a.getString("t_IsReceive")) ? "1" : "0");
		});
		r("QApply", "AddQApplyVersion2", q -> {
			String me = user(q.p("userGuid")).getString("Guid"), sid = q.p("styleId");
			if (!"2".equals(style(sid).getString("level"))) throw no("服务类别不存在");
			JSONObject old = app(me, sid);
			if (q.p("method").equals("add") && old != null) throw no("已提交过该服务的申请");
			if (!q.p("method").equals("add") && old == null) throw no("申请不存在");
			if (old != null && "1".equals(old.getString("t_IsReceive"))) throw no("请在接单设置为关闭状态下进行操作");
			List<JSONObject> in = JSON.parseArray(q.p("QApplyItemJson").isEmpty() ? "[]" : q.p("QApplyItemJson"), JSONObject.class);
			List<JSONObject> sons = JSON.parseArray(q.p("QApplySonItemJson").isEmpty() ? "[]" : q.p("QApplySonItemJson"), JSONObject.class);
			if (in.isEmpty()) throw no("请添加服务项目");
			String pic = q.p("base64Pic").isEmpty() ? (old == null ? "" : old.getString("t_Pic")) : img(q.p("base64Pic"));
			if (pic.isEmpty()) throw no("请上传展示图片");
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject it : in) {
				String son = it.getString("t_SonServiceStyleId") == null ? "" : it.getString("t_SonServiceStyleId");
				if (son.isEmpty() ? empty(it.getString("t_ServiceName")) : !sid.equals(style(son).getString("t_fId"))) throw no("请填写服务项目");
				JSONObject o = obj("Guid", guid(), "t_SonServiceStyleId", son, "t_ServiceName", it.get("t_ServiceName"), "t_Pic",
						img(it.getString("t_Pic")), "t_AddDate", now());
				o.putAll(prices());
				o.put("SonItems", sons.stream().filter(x -> !son.isEmpty() && son.equals(x.getString("t_SonServiceStyleId"))).map(x -> {
					JSONObject y = obj("Guid", guid(), "t_sItemId", x.get("t_sItemId"), "t_eItemId", x.get("t_eItemId"));
					style(y.getString("t_sItemId"));
					style(y.getString("t_eItemId"));
					y.putAll(prices());
					return y;
				}).collect(Collectors.toList()));
				items.add(o);
			}
			JSONObject a = obj("Guid", old == null ? guid() : old.get("Guid"), "t_UserGuid", me, "styleId", sid, "t_Remark", q.p("Remark"),
					"t_Audio", q.p("Audio").isEmpty() ? (old == null ? "" : old.get("t_Audio")) : media(q.p("Audio")), "t_Pic", pic,
					"state", "0", "reason", "", "t_IsReceive", "0", "t_IsSet", "F", "t_OrderNum", old == null ? "0" : old.get("t_OrderNum"),
					"t_AddDate", now(), "items", items);
			if (old != null) L("applies").set(L("applies").indexOf(old), a);
			else L("applies").add(a);
			return ok("上传成功");
		});
		r("QApply", "GetReason", q -> {
			JSONObject a = app(q.p("userGuid"), q.p("serviceId"));
			if (a == null) throw no("申请不存在");
			return ok(a.get("reason"));
		});
		r("QApply", "EditReceive", q -> {
			JSONObject a = first("applies", "Guid", q.p("guid"));
			if (a == null || !a.getString("t_UserGuid").equals(q.p("userGuid"))) throw no("服务不存在");
			if (q.p("type").equals("1") && !"1".equals(a.getString("state"))) throw no("服务未通过审核，不能接单");
			a.put("t_IsReceive", q.p("type").equals("1") ? "1" : "0");
			return ok("成功");
		});

		r("ReceiveSet", "GetSecReceiveStyle", q -> {
			String me = user(q.p("userGuid")).getString("Guid");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : sub("0")) {
				List<JSONObject> ch = new ArrayList<>();
				for (JSONObject b : sub(a.getString("Id"))) {
					JSONObject ap = app(me, b.getString("Id"));
					if (ap != null && "1".equals(ap.getString("state"))) ch.add(obj("t_ServiceStyleId", b.get("Id"), "t_QApplyGuid",
							ap.get("Guid"), "t_StylePic", b.get("t_StylePic"), "t_StyleName", b.get("t_StyleName"), "t_PriceArea",
							b.get("t_PriceArea"), "t_Unit", b.get("t_Unit"), "t_IsReceive", ap.get("t_IsReceive"), "t_IsSet", ap.get("t_IsSet"),
							"t_MouldID", b.get("t_MouldID")));
				}
				JSONObject o = pick(a, "Id,t_StylePic,t_StyleName,t_PriceArea,t_Unit");
				o.put("children", ch);
				if (!ch.isEmpty()) out.add(o);
			}
			return list(out, "暂无通过审核的服务");
		});
		r("ReceiveSet", "GetReceiveSet", q -> {
			JSONObject a = app(q.p("userGuid"), q.p("serviceStyleId"));
			if (a == null) throw no("暂无服务项目");
			return list(kids(a, "items").stream().map(it -> {
				JSONObject o = pick(it, "Guid,t_SonServiceStyleId,t_ServiceName,t_Pic,t_AddDate," + PRICE);
				o.put("t_QApplyGuid", a.get("Guid"));
				o.put("t_StyleName", itemName(it));
				o.put("SonItems", kids(it, "SonItems").stream().map(x -> {
					JSONObject y = pick(x, "Guid,t_sItemId,t_eItemId," + PRICE);
					y.put("sItemName", style(x.getString("t_sItemId")).get("t_StyleName"));
					y.put("eItemName", style(x.getString("t_eItemId")).get("t_StyleName"));
					y.put("t_QApplyItemGuid", it.get("Guid"));
					return y;
				}).collect(Collectors.toList()));
				return o;
			}).collect(Collectors.toList()), "暂无服务项目");
		});
		r("ReceiveSet", "AddReceiveSet", q -> {
			JSONObject a = first("applies", "Guid", q.p("QApplyGuid"));
			if (a == null) throw no("服务不存在");
			List<JSONObject> in = JSON.parseArray(q.p("strJson").isEmpty() ? "[]" : q.p("strJson"), JSONObject.class);
			List<JSONObject> targets = new ArrayList<>();
			for (JSONObject x : in) {
				JSONObject t = null;
				for (JSONObject it : kids(a, "items")) {
					if (it.getString("Guid").equals(x.getString("qapplyitemGuid"))) t = it;
					for (JSONObject y : kids(it, "SonItems")) if (y.getString("Guid").equals(x.getString("qapplyitemGuid"))) t = y;
				}
				BigDecimal p = num(x.getString("Price"));
				if (t == null) throw no("服务项目不存在");
				if (p == null || p.signum() <= 0) throw no("请设置价格");
				targets.add(t);
			}
			if (targets.isEmpty()) throw no("请设置价格");
			String[] keys = {"Price", "t_Price", "overTime", "t_OverTime", "isMargin", "t_IsMargin", "safeMargin", "t_SafeMargin",
					"efficiencyMargin", "t_EfficiencyMargin", "orderCity", "t_OrderCityId"};
			for (int i = 0; i < in.size(); i++) {
				JSONObject t = targets.get(i);
				for (int k = 0; k < keys.length; k += 2) if (in.get(i).get(keys[k]) != null) t.put(keys[k + 1], in.get(i).getString(keys[k]));
				if (!"1".equals(t.getString("t_IsMargin"))) t.put("t_IsMargin", "0");
				t.put("t_CityName", city(t.getString("t_OrderCityId")));
			}
			a.put("t_IsSet", "T");
			return ok("上传成功");
		});
		r("ReceiveSet", "GetUserReceiveList", q -> {
			String key = q.p("keyName"), type = q.p("type");
			Comparator<JSONObject> c = type.equals("3") ? Comparator.comparing(a -> a.getString("t_AddDate"))
					: Comparator.comparing(a -> type.equals("1") ? monthly(a) : d0(a.get("t_OrderNum")).intValue());
			List<JSONObject> l = all("applies").filter(a -> a.getString("styleId").equals(q.p("serviceStyleId")) && listed(a)
					&& user(a.getString("t_UserGuid")).getString("t_NickName").contains(key)).sorted(c.reversed()).map(a -> {
						JSONObject u = user(a.getString("t_UserGuid"));
						return obj("t_UserGuid", u.get("Guid"), "t_UserPic", u.get("t_UserPic"), "t_NickName", u.get("t_NickName"),
								"t_Sex", u.get("t_Sex"), "Price", minPrice(a).stripTrailingZeros().toPlainString(), "t_Unit",
								style(a.getString("styleId")).get("t_Unit"), "t_OrderNum", d0(a.get("t_OrderNum")).intValue(),
								"t_CityName", city(u.getString("t_City")));
					}).collect(Collectors.toList());
			return page(l, q, "暂无服务");
		});
		r("ReceiveSet", "GetUserReceiveView", q -> {
			JSONObject a = app(q.p("userGuid"), q.p("serviceStyleId"));
			if (a == null || !listed(a)) throw no("该服务暂未接单");
			JSONObject u = user(a.getString("t_UserGuid")), st = style(a.getString("styleId"));
			JSONObject o = obj("Guid", a.get("Guid"), "t_UserGuid", u.get("Guid"), "t_Audio", a.get("t_Audio"), "t_UserPic",
					u.get("t_UserPic"), "t_Pic", a.get("t_Pic"), "t_StylePic", st.get("t_StylePic"), "t_NickName", u.get("t_NickName"),
					"t_StyleRemark", st.get("t_StyleRemark"), "t_Sex", u.get("t_Sex"), "t_OrderNum", d0(a.get("t_OrderNum")).intValue(),
					"t_CityName", city(u.getString("t_City")), "t_Unit", st.get("t_Unit"), "t_StyleName", st.get("t_StyleName"),
					"t_Remark", a.get("t_Remark"), "t_Wealth", u.get("t_Wealth"), "t_Charm", u.get("t_Charm"), "t_Birthday",
					u.get("t_Birthday"));
			o.put("QApplyItem", kids(a, "items").stream().map(it -> {
				JSONObject i = pick(it, "Guid,t_Pic,t_Price,t_OverTime,t_IsMargin,t_SafeMargin,t_EfficiencyMargin");
				i.put("t_QApplyGuid", a.get("Guid"));
				i.put("t_StyleName", itemName(it));
				i.put("SonItems", kids(it, "SonItems").stream().map(x -> {
					JSONObject y = pick(x, "Guid,t_OverTime,t_Price,t_SafeMargin,t_EfficiencyMargin");
					y.put("sItemName", style(x.getString("t_sItemId")).get("t_StyleName"));
					y.put("eItemName", style(x.getString("t_eItemId")).get("t_StyleName"));
					return y;
				}).collect(Collectors.toList()));
				return i;
			}).collect(Collectors.toList()));
			return ok(List.of(o));
		});

		// GetServerDate (GetOrderActivity, DingDAnfragment): Token only; result = server time "yyyy-MM-dd HH:mm:ss".
		r("User", "GetServerDate", q -> ok(now()));
		/*
		 * AddOrder (GetOrderActivity): userGuid (buyer), toUserGuid (provider, the "userid" extra), itemGuid (the "gid" extra: a
		 * QApplyItem or SonItem Guid of GetUserReceiveView), count (whole number >= 1), startTime (service start "MM-dd HH:mm",
		 * kept as t_OrderRemark). The server prices it: item price x count. OK: result [ORDER] (the OrderList shape), state "0";
		 * then pay it with ReduceAccount, accountNo = its t_OrderNo, reduceReward = AES(its t_OrderMoney) (-> state "1").
		 */
		r("UserOrder", "AddOrder", q -> {
			JSONObject b = user(q.p("userGuid"));
			JSONObject[] f = findItem(q.p("itemGuid"));
			JSONObject a = f[0], it = f[1], x = f[2], pr = x == null ? it : x;
			if (!q.p("toUserGuid").isEmpty() && !q.p("toUserGuid").equals(a.getString("t_UserGuid"))) throw no("服务项目不存在");
			if (b.getString("Guid").equals(a.getString("t_UserGuid"))) throw no("不能给自己下定单");
			int n = q.i("count", 0);
			BigDecimal price = num(pr.getString("t_Price"));
			if (n < 1) throw no("请选择数量");
			if (price == null || price.signum() <= 0) throw no("该项目价格异常，不能下单");
			String name = style(a.getString("styleId")).getString("t_StyleName") + " " + itemName(it) + (x == null ? ""
					: " " + style(x.getString("t_sItemId")).getString("t_StyleName") + " - " + style(x.getString("t_eItemId")).getString("t_StyleName"));
			JSONObject o = obj("Guid", guid(), "t_OrderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
					+ String.format("%04d", L("orders").size() % 10000), "t_UserGuid", b.get("Guid"), "provider", a.get("t_UserGuid"),
					"apply", a.get("Guid"), "item", pr.get("Guid"), "t_OrderName", name, "price", money(price), "count", String.valueOf(n),
					"t_OrderMoney", money(price.multiply(BigDecimal.valueOf(n))), "t_OrderType", a.get("styleId"), "t_PayType", "",
					"t_OrderDate", now(), "t_OrderState", "0", "t_OrderRemark", q.p("startTime"), "isTalk", "0", "isReply", "0",
					"pic", empty(it.getString("t_Pic")) ? a.get("t_Pic") : it.get("t_Pic"));
			L("orders").add(o);
			return ok(List.of(order(o)));
		});
		/*
		 * OrderList (DingDAnfragment): userGuid, type = the page ("0" ongoing: states 0,1,2,3 | "1" done: state 4 | "2" under
		 * appeal: state 7), Page, pageSize. The user's orders as buyer or provider, newest first; cancelled
		 * ("5") and refused ("6") ones are not listed. Extra top-level "count" = that page's total (on false answers too).
		 */
		r("UserOrder", "OrderList", q -> {
			String me = user(q.p("userGuid")).getString("Guid"), type = q.p("type");
			String states = type.equals("1") ? "4" : type.equals("2") ? "7" : "0123";
			List<JSONObject> l = newest(L("orders"), "t_OrderDate").stream().filter(o -> (me.equals(o.getString("t_UserGuid"))
					|| me.equals(o.getString("provider"))) && states.contains(o.getString("t_OrderState")))
					.map(this::order).collect(Collectors.toList());
			JSONObject r;
			try {
				r = page(l, q, "暂无订单");
			} catch (No e) {
				r = fail(e.getMessage());
			}
			r.put("count", String.valueOf(l.size()));
			return r;
		});
		/*
		 * EditOrderState (DingDAnfragment): userGuid, orderGuid, state = the new state: "2" accept or "6" refuse (provider, from
		 * "1"; refusing refunds the buyer), "3" service finished (provider, from "2"), "4" confirm (buyer, from "3"; pays the
		 * provider), "5" cancel (buyer, from "0" or "1"; a paid order is refunded). Paying ("0" -> "1") is ReduceAccount.
		 */
		r("UserOrder", "EditOrderState", q -> {
			String me = user(q.p("userGuid")).getString("Guid"), to = q.p("state");
			JSONObject o = first("orders", "Guid", q.p("orderGuid"));
			if (o == null) throw no("订单不存在");
			String[] t = null;
			for (String[] x : new String[][] {{"2", "provider", "1"}, {"6", "provider", "1"}, {"3", "provider", "2"},
					{"4", "t_UserGuid", "3"}, {"5", "t_UserGuid", "01"}}) if (x[0].equals(to)) t = x;
			if (t == null) throw no("参数错误");
			if (!me.equals(o.getString(t[1]))) throw no("无权操作该订单");
			if (!t[2].contains(o.getString("t_OrderState"))) throw no("订单状态已变化，请刷新");
			move(o, to);
			return ok("操作成功");
		});
	}

	/** Level below fid, in seed order. */
	private List<JSONObject> sub(String fid) {
		return where("styles", "t_fId", fid);
	}

	private JSONObject sev(JSONObject st) {
		JSONObject o = pick(st, SEV);
		o.put("t_DelState", "F");
		return o;
	}

	private static JSONObject prices() {
		return obj("t_OverTime", "", "t_Price", "", "t_IsMargin", "0", "t_SafeMargin", "", "t_EfficiencyMargin", "", "t_OrderCityId", "",
				"t_CityName", "");
	}

	JSONObject app(String user, String styleId) {
		return all("applies").filter(a -> user.equals(a.getString("t_UserGuid")) && styleId.equals(a.getString("styleId")))
				.findFirst().orElse(null);
	}

	private String itemName(JSONObject it) {
		return empty(it.getString("t_SonServiceStyleId")) ? it.getString("t_ServiceName")
				: style(it.getString("t_SonServiceStyleId")).getString("t_StyleName");
	}

	/** Confirmed orders of this month. */
	private int monthly(JSONObject a) {
		String m = LocalDate.now().toString().substring(0, 7);
		return (int) where("orders", "apply", a.getString("Guid")).stream()
				.filter(o -> "4".equals(o.getString("t_OrderState")) && o.getString("t_OrderDate").startsWith(m)).count();
	}

	/** {application, item, son item or null} of an orderable item Guid. */
	private JSONObject[] findItem(String g) {
		for (JSONObject a : L("applies")) {
			if (!listed(a)) continue;
			for (JSONObject it : kids(a, "items")) {
				if (it.getString("Guid").equals(g) && kids(it, "SonItems").isEmpty()) return new JSONObject[] {a, it, null};
				for (JSONObject x : kids(it, "SonItems")) if (x.getString("Guid").equals(g)) return new JSONObject[] {a, it, x};
			}
		}
		throw no("服务项目不存在或已停止接单");
	}

	JSONObject order(JSONObject o) {
		JSONObject b = user(o.getString("t_UserGuid")), p = user(o.getString("provider"));
		JSONObject r = pick(o, "Guid,t_OrderNo,t_UserGuid,t_OrderName,t_OrderMoney,t_OrderType,t_PayType,t_OrderDate,t_OrderState,"
				+ "t_OrderRemark,isTalk,isReply");
		r.putAll(obj("t_NickName", b.get("t_NickName"), "t_UserPic", b.get("t_UserPic"), "t_UserMobile", b.get("t_UserMobile"),
				"t_AssociateGuid", o.get("apply"), "assoctiate", List.of(obj("guid", o.get("item"), "userguid", p.get("Guid"), "nickname",
						p.get("t_NickName"), "pic", o.get("pic"), "title", o.get("t_OrderName"), "goodcount", o.get("count"),
						"t_FromUserGuid", b.get("Guid"), "t_ToUserGuid", p.get("Guid"), "userpic", p.get("t_UserPic")))));
		return r;
	}

	/** Sets an order's state with its money and notifications (also used by /admin/answerAppeal). */
	void move(JSONObject o, String to) {
		String from = o.getString("t_OrderState"), name = o.getString("t_OrderName"), no = o.getString("t_OrderNo");
		JSONObject b = user(o.getString("t_UserGuid")), p = user(o.getString("provider"));
		BigDecimal m = d0(o.get("t_OrderMoney"));
		o.put("t_OrderState", to);
		if (to.equals("2")) push(b.getString("Guid"), "2", "订单已接受", p.getString("t_NickName") + "接受了你的订单：" + name);
		if (to.equals("3")) push(b.getString("Guid"), "2", "服务已完成", p.getString("t_NickName") + "已完成服务，请确认：" + name);
		if (to.equals("4")) {
			account(p, m, BigDecimal.ZERO, "订单收入", no);
			add(p, "t_OrderNum", BigDecimal.ONE);
			JSONObject a = first("applies", "Guid", o.getString("apply"));
			if (a != null) add(a, "t_OrderNum", BigDecimal.ONE);
			push(p.getString("Guid"), "2", "订单已确认", "订单已确认完成，" + money(m) + "元已计入余额：" + name);
		}
		if ((to.equals("5") || to.equals("6")) && !from.equals("0")) {
			account(b, m, BigDecimal.ZERO, "订单退款", no);
			push(to.equals("5") ? p.getString("Guid") : b.getString("Guid"), "2", to.equals("5") ? "订单已取消" : "订单被拒绝",
					name + (to.equals("5") ? " 已被买家取消" : " 已被拒绝，" + money(m) + "元已退回余额"));
		}
	}
}
