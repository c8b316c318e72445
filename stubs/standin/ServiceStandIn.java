/*
 * Stand-in, not the real services: one small HTTP server that answers for the three outside
 * services the app and MyJAR call, which can't be reached here — the domain check service,
 * the IP look-up service and the stats server. The app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in the code stay as they are.
 * Run from the project's root: java stubs/standin/ServiceStandIn.java PORT
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ServiceStandIn {
	private final HttpServer server;
	/** Registered domain names, from a text file: a name a line. */
	private final Set<String> registered = new TreeSet<>();
	/** Address prefix, country, region, city, isp: a place a line, tab-separated. */
	private final List<String[]> places = new ArrayList<>();
	private final List<Map<String, String>> usageRecords = new ArrayList<>();
	private final Map<String, Integer> clicks = new HashMap<>();

	public ServiceStandIn(int port, Path domainsFile, Path placesFile) throws IOException {
		for (String line : Files.readAllLines(domainsFile)) {
			if (!line.isBlank()) registered.add(line.trim().toLowerCase());
		}
		for (String line : Files.readAllLines(placesFile)) {
			if (!line.isBlank()) places.add(line.split("\t"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
		String answer;
		switch (exchange.getRequestURI().getPath()) {
		case "/check/check_ac1.cgi":
			answer = checkDomain(query.get("domain"));
			break;
		case "/service/getIpInfo2.php":
			String ip = query.get("ip");
			answer = lookUp("myip".equals(ip) ? exchange.getRemoteAddress().getAddress().getHostAddress() : ip);
			break;
		case "/Mobile/AddMobileLog":
			answer = addUsageRecord(query);
			break;
		case "/Mobile/AddMobileAdClickCount":
			answer = addClick(query);
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String checkDomain(String domain) {
		boolean taken = registered.contains(String.valueOf(domain).toLowerCase());
		return domain + ": Domain name is " + (taken ? "not available" : "available");
	}

	private String lookUp(String ip) {
		for (String[] place : places) {
			if (ip != null && ip.startsWith(place[0])) {
				return "{\"code\":0,\"data\":{\"ip\":\"" + ip + "\",\"country\":\"" + place[1] + "\",\"region\":\""
						+ place[2] + "\",\"city\":\"" + place[3] + "\",\"isp\":\"" + place[4] + "\"}}";
			}
		}
		return "{\"code\":1,\"data\":\"no place known for " + ip + "\"}";
	}

	private synchronized String addUsageRecord(Map<String, String> record) {
		usageRecords.add(record);
		return log("usage record " + usageRecords.size() + ": " + record.get("SoftName") + " " + record.get("Version")
				+ " on " + record.get("PhoneMode") + " from " + record.get("IP"));
	}

	private synchronized String addClick(Map<String, String> click) {
		String ad = click.get("SoftName") + " / " + click.get("ADName") + " (" + click.get("ADType") + ")";
		int count = clicks.merge(ad, 1, Integer::sum);
		return log("ad click " + count + " on " + ad);
	}

	private static String log(String line) {
		System.out.println(line);
		return line;
	}

	public static void main(String[] args) throws IOException {
		ServiceStandIn standIn = new ServiceStandIn(Integer.parseInt(args[0]),
				Path.of("stubs", "registered-domains.txt"), Path.of("stubs", "ip-places.txt"));
		System.out.println("stand-in listening on 127.0.0.1:" + standIn.port());
	}
}
