// Stand-in for Google's Places web service, which cannot be reached here: a small HTTP server on this
// machine, JDK only, answering the nearby search and query autocomplete requests that NearbyPlaces and
// PlaceAutoComplete send, from a places file (id, name, vicinity, lat, lng, types; tab separated).
// Start: java stubs/places/PlacesServer.java PORT stubs/places/places.tsv
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Places stand-in listening on http://localhost:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, String placesFile) throws IOException {
		List<String[]> places = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				places.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/maps/api/place/nearbysearch/json", exchange -> nearby(exchange, places));
		server.createContext("/maps/api/place/queryautocomplete/json", exchange -> autocomplete(exchange, places));
		server.start();
		return server;
	}

	private static void nearby(HttpExchange exchange, List<String[]> places) throws IOException {
		Map<String, String> query = query(exchange);
		// Any non-empty key is accepted here; the real service answers REQUEST_DENIED for a key it
		// does not recognise.
		if (query.getOrDefault("key", "").isEmpty()) {
			reply(exchange, "{\"status\":\"REQUEST_DENIED\",\"results\":[]}");
			return;
		}
		String[] location = query.getOrDefault("location", "0,0").split(",");
		double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
		// A missing radius defaults to 50000 m here, and radius still filters when ranking by
		// distance; the real service rejects a request with neither, and one that sends radius
		// with distance ranking.
		double radius = Double.parseDouble(query.getOrDefault("radius", "50000"));
		String type = query.getOrDefault("types", "");
		List<String[]> found = new ArrayList<>();
		for (String[] place : places) {
			boolean ofType = type.isEmpty() || List.of(place[5].split(",")).contains(type);
			if (ofType && distance(lat, lng, place) <= radius) {
				found.add(place);
			}
		}
		if ("distance".equals(query.get("rankBy"))) {
			found.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));
		}
		StringBuilder results = new StringBuilder();
		for (String[] place : found) {
			results.append(results.length() == 0 ? "" : ",")
					.append("{\"place_id\":").append(quote(place[0]))
					.append(",\"name\":").append(quote(place[1]))
					.append(",\"vicinity\":").append(quote(place[2]))
					.append(",\"geometry\":{\"location\":{\"lat\":").append(place[3]).append(",\"lng\":").append(place[4])
					.append("}},\"types\":").append(types(place)).append("}");
		}
		reply(exchange, "{\"status\":\"" + (found.isEmpty() ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + results + "]}");
	}

	private static void autocomplete(HttpExchange exchange, List<String[]> places) throws IOException {
		Map<String, String> query = query(exchange);
		String input = query.getOrDefault("input", "");
		if (query.getOrDefault("key", "").isEmpty() || input.isEmpty()) {
			String status = input.isEmpty() ? "INVALID_REQUEST" : "REQUEST_DENIED";
			reply(exchange, "{\"status\":\"" + status + "\",\"predictions\":[]}");
			return;
		}
		StringBuilder predictions = new StringBuilder();
		for (String[] place : places) {
			// Only a case-insensitive substring of the stored name matches, and the location
			// parameter is never read, whereas the real service uses location to bias predictions.
			int offset = place[1].toLowerCase().indexOf(input.toLowerCase());
			if (offset >= 0) {
				predictions.append(predictions.length() == 0 ? "" : ",")
						.append("{\"place_id\":").append(quote(place[0]))
						.append(",\"types\":").append(types(place))
						.append(",\"structured_formatting\":{\"main_text\":").append(quote(place[1]))
						.append(",\"secondary_text\":").append(quote(place[2]))
						.append(",\"main_text_matched_substrings\":[{\"offset\":").append(offset)
						.append(",\"length\":").append(input.length()).append("}]}}");
			}
		}
		reply(exchange, "{\"status\":\"" + (predictions.length() == 0 ? "ZERO_RESULTS" : "OK") + "\",\"predictions\":[" + predictions + "]}");
	}

	/** Great-circle distance in metres from (lat, lng) to a place. */
	private static double distance(double lat, double lng, String[] place) {
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(place[3]));
		double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(place[4]) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static String types(String[] place) {
		StringBuilder types = new StringBuilder();
		for (String type : place[5].split(",")) {
			types.append(types.length() == 0 ? "[" : ",").append(quote(type));
		}
		return types.append("]").toString();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
