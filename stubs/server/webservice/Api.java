package webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web service methods the app calls (Webservice/*.asmx/method), worked on the Store. Each reply
 * is a bare JSON object with an int state and a msg; lists go under List, paged by page and pagenum.
 */
class Api {
	private static final Random RND = new Random();
	private final Store s;
	private final Map<String, String> p;
	private final String base;

	Api(Store s, Map<String, String> p, String base) {
		this.s = s;
		this.p = p;
		this.base = base;
	}

	/** A failed request: answered with state 0 and this message. */
	private static class Fail extends RuntimeException {
		Fail(String msg) { super(msg); }
	}

	private interface Row {
		JSONObject of(JSONObject o) throws JSONException;
	}

	JSONObject call(String m) {
		try {
			try {
				return method(m.toLowerCase());
			} catch (Fail f) {
				return r(0, f.getMessage());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject method(String m) throws JSONException {
		switch (m) {
		// Login and profile
		case "gettesting": {
			String code = String.format("%06d", RND.nextInt(1000000));
			s.codes.put(str("Phone"), code);
			return r(1, "验证码已发送").put("iszhuce", s.userByPhone(str("Phone")) == null ? 0 : 1);
		}
		case "viplogintjm": {
			// the code is checked here, against the one sent to this phone: the app never sees it
			if (!str("code").equals(s.codes.get(str("phone")))) return r(0, "验证码错误!");
			s.codes.remove(str("phone"));
			JSONObject u = s.userByPhone(str("phone"));
			if (u == null) {
				int id = Store.nextId(s.users, "id");
				s.users.add(u = new JSONObject().put("id", id).put("phone", str("phone")).put("nickname", str("phone"))
						.put("icon", "").put("gender", 0).put("balance", 0).put("birthday", "").put("hxloginname", "u" + id)
						.put("tjm", str("tjm")).put("hoqx", 0));
			}
			u.put("chinaid", str("chinaid"));
			return r(1, "登录成功").put("vipuserid", u.getInt("id"));
		}
		case "judgeisanotherlogin": {
			JSONObject u = s.user(num("id"));
			return u != null && u.optString("chinaid").equals(str("chinaid")) ? r(1, "正常") : r(2, "该账号已在其他设备登录");
		}
		case "loggedout":
			user("userid").put("chinaid", "");
			return r(1, "退出登录成功");
		case "getusermodel": {
			JSONObject u = user("userid");
			return r(1, "获取成功").put("phone_number", u.getString("phone")).put("nickname", u.getString("nickname"))
					.put("icon", img(u.getString("icon"))).put("gender", u.getInt("gender"))
					.put("balance", JSONObject.numberToString(u.getDouble("balance"))).put("birthday", u.getString("birthday"));
		}
		case "updatenickname":
			user("userid").put("nickname", str("nicheng"));
			return r(1, "修改成功").put("nicename", str("nicheng"));
		case "updatetel": {
			if (!str("code").equals(s.codes.get(str("tel")))) return r(0, "验证码错误!");
			JSONObject u = user("userid"), other = s.userByPhone(str("tel"));
			if (other != null && other != u) return r(0, "该手机号已被注册");
			u.put("phone", str("tel"));
			s.codes.remove(str("tel"));
			return r(1, "修改成功");
		}
		case "gethxloginname":
			return r(1, "获取成功").put("hxloginname", user("userid").getString("hxloginname"));

		// Orders
		case "getwzdxiadancity": {
			user("vipid");
			int id = Store.nextId(s.orders, "id");
			String now = Store.now(), n = str("nursing");
			JSONObject o = new JSONObject().put("id", id).put("vipid", num("vipid")).put("typeid", num("typeid"))
					.put("order_no", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", id))
					.put("create_time", now).put("statustime", str("yuyuetime")).put("workers", n)
					.put("nursing", n.matches("\\d+") ? Integer.parseInt(n) : 0);
			for (String k : new String[] {"adress", "potion", "contacts", "Remarks", "city"}) o.put(k, str(k));
			StringJoiner images = new StringJoiner(",");
			String[] up = str("imageone").isEmpty() ? new String[0] : str("imageone").split(",");
			for (int i = 0; i < up.length; i++) {
				String f = "upload/" + id + "_" + (i + 1) + ".jpg";
				s.files.put(f, Base64.getMimeDecoder().decode(up[i]));
				images.add(f);
			}
			o.put("images", images.toString());
			s.fill(o);
			s.orders.add(o);
			s.move(o, 1);
			return r(1, "订单提交成功").put("OrderID", id);
		}
		case "getorderxiangxi":
			return order(order()).put("state", 1).put("msg", "获取成功");
		case "getorderlist": {
			boolean on = str("type").equals("1");
			List<JSONObject> l = new ArrayList<>(where(s.orders, o -> o.optInt("vipid") == num("userid") && o.optInt("status") <= 5 == on));
			Collections.reverse(l);
			return page(l, this::order, 2);
		}
		case "getorderstartlist": {
			JSONObject o = order();
			JSONArray flow = o.getJSONArray("flow"), l = new JSONArray();
			for (int i = flow.length() - 1; i >= 0; i--)
				l.put(new JSONObject(flow.getJSONObject(i).toString()).put("id", o.getInt("id") * 100 + i + 1).put("orderid", o.getInt("id")));
			return r(1, "获取成功").put("List", l);
		}
		case "cancelorder": {
			JSONObject o = order();
			if (o.getInt("status") != 1) return r(0, "订单已被接单，不能取消");
			s.move(o.put("qxwhy", str("qxwhy")), 8);
			return r(1, "订单已取消");
		}
		case "cancelhouorder": {
			// A cancellation after a worker accepted: ispay counts them.
			JSONObject o = order(), u = s.user(o.getInt("vipid"));
			if (o.getInt("status") != 2 && o.getInt("status") != 3) return r(0, "当前订单状态不能取消");
			u.put("hoqx", u.getInt("hoqx") + 1);
			s.move(o.put("qxwhy", str("qxwhy")), 8);
			return r(1, "订单已取消");
		}
		case "ispay":
			return user("vipid").getInt("hoqx") >= 2 ? r(1, "免费取消次数已用完").put("money", "10") : r(2, "可免费取消");
		case "getnopay":
			return where(s.orders, o -> o.optInt("vipid") == num("vipid") && o.optInt("status") == 3 && o.optDouble("hejimoney") > 0).isEmpty()
					? r(2, "可以提交订单") : r(1, "您有工人已报价但未支付的订单，请先完成支付后再下单");
		case "addzfbjilu":
		case "getwxpay":
		case "getqxorderzfzfb":
		case "getqxorderzfwx": {
			// A payment attempt; only getzfbpay (the app's report of an Alipay success) marks an order paid.
			order();
			JSONObject pay = new JSONObject().put("id", s.payments.size() + 1).put("method", m).put("orderid", num("orderid"))
					.put("money", p.containsKey("money") ? str("money") : str("hejimoney")).put("Cashcouponid", num("Cashcouponid"))
					.put("zfbordernum", str("zfbordernum")).put("qxwhy", str("qxwhy")).put("time", Store.now());
			s.payments.add(pay);
			JSONObject r = r(1, "支付记录已添加");
			if (!m.contains("wx")) return r;
			// WeChat's request is signed here (timestamp in seconds): the signing key stays on the server
			String nonce = Long.toHexString(RND.nextLong()), ts = "" + System.currentTimeMillis() / 1000, id = "wx" + pay.getInt("id");
			// This sign is only the String.hashCode of id, nonce and time, and the id is made
			// here; WeChat Pay's real signature is an MD5 or HMAC-SHA256 digest over the sorted
			// request fields and the merchant key, and its prepay id comes from WeChat.
			pay.put("sign", Integer.toHexString((id + nonce + ts).hashCode()));
			return r.put("payid", id).put("timeStamp", ts).put("nonceStr", nonce).put("sign", pay.getString("sign"));
		}
		case "getzfbpay": {
			JSONObject o = order(), c = Store.find(s.coupons, "ID", num("Cashcouponid"));
			if (o.getInt("status") != 3) return r(0, "订单当前不能支付");
			if (c != null) c.put("used", 1);
			s.move(o.put("paymoney", str("hejimoney")).put("Cashcouponid", num("Cashcouponid")), 4);
			return r(1, "支付成功");
		}
		case "getpingjia": {
			JSONObject o = order();
			if (o.getInt("status") != 6) return r(0, "该订单不能评价");
			int w = num("worker") > 0 ? num("worker") : o.getInt("nursing");
			s.ratings.add(new JSONObject().put("id", Store.nextId(s.ratings, "id")).put("orderid", o.getInt("id"))
					.put("vipuser", num("vipuser")).put("worker", w).put("grade", num("grade")).put("biaoqian", str("biaoqian"))
					.put("nurscontent", str("nurscontent")).put("image", "").put("create_time", Store.now()));
			s.move(o.put("pjdengji", num("grade")), 7);
			JSONObject wk = s.worker(w);
			if (wk != null) {
				StringJoiner y = new StringJoiner(",");
				for (String t : wk.getString("yinxiang").split(",")) if (!t.isEmpty()) y.add(t);
				for (JSONObject t : s.tags)
					if (in(str("biaoqian"), t.get("ID")) && !in(wk.getString("yinxiang"), t.get("biaoqianname"))) y.add(t.getString("biaoqianname"));
				wk.put("yinxiang", y.toString());
			}
			return r(1, "评价成功");
		}
		case "getbiaoqianlist":
			return r(1, "获取成功").put("List", new JSONArray(s.tags));

		// Workers
		case "getworker":
			return worker(worker("worker")).put("state", 1).put("msg", "获取成功");
		case "getfaxian":
			return page(where(s.workers, w -> in(str("worker"), w.opt("id"))), this::worker, 1);
		case "getisjiedan":
			return s.busy(num("workerid")) ? r(1, "师傅正在服务中") : r(2, "师傅可以接单");
		case "guanzhu": {
			JSONObject w = worker("worker");
			if (!s.follows(num("vipuser"), num("worker")))
				s.follows.add(new JSONObject().put("vipuser", num("vipuser")).put("worker", num("worker")));
			return worker(w).put("state", 1).put("msg", "关注成功");
		}
		case "isguanzhu":
			return s.follows(num("vipuser"), num("worker")) ? r(1, "已关注") : r(2, "未关注");
		case "deleteguanzhu":
			s.follows.removeIf(f -> f.optInt("vipuser") == num("vipuser") && f.optInt("worker") == num("worker"));
			return r(1, "已取消关注");
		case "getgzworkerlist":
			return page(where(s.workers, w -> s.follows(num("vipid"), w.optInt("id"))), this::worker, 2);
		case "getpjlist":
			return page(ratings("worker"), this::rating, 2);
		case "getvippjlist":
			return page(ratings("vipuser"), this::rating, 2);
		case "getzhidingtype": {
			JSONObject w = worker("worker");
			return r(1, "获取成功").put("List", rows(where(s.types, t -> in(w.optString("types"), t.opt("id"))), this::type));
		}
		case "dashang": {
			JSONObject u = user("vipid");
			worker("workerid");
			double money = dbl("moneynum");
			if (u.getDouble("balance") < money) return r(1, "余额不足，打赏失败");
			u.put("balance", u.getDouble("balance") - money);
			s.tips.add(new JSONObject().put("vipid", num("vipid")).put("workerid", num("workerid")).put("money", money).put("time", Store.now()));
			return r(2, "打赏成功");
		}

		// Catalogue and content
		case "getalltype":
			return r(1, "获取成功").put("List", rows(s.types, this::type));
		case "gettwoservice": {
			JSONObject t = Store.find(s.types, "id", num("typeid"));
			return page(t == null ? new ArrayList<>() : Store.list(t.getJSONArray("items")), o -> o, 1);
		}
		case "getbanner":
			return r(1, "获取成功").put("List", rows(s.banners, b -> new JSONObject().put("id", b.getInt("id")).put("image", img(b.getString("image")))));
		case "getindexthree":
			return r(1, "获取成功").put("List", rows(hot().stream().limit(3).collect(Collectors.toList()), this::info));
		case "getremen":
			return page(hot(), this::info, 1);
		case "getinfolist":
			return page(p.containsKey("potion") ? where(s.infos, i -> i.optString("kind").equals("self") && i.optString("potion").equals(str("potion")))
					: where(s.infos, i -> i.optString("kind").equals("msg")), this::info, 1);
		case "getdeleteorderlist":
			return r(1, "获取成功").put("List", new JSONArray(s.reasons));
		case "addliuyanorder":
			s.messages.add(new JSONObject().put("phone", str("phone")).put("mess", str("mess")).put("vipid", num("vipid")).put("time", Store.now()));
			return r(1, "留言成功，客服将尽快与您联系");
		case "getupdate": {
			JSONObject v = s.version;
			return v.getInt("banbennum") <= num("banbennum") ? r(2, "已经是最新版本")
					: r(1, "发现新版本").put("banbennum", v.getInt("banbennum")).put("banbenname", v.getString("banbenname"))
							.put("miaoshu", v.getString("miaoshu")).put("url", img(v.getString("file")));
		}

		// Coupons
		case "getcashcouponnew":
			return page(coupons(false), o -> o, 2);
		case "getcashcouponksy":
			return page(coupons(true), o -> o, 2);
		case "getcashcouponisksy":
			return coupons(true).isEmpty() ? r(2, "无可用代金券") : r(1, "有可用代金券");
		case "getallquanmoneynew":
			return r(1, "获取成功").put("money", coupons(false).stream().mapToDouble(c -> c.optDouble("monery")).sum());
		}
		return r(0, "没有这个方法");
	}

	private static JSONObject r(int state, String msg) throws JSONException {
		return new JSONObject().put("state", state).put("msg", msg);
	}

	private String str(String k) { return p.getOrDefault(k, ""); }

	private double dbl(String k) {
		try {
			return Double.parseDouble(str(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private int num(String k) { return (int) dbl(k); }

	private static boolean in(String list, Object v) { return ("," + list + ",").contains("," + v + ","); }

	private static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> f) {
		return l.stream().filter(f).collect(Collectors.toList());
	}

	private JSONObject user(String k) {
		JSONObject u = s.user(num(k));
		if (u == null) throw new Fail("用户不存在，请重新登录");
		return u;
	}

	private JSONObject order() {
		JSONObject o = s.order(num("orderid"));
		if (o == null) throw new Fail("订单不存在");
		return o;
	}

	private JSONObject worker(String k) {
		JSONObject w = s.worker(num(k));
		if (w == null) throw new Fail("师傅不存在");
		return w;
	}

	/** Stored paths (comma-separated) as addresses on this server. */
	private String img(String paths) {
		StringJoiner j = new StringJoiner(",");
		for (String f : paths.split(",")) if (!f.isEmpty()) j.add(base + f);
		return j.toString();
	}

	private List<JSONObject> hot() {
		return where(s.infos, i -> i.optString("kind").equals("hot") && (!p.containsKey("district") || i.optString("district").equals(str("district"))));
	}

	/** The user's coupons not used and not expired; for an amount, those whose condition it meets. */
	private List<JSONObject> coupons(boolean forMoney) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return where(s.coupons, c -> c.optInt("vipuserid") == num("vipuserid") && c.optInt("used") == 0
				&& c.optString("endtime").compareTo(today) >= 0 && (!forMoney || c.optDouble("moneyxz") <= dbl("money")));
	}

	private List<JSONObject> ratings(String k) {
		List<JSONObject> l = where(s.ratings, g -> g.optInt(k) == num(k));
		Collections.reverse(l);
		return l;
	}

	private JSONArray rows(List<JSONObject> l, Row f) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.put(f.of(o));
		return a;
	}

	/** Rows [(page-1)*pagenum, page*pagenum); an empty page gives emptyState (1 with [] or 2). */
	private JSONObject page(List<JSONObject> l, Row f, int emptyState) throws JSONException {
		int n = Math.max(num("pagenum"), 1), from = Math.min(Math.max(num("page") - 1, 0) * n, l.size());
		List<JSONObject> sub = l.subList(from, Math.min(from + n, l.size()));
		return sub.isEmpty() && emptyState == 2 ? r(2, "暂无数据") : r(1, "获取成功").put("List", rows(sub, f));
	}

	private JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

	private JSONObject order(JSONObject o) throws JSONException {
		JSONObject w = s.worker(o.getInt("nursing")), j = copy(o);
		j.remove("flow");
		return j.put("images", img(o.getString("images"))).put("workerid", o.getInt("nursing")).put("List", new JSONArray())
				.put("workername", w == null ? "" : w.getString("name")).put("workerimage", w == null ? "" : img(w.getString("icon")));
	}

	private JSONObject worker(JSONObject w) throws JSONException {
		StringJoiner t = new StringJoiner(",");
		for (JSONObject ty : s.types) if (in(w.getString("types"), ty.get("id"))) t.add(ty.getString("typename"));
		return copy(w).put("icon", img(w.getString("icon"))).put("type", t.toString())
				.put("pingjia", w.getString("yinxiang")).put("workernumber", w.getString("nickname"));
	}

	private JSONObject type(JSONObject t) throws JSONException {
		return new JSONObject().put("id", t.getInt("id")).put("typename", t.getString("typename")).put("icon", img(t.getString("icon")));
	}

	private JSONObject info(JSONObject i) throws JSONException {
		return copy(i).put("ID", i.getInt("id")).put("images", img(i.optString("images")));
	}

	private JSONObject rating(JSONObject g) throws JSONException {
		JSONObject o = s.order(g.getInt("orderid"));
		return copy(g).put("orderbianhao", o == null ? "" : o.getString("order_no")).put("image", img(g.getString("image")));
	}
}
