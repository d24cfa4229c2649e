/*
 * Stand-in for the services that the app calls and that cannot be had here: its own web service
 * (roadinfo.example, search.example, roadside.example, app-backend.example, images.example,
 * directory.example), the geocoder (maps.googleapis.com) and the nearby-places search
 * (ajax.googleapis.com). It is not any of them: one small HTTP server that answers every request
 * from stand-in-data.json beside it, filtering and sorting that data by the request's query.
 * Paths match without regard to case; handlers are told apart by their action. Any other path
 * gets a placeholder PNG. It listens on an ephemeral port of 127.0.0.1, and the JVM's
 * http.proxyHost/http.proxyPort point the app's fixed URLs at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStandIn implements HttpHandler {
	private static final String HOME = "stubs/server/";
	private static HttpServer server;
	private final JSONObject data;
	private final byte[] picture;

	WebServiceStandIn() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(HOME + "stand-in-data.json")), StandardCharsets.UTF_8));
		picture = Files.readAllBytes(Paths.get(HOME + "placeholder.png"));
		joinBusinesses();
	}

	/** Starts the server once per class loader and points the JVM's HTTP proxy at it. */
	public static synchronized void startAsProxy() throws IOException, JSONException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new WebServiceStandIn());
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq).toLowerCase(Locale.ROOT),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		int status = 200;
		String type = "application/json";
		byte[] body;
		try {
			Object answer = answer(path, query);
			if (answer == null) {
				// Sent as octet-stream so that URL.getContent() gives the app an InputStream.
				type = "application/octet-stream";
				body = picture;
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException | JSONException e) {
			status = 400;
			type = "text/plain";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSON answer for a request, or null for a path that is answered with a picture. */
	private Object answer(String path, Map<String, String> q) throws JSONException {
		if (path.endsWith("/maps/api/geocode/json")) {
			return geocode(q.get("latlng"));
		}
		if (path.endsWith("/ajax/services/search/local")) {
			return localSearch(q.get("sll"), q.get("q"), Integer.parseInt(q.get("rsz")));
		}
		if (!path.endsWith(".ashx")) {
			return null;
		}
		String action = q.get("action").toLowerCase(Locale.ROOT);
		switch (action) {
		case "getcountry":
			return rows(select("countries", c -> true), "CountryID", "Name");
		case "getcategory":
			return rows(sorted(select("categories", c -> true), "Name"), "CategoryID", "Name");
		case "getstate":
			return rows(select("states", s -> s.optString("CountryID").equals(q.get("countryid"))), "StateID", "Name");
		case "getcity": {
			TreeSet<String> cities = new TreeSet<String>();
			for (JSONObject b : select("businesses", b -> b.optString("StateID").equals(q.get("stateid"))
					&& b.optString("CategoryID").equals(q.get("categoryid")))) {
				cities.add(b.optString("City"));
			}
			JSONArray out = new JSONArray();
			for (String city : cities) {
				out.put(new JSONObject().put("CityName", city));
			}
			return out;
		}
		case "basic":
			return rows(sorted(select("businesses", b -> b.optString("CategoryID").equals(q.get("category"))
					&& b.optString("City").equalsIgnoreCase(q.get("cityname"))
					&& b.optString("StateName").equalsIgnoreCase(q.get("statename"))
					&& b.optString("CountryName").equalsIgnoreCase(q.get("countryname"))), "Name"), BUSINESS_ROW);
		case "getcategoriesbyinterstate":
			return rows(select("businesses", b -> b.optString("InterstateID").equals(q.get("interstateid"))),
					"ExitID", "CategoryID");
		case "getinterstate":
			return rows(select("interstates", i -> i.optJSONObject("States").has(q.get("stateid"))), "InterstateID", "Name");
		case "getinterstatebystatename": {
			JSONArray out = new JSONArray();
			for (JSONObject state : select("states", s -> s.optString("Name").equalsIgnoreCase(q.get("name")))) {
				String stateId = state.optString("StateID");
				for (JSONObject i : select("interstates", i -> i.optJSONObject("States").has(stateId))) {
					JSONArray point = i.getJSONObject("States").getJSONArray(stateId);
					out.put(new JSONObject().put("InterstateID", i.optString("InterstateID")).put("Name", i.optString("Name"))
							.put("Latitude", point.optString(0)).put("Longitude", point.optString(1)));
				}
			}
			return out;
		}
		case "getdirection": {
			JSONArray out = new JSONArray();
			for (JSONObject i : select("interstates", i -> i.optString("InterstateID").equals(q.get("interstateid")))) {
				for (int d = 0; d < i.getJSONArray("Directions").length(); d++) {
					out.put(new JSONObject().put("No", i.getJSONArray("Directions").getString(d)));
				}
			}
			return out;
		}
		case "getmilemarker": {
			List<JSONObject> exits = select("exits", e -> e.optString("InterstateID").equals(q.get("interstateid")));
			exits.sort(Comparator.comparingDouble(e -> e.optDouble("MileMarker")));
			JSONArray out = new JSONArray();
			for (JSONObject e : exits) {
				out.put(new JSONObject().put("No", e.optString("MileMarker")));
			}
			return out;
		}
		case "advance": {
			double marker = Double.parseDouble(q.get("marker")), range = Double.parseDouble(q.get("range"));
			List<JSONObject> found = select("businesses", b -> b.optString("InterstateID").equals(q.get("interstateid"))
					&& b.optString("CategoryID").equals(q.get("category"))
					&& b.optString("Direction").equalsIgnoreCase(q.get("direction"))
					&& Math.abs(b.optDouble("MileMarker") - marker) <= range);
			found.sort(Comparator.comparingDouble(b -> Math.abs(b.optDouble("MileMarker") - marker)));
			return rows(found, BUSINESS_ROW);
		}
		case "businessdatabyexitid":
			return rows(sorted(select("businesses", b -> b.optString("InterstateID").equals(q.get("interstateid"))
					&& b.optString("ExitID").equals(q.get("exitid"))
					&& ("0".equals(q.get("category")) || b.optString("CategoryID").equals(q.get("category")))), "Name"),
					BUSINESS_ROW);
		case "details":
			return rows(select("businesses", b -> b.optString("BusinessID").equals(q.get("businessid"))), "Name",
					"Street", "City", "ZIP", "BusinessSpecial", "BusinessPoints", "IsClickThru", "CreditLimit", "PhoneNo",
					"CellNo", "Email", "Website", "Logo");
		default:
			throw new IllegalArgumentException("unknown action " + action);
		}
	}

	private static final String[] BUSINESS_ROW = { "BusinessID", "Name", "Description", "ExitID", "InterstateName",
			"Logo", "Direction", "IsClickThru", "BusinessSpecial", "Lat", "Long", "CategoryName" };

	/** Joins each business with its exit, state, country, interstate and category once. */
	private void joinBusinesses() throws JSONException {
		for (JSONObject b : select("businesses", b -> true)) {
			JSONObject exit = find("exits", "ExitID", b.optString("ExitID"));
			JSONObject state = find("states", "StateID", exit.optString("StateID"));
			b.put("City", exit.optString("City")).put("StateID", exit.optString("StateID"))
					.put("InterstateID", exit.optString("InterstateID")).put("MileMarker", exit.optDouble("MileMarker"))
					.put("StateName", state.optString("Name"))
					.put("CountryName", find("countries", "CountryID", state.optString("CountryID")).optString("Name"))
					.put("InterstateName", find("interstates", "InterstateID", exit.optString("InterstateID")).optString("Name"))
					.put("CategoryName", find("categories", "CategoryID", b.optString("CategoryID")).optString("Name"))
					.put("Logo", "/logos/" + b.optString("BusinessID") + ".png");
		}
	}

	/** The state nearest the point, as the geocoder's address components: state, then country. */
	private JSONObject geocode(String latlng) throws JSONException {
		double[] at = point(latlng);
		List<JSONObject> states = select("states", s -> true);
		states.sort(Comparator.comparingDouble(s -> distance(at, s.optDouble("Lat"), s.optDouble("Lng"))));
		JSONArray results = new JSONArray();
		if (!states.isEmpty()) {
			JSONObject state = states.get(0), country = find("countries", "CountryID", state.optString("CountryID"));
			// The public geocoding service can return several results, each also carrying fields
			// such as formatted_address and geometry. This stub gives at most one result, holding
			// only the nearest listed state and its country.
			results.put(new JSONObject().put("address_components", new JSONArray()
					.put(component(state, "administrative_area_level_1")).put(component(country, "country"))));
		}
		return new JSONObject().put("results", results).put("status", states.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	private static JSONObject component(JSONObject place, String type) throws JSONException {
		return new JSONObject().put("long_name", place.optString("Name")).put("short_name", place.optString("ShortName"))
				.put("types", new JSONArray().put(type).put("political"));
	}

	/** Up to size places of the category, nearest the point first. */
	private JSONObject localSearch(String sll, String category, int size) throws JSONException {
		double[] at = point(sll);
		List<JSONObject> all = select("places", p -> true), places = new ArrayList<JSONObject>(all);
		places.removeIf(p -> !p.optString("category").equalsIgnoreCase(category));
		places.sort(Comparator.comparingDouble(p -> distance(at, p.optDouble("lat"), p.optDouble("lng"))));
		JSONArray results = new JSONArray();
		for (JSONObject p : places.subList(0, Math.min(size, places.size()))) {
			results.put(new JSONObject().put("title", p.optString("title")).put("lat", p.optString("lat"))
					.put("lng", p.optString("lng")).put("url", "http://images.example/places/" + (all.indexOf(p) + 1) + ".png")
					.put("streetAddress", p.optString("streetAddress")).put("city", p.optString("city"))
					.put("addressLines", new JSONArray().put(p.optString("streetAddress"))
							.put(p.optString("city") + ", " + p.optString("region"))));
		}
		return new JSONObject().put("responseData", new JSONObject().put("results", results)).put("responseStatus", 200);
	}

	private static double[] point(String latlng) {
		String[] parts = latlng.split(",");
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
	}

	/** Squared distance in degrees, longitude scaled to the latitude: enough to rank places. */
	private static double distance(double[] from, double lat, double lng) {
		double dLng = (lng - from[1]) * Math.cos(Math.toRadians((lat + from[0]) / 2));
		return (lat - from[0]) * (lat - from[0]) + dLng * dLng;
	}

	private List<JSONObject> select(String table, Predicate<JSONObject> filter) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray all = data.optJSONArray(table);
		for (int i = 0; i < all.length(); i++) {
			if (filter.test(all.optJSONObject(i))) {
				out.add(all.optJSONObject(i));
			}
		}
		return out;
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> found = select(table, o -> o.optString(key).equals(value));
		return found.isEmpty() ? new JSONObject() : found.get(0);
	}

	private static List<JSONObject> sorted(List<JSONObject> list, String key) {
		list.sort(Comparator.comparing(o -> o.optString(key)));
		return list;
	}

	/** Each object with the given keys only, every value as a string. */
	private static JSONArray rows(List<JSONObject> list, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			JSONObject row = new JSONObject();
			for (String key : keys) {
				row.put(key, o.optString(key));
			}
			out.put(row);
		}
		return out;
	}
}
