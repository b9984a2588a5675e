/* Part of the stand-in for the dealer's HTTP back end (see DealerServer): not the real server. */
package standin;

import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * News list and article (dealer root) and the price list (pricing host): rows of the requesting
 * user's dealer, newest first, paged.
 */
class NewsPriceApi {
	static void register(final DealerServer server) {
		server.route("/json/news_list.ashx", r -> DealerServer.json("TableInfo",
				DealerServer.page(newest(server.select("news", n -> sameDealer(server, r, n)), "timestr"), r)));
		server.route("/json/news_view.ashx", r -> {
			List<Map<String, String>> rows = server.select("news", n -> n.get("id").equals(r.get("id")) && sameDealer(server, r, n));
			for (int i = 0; i < rows.size(); i++) {
				Map<String, String> n = rows.get(i);
				// 浏览人: 读者的姓名加到 liulanrenshu（以、分隔）
				String viewer = server.user(r.get("username")).get("truename");
				String seen = n.get("liulanrenshu");
				if (!("、" + seen + "、").contains("、" + viewer + "、")) {
					n.put("liulanrenshu", seen.isEmpty() ? viewer : seen + "、" + viewer);
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("TitleStr", n.get("titlestr"));
				row.put("UserName", n.get("username"));
				row.put("UserBuMen", n.get("UserBuMen"));
				row.put("TimeStr", n.get("timestr"));
				row.put("ContentStr", n.get("ContentStr"));
				rows.set(i, row);
			}
			return DealerServer.json("TableInfo", rows);
		});
		// 价格风向标: 与车辆列表相同的筛选 (品牌、车系、建议售价区间、车龄、里程、关键字)
		server.route("/json/car_pricelist.ashx", r -> DealerServer.json("TableInfo",
				DealerServer.page(newest(server.select("cars", c -> sameDealer(server, r, c) && matches(r, c)), "cjsj"), r)));
	}

	/** The row's author (username) belongs to the dealer of the requesting user. */
	private static boolean sameDealer(DealerServer server, DealerServer.Request r, Map<String, String> row) {
		Map<String, String> me = server.user(r.get("username"));
		Map<String, String> author = server.user(row.get("username"));
		return me != null && author != null && me.get("dealer").equals(author.get("dealer"));
	}

	/** Newest first by the time column, then by id. */
	private static List<Map<String, String>> newest(List<Map<String, String>> rows, String time) {
		rows.sort(Comparator.comparing((Map<String, String> m) -> m.get(time))
				.thenComparing(m -> Integer.parseInt(m.get("id"))).reversed());
		return rows;
	}

	private static boolean matches(DealerServer.Request r, Map<String, String> car) {
		String clpp = r.get("clpp");
		String clcx = r.get("clcx");
		String price = r.get("price1").isEmpty() ? "" : r.get("price1") + "-" + r.get("price2");
		return (clpp.isEmpty() || clpp.equals("所有品牌") || clpp.equals(car.get("clpp")))
				&& (clcx.isEmpty() || clcx.equals("所有车系") || clcx.equals(car.get("clcx")))
				&& in(price, car.get("jianyishoujia"), false) && in(r.get("spnf"), car.get("spnf"), true)
				&& in(r.get("xslc"), car.get("xslc"), false)
				&& (car.get("clpp") + car.get("clcx") + car.get("clxh") + car.get("vin")).contains(r.get("keywordvalue"));
	}

	/**
	 * from &lt;= value &lt; to for a range "from-to" ("" takes every row, an empty value none); with
	 * years the value is a year and its age in years is compared.
	 */
	private static boolean in(String range, String value, boolean years) {
		if (range.isEmpty()) {
			return true;
		}
		if (value.isEmpty()) {
			return false;
		}
		double v = Double.parseDouble(value);
		v = years ? Calendar.getInstance().get(Calendar.YEAR) - v : v;
		String[] bounds = range.split("-");
		return Double.parseDouble(bounds[0]) <= v && v < Double.parseDouble(bounds[1]);
	}
}
