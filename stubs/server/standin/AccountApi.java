/* Part of the stand-in for the dealer's HTTP back end (see DealerServer): not the real server. */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/** Dealer lookup, log in, password change, version check and the release download. */
public class AccountApi {
	static void register(final DealerServer server) {
		// 商户名 → 该商户的服务器地址; "" for an unknown name
		server.route("/json/getserverurl.ashx", r -> server.find("dealers", "name", r.get("server")) == null ? "" : server.base());
		server.route("/json/UserLogin.ashx", r -> {
			String name = r.get("UserName");
			if (name.isEmpty()) {
				return "3";
			}
			Map<String, String> user = server.user(name);
			if (user == null) {
				return "2";
			}
			if (!user.get("password").equals(r.get("UserPwd"))) {
				return "0";
			}
			if (Long.parseLong(r.get("banbenhao")) < Long.parseLong(setting(server, "minclient"))) {
				return "5";
			}
			r.cookie = "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "");
			return "1";
		});
		server.route("/hander/login.ashx", r -> {
			Map<String, String> user = server.user(r.get("loginname"));
			if (user == null || !user.get("password").equals(r.get("loginpassword")) || r.get("loginpasswordNew").isEmpty()) {
				return "0";
			}
			user.put("password", r.get("loginpasswordNew"));
			return "1";
		});
		server.route("/json/checkVersionAndroid.ashx", r -> setting(server, "version") + "," + setting(server, "notes"));
		server.route("/android/ECAR.apk", r -> new DealerServer.Reply(
				Files.readAllBytes(new File(server.dataDir, "ECAR.apk").toPath()), "application/vnd.android.package-archive"));
	}

	static String setting(DealerServer server, String key) {
		return server.find("settings", "key", key).get("value");
	}

	/** Changes a setting, e.g. the version that the update check offers. */
	public static void set(DealerServer server, String key, String value) {
		server.find("settings", "key", key).put("value", value);
	}
}
