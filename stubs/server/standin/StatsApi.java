/* Part of the stand-in for the dealer's HTTP back end (see DealerServer): not the real server. */
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The counts of the statistics screens, over the stored cars and customers of the user's dealer:
 * Car_Count.ashx (cars by state, the same states as the car lists), CarCustom_Count.ashx (customers
 * by status) and CarCustom_CountTuxing.ashx (customers taken in between two dates, by status).
 */
class StatsApi {
	private static final Predicate<Map<String, String>> EVALUATION = is("cyzt", "待定", "待入库");
	private static final Predicate<Map<String, String>> STOCK = is("cyzt", "在库", "在途", "预售", "已预定");
	/** The customer statuses (ZhuangTai) as the period statistics name them; 已成交 last. */
	private static final String[] STATUSES = { "潜在客户", "待跟进", "已预订", "已战败", "已成交" };

	static void register(final DealerServer server) {
		server.route("/json/Car_Count.ashx", r -> counts("CarCount", server.select("cars", server.ofDealer(r.get("username"), "username")),
				"sumPinggu", EVALUATION, "sumKucun", STOCK, "sumSale", is("cyzt", "在售", "已售"),
				"zaishou", is("cyzt", "在售"), "yishou", is("cyzt", "已售"),
				"dairuku", is("cyzt", "待入库"), "daishenhe", EVALUATION.and(is("shifoupizhun", "")),
				"weidingjia", EVALUATION.and(is("pinggujia", "")),
				"yishenhe", EVALUATION.and(is("shifoupizhun", "1")), "weitongguoshenhe", EVALUATION.and(is("shifoupizhun", "0")),
				"zaiku", is("cyzt", "在库"), "zaitu", is("cyzt", "在途"), "yushou", is("cyzt", "预售"), "yiyuding", is("cyzt", "已预定"),
				"putongcheyuan", STOCK.and(is("carcometype", "普通车源")), "youzhicheyuan", STOCK.and(is("carcometype", "优质车源"))));
		server.route("/json/CarCustom_Count.ashx", r -> counts("CarCustomCount", server.select("customers", server.ofDealer(r.get("username"), "UserName")),
				"alldata", (Predicate<Map<String, String>>) row -> true, "YYD", is("ZhuangTai", "已预订"), "CJKH", is("ZhuangTai", "已成交"),
				"ZBKH", is("ZhuangTai", "已战败"), "DGJKH", is("ZhuangTai", "待跟进"), "QZKH", is("ZhuangTai", "潜在客户"),
				"CJJD", is("shangjijieduan", "成交阶段")));
		// time1/time2 as the app writes them (2015-6-1), both days included
		server.route("/json/CarCustom_CountTuxing.ashx", r -> {
			DateTimeFormatter day = DateTimeFormatter.ofPattern("y-M-d");
			String from = LocalDate.parse(r.get("time1"), day).toString();
			String until = LocalDate.parse(r.get("time2"), day).plusDays(1).toString();
			List<Map<String, String>> taken = server.select("customers", server.ofDealer(r.get("username"), "UserName"));
			taken.removeIf(c -> c.get("TimeStr").compareTo(from) < 0 || c.get("TimeStr").compareTo(until) >= 0);
			StringBuilder sb = new StringBuilder("新增客户=" + taken.size());
			for (String status : STATUSES) {
				sb.append(',').append(status).append('=').append(taken.stream().filter(is("ZhuangTai", status)).count());
			}
			return sb.toString();
		});
	}

	private static Predicate<Map<String, String>> is(String column, String... values) {
		return row -> Arrays.asList(values).contains(row.get(column));
	}

	/** {"name":[{key: number of rows that pass its test, ...}]} for pairs of key and test. */
	@SuppressWarnings("unchecked")
	private static String counts(String name, List<Map<String, String>> rows, Object... keysAndTests) {
		Map<String, String> counts = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndTests.length; i += 2) {
			counts.put((String) keysAndTests[i], String.valueOf(rows.stream().filter((Predicate<Map<String, String>>) keysAndTests[i + 1]).count()));
		}
		return DealerServer.json(name, Collections.singletonList(counts));
	}
}
