// Stand-in for the app's server, which can't be had: what WebserviceUtils calls, kept in memory.
// Run alone: java stubs/NinePlusServer.java [port] (8080 by default); tests call start(0).
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.*;

public class NinePlusServer {
	public static class Account {
		public long id, points;
		public String password, paymentInfo;
		public final List<String> claims = new ArrayList<>();
	}

	public static final Map<String, Account> accounts = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&"))
				if (field.contains("="))
					form.put(field.split("=")[0], URLDecoder.decode(field.split("=", 2)[1], "UTF-8"));
			String answer = answer(exchange.getRequestURI().getPath().substring(1), form);
			byte[] body = String.valueOf(answer).getBytes("UTF-8");
			exchange.sendResponseHeaders(answer == null ? 403 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	static String answer(String call, Map<String, String> form) {
		String name = form.getOrDefault("userName", "");
		Account account = accounts.get(name);
		for (Account a : accounts.values())
			if (String.valueOf(a.id).equals(form.get("userId")))
				account = a;
		if (call.equals("login") && account == null && !name.isEmpty()) {
			account = new Account();
			account.id = accounts.size() + 1;
			account.password = form.get("password");
			accounts.put(name, account);
		}
		if (account == null)
			return null;
		switch (call) {
		case "login":
			if (!account.password.equals(form.get("password")))
				return null;
			return "{\"userId\":" + account.id + ",\"userName\":\"" + name.replace("\"", "\\\"")
					+ "\",\"totalPoints\":" + account.points + "}";
		case "submitPoint":
			long points = Long.parseLong(form.get("points"));
			if (points <= 0)
				return null;
			account.points += points;
			return "true";
		case "getPoint":
			return "" + account.points;
		case "submitPaymentHistory":
			double amount = Double.parseDouble(form.get("amount"));
			if (amount <= 0 || amount * 1000 > account.points)
				return null;
			account.points -= (long) (amount * 1000);
			account.claims.add("{\"amount\":" + amount + ",\"date\":\"" + LocalDate.now() + "\"}");
			return "true";
		case "getPaymentHistory":
			return "[" + String.join(",", account.claims) + "]";
		case "submitPaymentInfo":
			account.paymentInfo = form.get("info");
			return "true";
		}
		return null;
	}
}
