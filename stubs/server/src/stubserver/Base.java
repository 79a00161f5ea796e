// Part of the replacement of the app's web service, which can't be had here (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Shared helpers of the route groups: the envelope, params, the store, money, files and the app's AES scheme. */
abstract class Base {
	/** The key of the app's AESUtils (AES/ECB/PKCS5Padding, Base64). */
	static final String AES_KEY = "StarSinglePlay16";
	static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String USER = "Guid,t_UserMobile,t_RealName,t_NickName,t_Sex,t_UserPic,t_Wealth,t_Charm,t_OneWord,t_City,"
			+ "t_Interests,t_Birthday,CityName,userMoney,t_IsUserApprove,t_HX,t_OrderNum,t_Position,t_Constellation,t_School,"
			+ "t_UserStyle,t_MonthWealth,t_MonthCharm";

	interface H {
		Object run(Q q) throws Exception;
	}

	/** A refusal: answered as state "false" with this message. */
	static class No extends RuntimeException {
		No(String m) {
			super(m, null, false, false);
		}
	}

	static class Q {
		final Map<String, String> m;

		Q(Map<String, String> m) {
			this.m = m;
		}

		String p(String k) {
			String v = m.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int d) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return d;
			}
		}
	}

	final StubServer s;
	final JSONObject db;

	Base(StubServer s) {
		this.s = s;
		db = s.db;
	}

	void r(String service, String name, H h) {
		s.routes.put("/WebService1/" + service + "_WebService.asmx/" + name, h);
	}

	static JSONObject ok(Object r) {
		return obj("state", "true", "result", r);
	}

	static JSONObject fail(String m) {
		return obj("state", "false", "result", m, "message", m);
	}

	static No no(String m) {
		return new No(m);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	/** The listed keys of src, "" for missing ones. */
	static JSONObject pick(JSONObject src, String keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys.split(",")) {
			Object v = src.get(k);
			o.put(k, v == null ? "" : v);
		}
		return o;
	}

	static JSONArray arr(List<?> l) {
		return new JSONArray(new ArrayList<Object>(l));
	}

	static String now() {
		return LocalDateTime.now().format(FMT);
	}

	static String guid() {
		return UUID.randomUUID().toString();
	}

	static boolean empty(String v) {
		return v == null || v.isEmpty();
	}

	static String dec(String v) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(c.doFinal(Base64.getDecoder().decode(v.replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return v;
		}
	}

	@SuppressWarnings("unchecked")
	List<JSONObject> L(String c) {
		JSONArray a = db.getJSONArray(c);
		if (a == null) db.put(c, a = new JSONArray());
		return (List<JSONObject>) (List<?>) a;
	}

	Stream<JSONObject> all(String c) {
		return L(c).stream();
	}

	JSONObject first(String c, String k, String v) {
		for (JSONObject o : L(c)) if (v.equals(o.getString(k))) return o;
		return null;
	}

	List<JSONObject> where(String c, String k, String v) {
		return all(c).filter(o -> v.equals(o.getString(k))).collect(Collectors.toList());
	}

	/** Newest first by the date key; among equal dates the later added first. */
	static List<JSONObject> newest(List<JSONObject> l, String k) {
		List<JSONObject> r = new ArrayList<>(l);
		Collections.reverse(r);
		r.sort(Comparator.comparing((JSONObject o) -> o.getString(k)).reversed());
		return r;
	}

	/** One page (Page/pageSize, or GetTalk's page/pagesize) as the result; refused when it is empty. */
	static JSONObject page(List<?> l, Q q, String none) {
		int pg = Math.max(1, q.i("Page", q.i("page", 1))), n = Math.max(1, q.i("pageSize", q.i("pagesize", 20)));
		int from = (pg - 1) * n;
		if (from >= l.size()) throw no(pg > 1 ? "已加载全部" : none);
		return ok(arr(l.subList(from, Math.min(l.size(), from + n))));
	}

	static JSONObject list(List<?> l, String none) {
		if (l.isEmpty()) throw no(none);
		return ok(arr(l));
	}

	JSONObject user(String g) {
		JSONObject u = empty(g) || g.equals("0") ? null : first("users", "Guid", g);
		if (u == null) throw no(empty(g) || g.equals("0") ? "请先登录" : "用户不存在");
		return u;
	}

	JSONObject userOut(JSONObject u) {
		JSONObject o = pick(u, USER);
		o.put("CityName", city(u.getString("t_City")));
		return o;
	}

	String city(String id) {
		JSONObject c = empty(id) ? null : first("cities", "Id", id);
		return c == null ? "" : c.getString("t_CityName");
	}

	boolean friends(String a, String b) {
		return all("friends").anyMatch(f -> a.equals(f.getString("user")) && b.equals(f.getString("friend")));
	}

	JSONObject style(String id) {
		JSONObject st = first("styles", "Id", id);
		if (st == null) throw no("服务类别不存在");
		return st;
	}

	@SuppressWarnings("unchecked")
	static List<JSONObject> kids(JSONObject o, String k) {
		JSONArray a = o.getJSONArray(k);
		if (a == null) o.put(k, a = new JSONArray());
		return (List<JSONObject>) (List<?>) a;
	}

	/** The lowest price set on an application's items (son items where it has them), null when none is set. */
	static BigDecimal minPrice(JSONObject app) {
		BigDecimal m = null;
		for (JSONObject it : kids(app, "items")) {
			for (JSONObject p : kids(it, "SonItems").isEmpty() ? List.of(it) : kids(it, "SonItems")) {
				BigDecimal v = num(p.getString("t_Price"));
				if (v != null && v.signum() > 0 && (m == null || v.compareTo(m) < 0)) m = v;
			}
		}
		return m;
	}

	/** Approved, taking orders and priced: shown to buyers. */
	static boolean listed(JSONObject app) {
		return "1".equals(app.getString("state")) && "1".equals(app.getString("t_IsReceive")) && minPrice(app) != null;
	}

	static BigDecimal num(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (Exception e) {
			return null;
		}
	}

	static BigDecimal d0(Object v) {
		BigDecimal b = v == null ? null : num(v.toString());
		return b == null ? BigDecimal.ZERO : b;
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static void add(JSONObject o, String k, BigDecimal v) {
		o.put(k, d0(o.get(k)).add(v).stripTrailingZeros().toPlainString());
	}

	/** Moves the balance and writes a wallet record. */
	void account(JSONObject u, BigDecimal in, BigDecimal out, String remark, String no) {
		BigDecimal bal = d0(u.get("userMoney")).add(in).subtract(out);
		u.put("userMoney", money(bal));
		L("accounts").add(obj("Guid", guid(), "t_AccountNO", no, "t_UserGuid", u.getString("Guid"), "t_AddReward", money(in),
				"t_ReduceReward", money(out), "t_Reward", money(bal), "t_Remark", remark, "t_AddDate", now(), "t_DelState", "F"));
	}

	/** A push: type "2" notification, "3" warning. */
	void push(String user, String type, String title, String alert) {
		L("pushes").add(obj("Guid", guid(), "user", user, "type", type, "t_Title", title, "t_Alert", alert, "t_Date", now(),
				"read", "0"));
	}

	String img(String b64) {
		return store("Images", b64, null);
	}

	String media(String b64) {
		return store("Media", b64, "mp3");
	}

	/** Stores base64 content (line breaks allowed) as yyyy/MM/dd/uuid.ext and gives that path; "" for no content. */
	private String store(String dir, String b64, String ext) {
		if (empty(b64)) return "";
		int c = b64.indexOf("base64,");
		byte[] b = Base64.getMimeDecoder().decode((c >= 0 ? b64.substring(c + 7) : b64).replace(' ', '+'));
		if (b.length == 0) throw no("文件内容为空");
		if (ext == null) ext = b.length < 4 ? "jpg" : b[0] == (byte) 0x89 && b[1] == 'P' ? "png" : b[0] == 'G' && b[1] == 'I' ? "gif" : "jpg";
		String rel = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + "/" + guid() + "." + ext;
		try {
			Path f = s.files.resolve(dir).resolve(rel);
			Files.createDirectories(f.getParent());
			Files.write(f, b);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rel;
	}
}
