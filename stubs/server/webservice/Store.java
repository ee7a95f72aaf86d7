package webservice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the booking service's database behind its web service, which has no host here:
 * everything the service holds, in memory, loaded at start from seed.json on the classpath.
 * Records are JSON objects with the keys the replies use; tests read and change them directly.
 */
public class Store {
	public final List<JSONObject> types, workers, banners, infos, tags, reasons, users, coupons, follows, ratings, orders,
			payments = new ArrayList<>(), messages = new ArrayList<>(), tips = new ArrayList<>();
	/** Pages of WebAPP/Appweb.aspx by MenuID, and the latest app version. */
	public final JSONObject menus, version;
	/** SMS codes made by GetTestIng, by phone. */
	public final Map<String, String> codes = new HashMap<>();
	/** Images uploaded with orders, by path ("upload/..."). */
	public final Map<String, byte[]> files = new HashMap<>();

	static final Object[] ORDER = {"nursing", 0, "workers", "", "status", 1, "qxwhy", "", "images", "", "Remarks", "",
			"city", "", "hejimoney", 0, "guide_price", "0", "myprice", "0", "weixian", "0", "othemoney", "0",
			"yiwaibaoxian", "0", "pjdengji", 0};

	public Store() throws IOException, JSONException {
		JSONObject s = new JSONObject(new String(Store.class.getResourceAsStream("/seed.json").readAllBytes(),
				StandardCharsets.UTF_8));
		types = list(s.getJSONArray("types"));
		workers = list(s.getJSONArray("workers"));
		banners = list(s.getJSONArray("banners"));
		infos = list(s.getJSONArray("infos"));
		tags = list(s.getJSONArray("tags"));
		reasons = list(s.getJSONArray("reasons"));
		users = list(s.getJSONArray("users"));
		coupons = list(s.getJSONArray("coupons"));
		follows = list(s.getJSONArray("follows"));
		ratings = list(s.getJSONArray("ratings"));
		orders = list(s.getJSONArray("orders"));
		menus = s.getJSONObject("menus");
		version = s.getJSONObject("version");
		for (JSONObject o : orders) fill(o);
	}

	public String code(String phone) { return codes.get(phone); }
	public JSONObject user(int id) { return find(users, "id", id); }
	public JSONObject userByPhone(String phone) { return find(users, "phone", phone); }
	public JSONObject worker(int id) { return find(workers, "id", id); }
	public JSONObject order(int id) { return find(orders, "id", id); }

	public boolean follows(int user, int worker) {
		return follows.stream().anyMatch(f -> f.optInt("vipuser") == user && f.optInt("worker") == worker);
	}

	/** A worker with an accepted order not yet served (status 2 to 5) is busy. */
	public boolean busy(int worker) {
		return orders.stream().anyMatch(o -> o.optInt("nursing") == worker && o.optInt("status") >= 2 && o.optInt("status") <= 5);
	}

	/**
	 * Moves an order to a status and adds its flow row: what the worker side does (2 accept, 3 arrive,
	 * 5 start, 6 end); accepting an order with no worker gives it to its first nearby worker.
	 */
	public void move(int orderId, int status) throws JSONException { move(order(orderId), status); }

	void move(JSONObject o, int status) throws JSONException {
		if (status == 2 && o.getInt("nursing") == 0 && !o.getString("workers").isEmpty())
			o.put("nursing", Integer.parseInt(o.getString("workers").split(",")[0]));
		o.put("status", status).getJSONArray("flow").put(new JSONObject().put("start", status).put("Addtime", now()));
	}

	/** The worker's quote at status 3: materials, labour, repair, other and insurance fees; hejimoney is their sum. */
	public void quote(int orderId, double... fees) throws JSONException {
		JSONObject o = order(orderId);
		String[] k = {"guide_price", "myprice", "weixian", "othemoney", "yiwaibaoxian"};
		double sum = 0;
		for (int i = 0; i < k.length; i++) {
			o.put(k[i], String.format(Locale.ROOT, "%.2f", fees[i]));
			sum += fees[i];
		}
		o.put("hejimoney", sum);
	}

	void fill(JSONObject o) throws JSONException {
		for (int i = 0; i < ORDER.length; i += 2) if (!o.has((String) ORDER[i])) o.put((String) ORDER[i], ORDER[i + 1]);
		if (!o.has("flow")) o.put("flow", new JSONArray());
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static JSONObject find(List<JSONObject> l, String k, Object v) {
		for (JSONObject o : l) if (String.valueOf(o.opt(k)).equals(String.valueOf(v))) return o;
		return null;
	}

	static int nextId(List<JSONObject> l, String k) {
		return l.stream().mapToInt(o -> o.optInt(k)).max().orElse(0) + 1;
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }
}
