/* Part of the stand-in for the dealer's HTTP back end (see DealerServer): not the real server. */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * InsertCarInfo.aspx: a car's form inserts a car or, with the wtbh of a stored car, updates the keys
 * it sends; a multipart photo (part "img", with vin) is stored under the car's vin and added to its
 * picurl. /upload/ serves the photos that cars list: uploaded ones as stored, seeded ones as a plain
 * colour each.
 */
class CarInputApi {
	/** Keys that the app sends under another name than the one it reads back. */
	private static final String[][] RENAMED = { { "clgl", "clfl" }, { "peizhibeizhu", "pic1" } };
	/** Prices that an edit sends empty; an empty one leaves the stored price. */
	private static final String[] KEPT_WHEN_EMPTY = { "xiaoshouxianjia", "pinggujia" };

	static void register(final DealerServer server) {
		server.route("/json/InsertCarInfo.aspx", r -> r.files.isEmpty() ? save(server, r) : photo(server, r));
		server.route("/upload/", r -> {
			byte[] stored;
			synchronized (server) {
				stored = server.blobs.get(r.path);
			}
			if (stored == null && server.select("cars", c -> ("," + c.get("picurl") + ",").contains("," + r.path + ",")).isEmpty()) {
				return null;
			}
			return new DealerServer.Reply(stored != null ? stored : plain(r.path.hashCode()), "image/jpeg");
		});
	}

	private static synchronized String save(DealerServer server, DealerServer.Request r) {
		Map<String, String> user = server.user(r.get("username"));
		Map<String, String> car = r.get("wtbh").isEmpty() ? null : server.find("cars", "wtbh", r.get("wtbh"));
		boolean added = car == null;
		if (car != null && !server.sameDealer(r.get("username"), car.get("username"))) {
			return "0"; // another dealer's car
		}
		if (car == null) {
			// a new car needs an owner, a VIN no stored car has, and brand, series and model
			if (user == null || r.get("vin").isEmpty() || server.find("cars", "vin", r.get("vin")) != null
					|| r.get("clpp").isEmpty() || r.get("clcx").isEmpty() || r.get("clxh").isEmpty()) {
				return "0";
			}
			car = new java.util.LinkedHashMap<String, String>(server.table("cars").get(0));
			car.replaceAll((k, v) -> "");
			List<Map<String, String>> cars = server.table("cars");
			car.put("id", String.valueOf(Integer.parseInt(cars.get(cars.size() - 1).get("id")) + 1));
			car.put("wtbh", r.get("wtbh").isEmpty() ? "WT" + System.currentTimeMillis() : r.get("wtbh"));
			car.put("cyzt", "库存".equals(r.get("uptype")) ? "在库" : "待定");
			car.put("cjsj", DealerServer.now());
			car.put("picurl", pending(server, r.get("vin")));
			cars.add(car);
		}
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			String key = p.getKey();
			for (String[] names : RENAMED) {
				key = key.equals(names[0]) ? names[1] : key;
			}
			// an edit keeps the car's owner
			if (car.containsKey(key) && !key.equals("id") && !key.equals("picurl") && !(key.equals("username") && !added)
					&& !(p.getValue().isEmpty() && java.util.Arrays.asList(KEPT_WHEN_EMPTY).contains(key))) {
				car.put(key, p.getValue().trim());
			}
		}
		return "1";
	}

	/** Stores one photo; a car that is not stored yet gets it when it is inserted. */
	private static synchronized String photo(DealerServer server, DealerServer.Request r) {
		String vin = r.get("vin");
		Map<String, byte[]> photos = server.blobs;
		String path = "/upload/" + vin + "/" + (photos.size() + 1) + "-" + System.nanoTime() + ".jpg";
		photos.put(path, r.files.values().iterator().next());
		Map<String, String> car = server.find("cars", "vin", vin);
		if (car != null) {
			car.put("picurl", car.get("picurl").isEmpty() ? path : car.get("picurl") + "," + path);
		}
		return "1";
	}

	/** The photos uploaded for a VIN before its car was stored. */
	private static String pending(DealerServer server, String vin) {
		List<String> paths = new ArrayList<String>();
		for (String path : server.blobs.keySet()) {
			if (path.startsWith("/upload/" + vin + "/")) {
				paths.add(path);
			}
		}
		return String.join(",", paths);
	}

	/** The absolute URLs of a stored comma-separated picurl. */
	static String urls(DealerServer server, String picurl) {
		StringBuilder sb = new StringBuilder();
		for (String path : picurl.split(",")) {
			if (!path.isEmpty()) {
				sb.append(sb.length() > 0 ? "," : "").append(server.base()).append(path);
			}
		}
		return sb.toString();
	}

	/** A seeded car's photo: one solid colour, told apart by its path. */
	private static byte[] plain(int seed) throws java.io.IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.5f, 0.8f));
		g.fillRect(0, 0, 320, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
