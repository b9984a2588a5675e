/* Part of the stand-in for the dealer's HTTP back end (see DealerServer): not the real server. */
package standin;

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
				DealerServer.page(DealerServer.newest(server.select("news", server.ofDealer(r.get("username"), "username")), "timestr", "id"), r)));
		server.route("/json/news_view.ashx", r -> {
			List<Map<String, String>> rows = server.select("news", server.ofDealer(r.get("username"), "username").and(n -> n.get("id").equals(r.get("id"))));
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
				DealerServer.page(DealerServer.newest(server.select("cars", server.ofDealer(r.get("username"), "username").and(c -> CarApi.matches(r, c))), "cjsj", "id"), r)));
	}
}
