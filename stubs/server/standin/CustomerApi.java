/* Part of the stand-in for the dealer's HTTP back end (see DealerServer): not the real server. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Customers and their follow-ups (genjin). A user sees the rows of the users of his dealer; the
 * owner of a customer, or a user of 总经办, may change it and see its phone number.
 */
class CustomerApi {
	static void register(final DealerServer server) {
		server.route("/json/CarCustom_List.ashx", r -> DealerServer.json("TableInfo", DealerServer.page(sorted(server.select("customers",
				server.ofDealer(r.get("username"), "UserName").and(status(r.get("zt"))).and(row -> keyword(r.get("Keyworldvalue"),
						row.get("CustomName"), row.get("TelStr"), row.get("clpp"), row.get("clcx"), row.get("clxh"))))), r)));
		server.route("/json/CarCustom_View.ashx", r -> one(server, r, true));
		server.route("/json/CarCustom_Modify.ashx", r -> one(server, r, false));
		server.route("/json/InserCustomInfo.aspx", r -> saveCustomer(server, r));
		server.route("/json/CarCustom_GenJin.ashx", r -> {
			Map<String, String> customer = customer(server, r.get("username"), r.get("unionid"));
			return DealerServer.json("TableInfo", customer == null ? new ArrayList<Map<String, String>>()
					: sorted(server.select("genjin", g -> g.get("unionid").equals(customer.get("ID")))));
		});
		server.route("/json/InserGenJinInfo.aspx", r -> saveGenjin(server, r));
		server.route("/json/GenJin_List.ashx", r -> {
			Predicate<Map<String, String>> users = server.ofDealer(r.get("username"), "UserName");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : sorted(server.select("genjin", users.and(rule(r.get("zt")))))) {
				Map<String, String> row = new LinkedHashMap<String, String>(g);
				Map<String, String> customer = server.find("customers", "ID", g.get("unionid"));
				row.put("CustomName", customer == null ? "" : customer.get("CustomName"));
				if (keyword(r.get("Keyworldvalue"), row.get("CustomName"), row.get("LinkResult"), row.get("LinkType"), row.get("UserName"))) {
					rows.add(row);
				}
			}
			return DealerServer.json("TableInfo", DealerServer.page(rows, r));
		});
	}

	/** The customer list's zt: a ZhuangTai, or the 成交阶段 stage; "" is all. */
	private static Predicate<Map<String, String>> status(String zt) {
		String[][] states = { { "qianzai", "潜在客户" }, { "daigenjin", "待跟进" }, { "yiyuding", "已预订" },
				{ "yichengjiao", "已成交" }, { "zhanbai", "已战败" } };
		for (String[] s : states) {
			if (s[0].equals(zt)) {
				return row -> s[1].equals(row.get("ZhuangTai"));
			}
		}
		return row -> !zt.equals("chengjiaojieduan") || "成交阶段".equals(row.get("shangjijieduan"));
	}

	/** The follow-up list's zt: handled, pending or expired reminders, no plan, commented by a leader. */
	private static Predicate<Map<String, String>> rule(String zt) {
		String now = DealerServer.now();
		Predicate<Map<String, String>> handled = g -> g.get("IsChuli").endsWith("1");
		Predicate<Map<String, String>> due = g -> g.get("TiXingTime").isEmpty() || g.get("TiXingTime").compareTo(now) < 0;
		switch (zt) {
		case "yichuli":
			return handled;
		case "weichuli":
			return handled.negate().and(due.negate());
		case "guoqi":
			return handled.negate().and(due);
		case "wugenjinjihua":
			return g -> !g.get("IsTiXing").equals("1");
		case "lingdaodianping":
			return g -> !g.get("DianPing").isEmpty();
		default:
			return g -> true;
		}
	}

	private static boolean keyword(String keyword, String... values) {
		for (String v : values) {
			if (v.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** Newest first, then by id. */
	private static List<Map<String, String>> sorted(List<Map<String, String>> rows) {
		return DealerServer.newest(rows, "TimeStr", "ID");
	}

	/** A customer the user may see, or null. */
	private static Map<String, String> customer(DealerServer server, String username, String id) {
		Map<String, String> row = server.find("customers", "ID", id);
		return row != null && server.ofDealer(username, "UserName").test(row) ? row : null;
	}

	private static boolean mayChange(DealerServer server, String username, Map<String, String> customer) {
		return customer.get("UserName").equals(username) || "总经办".equals(server.user(username).get("bumen"));
	}

	/** One customer; the view adds whether it may be changed and hides the phone from others. */
	private static String one(DealerServer server, DealerServer.Request r, boolean view) {
		Map<String, String> customer = customer(server, r.get("username"), r.get("ID"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (customer != null) {
			Map<String, String> row = new LinkedHashMap<String, String>(customer);
			if (view) {
				boolean may = mayChange(server, r.get("username"), customer);
				row.put("xiugaiquanxian", String.valueOf(may));
				row.put("TelStr", may ? row.get("TelStr") : "无权限");
			}
			rows.add(row);
		}
		return DealerServer.json("TableInfo", rows);
	}

	/** zhiling "" inserts (1), "update" changes the customer of that CustomSerils (2); 0 when it cannot. */
	private static synchronized String saveCustomer(DealerServer server, DealerServer.Request r) {
		String username = r.get("username");
		if (server.user(username) == null) {
			return "0";
		}
		if (r.get("CustomName").isEmpty() || r.get("TelStr").isEmpty()) {
			return "客户姓名和电话不能为空";
		}
		List<Map<String, String>> customers = server.table("customers");
		Map<String, String> customer;
		if (r.get("zhiling").equals("update")) {
			customer = server.find("customers", "CustomSerils", r.get("CustomSerils"));
			if (customer == null || !server.ofDealer(username, "UserName").test(customer)) {
				return "0";
			}
			if (!mayChange(server, username, customer)) {
				return "您没有修改该客户的权限";
			}
		} else {
			customer = new LinkedHashMap<String, String>(customers.get(0));
			customer.replaceAll((k, v) -> "");
			customer.put("ID", nextId(customers));
			customer.put("UserName", username);
			customer.put("pqldw", "L");
			customers.add(customer);
		}
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (customer.containsKey(p.getKey()) && !p.getKey().equals("ID") && !p.getKey().equals("UserName")) {
				customer.put(p.getKey(), p.getValue().trim());
			}
		}
		customer.put("TimeStr", DealerServer.now());
		if (r.get("zhiling").equals("update")) {
			return "2";
		}
		// 新客户的首次跟进和提醒
		if (!r.get("LinkResult").isEmpty() || !r.get("TixingContent").isEmpty()) {
			String remind = r.get("TixingTime");
			addGenjin(server, customer.get("ID"), username, r.get("LinkResult"), "", r.get("shangjijieduan"),
					remind.length() == 16 ? remind + ":00" : remind, r.get("TixingContent"), DealerServer.now().substring(0, 10));
		}
		return "1";
	}

	/** Adds a follow-up, or with zhiling "update" changes the one of that ID; the customer takes its stage. */
	private static synchronized String saveGenjin(DealerServer server, DealerServer.Request r) {
		Map<String, String> customer = customer(server, r.get("username"), r.get("unionid"));
		if (customer == null) {
			return "0";
		}
		// 不提醒时提醒时间为 " :00"
		String remind = r.get("IsTiXing").equals("1") ? r.get("TiXingTime") : "";
		Map<String, String> g = r.get("zhiling").equals("update") ? server.find("genjin", "ID", r.get("ID")) : null;
		if (g == null) {
			addGenjin(server, customer.get("ID"), r.get("username"), r.get("LinkResult"), r.get("LinkType"),
					r.get("shangjijieduan"), remind, r.get("TixingContent"), r.get("LinkTime"));
		} else {
			for (String key : new String[] { "LinkResult", "LinkType", "shangjijieduan", "TixingContent", "IsChuli", "LinkTime" }) {
				g.put(key, r.get(key));
			}
			g.put("TiXingTime", remind);
			g.put("IsTiXing", remind.isEmpty() ? "0" : "1");
		}
		customer.put("shangjijieduan", r.get("shangjijieduan"));
		customer.put("TimeStr", DealerServer.now());
		return "1";
	}

	private static void addGenjin(DealerServer server, String unionid, String username, String result,
			String type, String stage, String remind, String content, String linkTime) {
		List<Map<String, String>> all = server.table("genjin");
		Map<String, String> g = new LinkedHashMap<String, String>();
		g.put("ID", nextId(all));
		g.put("unionid", unionid);
		g.put("UserName", username);
		g.put("LinkResult", result);
		g.put("LinkType", type);
		g.put("shangjijieduan", stage);
		g.put("TiXingTime", remind);
		g.put("IsTiXing", remind.isEmpty() ? "0" : "1");
		g.put("TixingContent", content);
		g.put("IsChuli", "0");
		g.put("LinkTime", linkTime);
		g.put("TimeStr", DealerServer.now());
		g.put("DianPing", "");
		all.add(g);
	}

	private static String nextId(List<Map<String, String>> rows) {
		int max = 0;
		for (Map<String, String> row : rows) {
			max = Math.max(max, Integer.parseInt(row.get("ID")));
		}
		return String.valueOf(max + 1);
	}
}
