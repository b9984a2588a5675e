/* Part of the stand-in for the dealer's HTTP back end (see DealerServer): not the real server. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The three car lists with their filters, brands and series, a car's detail, form and prices, the
 * price review and the inspection report. A user sees the cars of his dealer's users.
 */
class CarApi {
	private static final String[] PRICES = { "kehubaojia", "zhengbeiyusuan", "jianyishougoujia", "pinggujia", "shougoujia",
			"redjia", "xitongcankaojia", "jianyishoujia", "xiaoshouxianjia", "xinchezuidijia", "xinchebaopaijia" };

	static void register(final DealerServer server) {
		server.route("/json/car_list.ashx", r -> list(server, r, car -> isIn(car, "待定", "待入库") && named(r, car, "dairuku", "待入库")
				&& (!r.get("zhuangtai").equals("weidingjia") || car.get("pinggujia").isEmpty())));
		server.route("/json/car_liststore.ashx", r -> list(server, r, car -> isIn(car, "在库", "在途", "预售", "已预定") && named(r, car, "zaiku", "在库",
				"zaitu", "在途", "yushou", "预售", "yiyuding", "已预定", "putongcheyuan", "普通车源", "youzhicheyuan", "优质车源")));
		server.route("/json/car_listsale.ashx", r -> list(server, r, car -> isIn(car, "在售", "已售") && named(r, car, "zaishou", "在售", "yishou", "已售")));
		server.route("/json/Get_Clpp.ashx", r -> {
			Set<String> names = new LinkedHashSet<String>();
			for (Map<String, String> s : server.table("series")) {
				names.add(s.get("clpp"));
			}
			return "所有品牌," + String.join(",", names);
		});
		server.route("/json/Get_Clcx.ashx", r -> {
			StringBuilder sb = new StringBuilder("所有车系");
			for (Map<String, String> s : server.select("series", s -> s.get("clpp").equals(r.get("clpp")))) {
				sb.append(',').append(s.get("clcx"));
			}
			return sb.toString();
		});
		server.route("/json/car_view.ashx", r -> detail(server, car("id", server, r)));
		server.route("/json/car_modify.ashx", r -> detail(server, car("id", server, r)));
		server.route("/json/car_viewallprice.ashx", r -> detail(server, car("wtbh", server, r)));
		server.route("/json/price_check.ashx", r -> {
			synchronized (server) {
				Map<String, String> car = car("wtbh", server, r);
				if (car == null) {
					return "车辆不存在";
				}
				for (String key : PRICES) {
					car.put(key, r.get(key));
				}
				// 管理员提交的价格即为批准
				car.put("shifoupizhun", r.get("username").equals("admin") ? "1" : "0");
				return "价格信息更新成功！";
			}
		});
		server.route("/json/car_report.aspx", r -> {
			Map<String, String> car = car("wtbh", server, r);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
					+ "<title>综合检测报告</title></head><body>");
			if (car == null) {
				html.append("<p>没有该车辆的检测报告</p>");
			} else {
				html.append("<h3>").append(car.get("clpp")).append(' ').append(car.get("clcx")).append(' ').append(car.get("clxh"))
						.append("</h3><p>委托编号：").append(car.get("wtbh")).append("</p><p>VIN：").append(car.get("vin"))
						.append("</p><p>上牌时间：").append(car.get("spnf")).append('-').append(car.get("spyf"))
						.append("</p><p>行驶里程：").append(car.get("xslc")).append("万公里</p><p>配置：").append(car.get("clpz"))
						.append("</p><p>车况：").append(car.get("bz")).append("</p>");
			}
			return new DealerServer.Reply(html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
		});
	}

	/** A list: the user's dealer's cars that pass the state test and the filters, newest first, one page. */
	private static String list(DealerServer server, DealerServer.Request r, Predicate<Map<String, String>> state) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> car : server.select("cars", state.and(server.ofDealer(r.get("username"), "username")))) {
			if (matches(r, car)) {
				Map<String, String> row = new LinkedHashMap<String, String>(car);
				row.put("picurl", CarInputApi.urls(server, car.get("picurl")).split(",")[0]);
				rows.add(row);
			}
		}
		return DealerServer.json("TableInfo", DealerServer.page(DealerServer.newest(rows, "cjsj", "id"), r), "page", String.valueOf(Integer.parseInt(r.get("page"))));
	}

	/** The list filters: brand, series, price (jianyishoujia), age, mileage and keyword. */
	static boolean matches(DealerServer.Request r, Map<String, String> car) {
		String clpp = r.get("clpp"), clcx = r.get("clcx"), key = r.get("keywordvalue");
		Calendar now = Calendar.getInstance();
		String age = "";
		if (!car.get("spnf").isEmpty()) {
			int months = (now.get(Calendar.YEAR) - Integer.parseInt(car.get("spnf"))) * 12 + now.get(Calendar.MONTH) + 1
					- (car.get("spyf").isEmpty() ? 1 : Integer.parseInt(car.get("spyf")));
			age = String.valueOf(months / 12.0);
		}
		return (clpp.isEmpty() || clpp.equals("所有品牌") || clpp.equals(car.get("clpp")))
				&& (clcx.isEmpty() || clcx.equals("所有车系") || clcx.equals(car.get("clcx")))
				&& (r.get("price1").isEmpty() || within(car.get("jianyishoujia"), r.get("price1") + "-" + r.get("price2")))
				&& (r.get("spnf").isEmpty() || within(age, r.get("spnf")))
				&& (r.get("xslc").isEmpty() || within(car.get("xslc"), r.get("xslc")))
				&& (key.isEmpty() || (car.get("clpp") + " " + car.get("clcx") + " " + car.get("clxh") + " " + car.get("vin") + " " + car.get("wtbh")).contains(key));
	}

	/** In the range "from-to": from <= value < to; an empty or unreadable value (no price) is in no range. */
	private static boolean within(String value, String range) {
		String[] bounds = range.split("-");
		try {
			return Double.parseDouble(value) >= Double.parseDouble(bounds[0]) && Double.parseDouble(value) < Double.parseDouble(bounds[1]);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isIn(Map<String, String> car, String... states) {
		return java.util.Arrays.asList(states).contains(car.get("cyzt"));
	}

	/** The requested state ("zhuangtai") among the pairs state, cyzt or carcometype; a state not named there (suoyou, "") takes every car. */
	private static boolean named(DealerServer.Request r, Map<String, String> car, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i].equals(r.get("zhuangtai"))) {
				return pairs[i + 1].equals(car.get("cyzt")) || pairs[i + 1].equals(car.get("carcometype"));
			}
		}
		return true;
	}

	/** The user's car whose column equals the parameter of that name, or null. */
	private static Map<String, String> car(String column, DealerServer server, DealerServer.Request r) {
		List<Map<String, String>> cars = server.select("cars", server.ofDealer(r.get("username"), "username").and(car -> car.get(column).equals(r.get(column))));
		return cars.isEmpty() ? null : cars.get(0);
	}

	/** The whole record with its photos as absolute URLs; none for an unknown car. */
	private static String detail(DealerServer server, Map<String, String> car) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (car != null) {
			Map<String, String> row = new LinkedHashMap<String, String>(car);
			row.put("picurl", CarInputApi.urls(server, car.get("picurl")));
			rows.add(row);
		}
		return DealerServer.json("TableInfo", rows);
	}
}
