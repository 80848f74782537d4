/*
 * Client for the app's HTTP server: each public call posts a URL-encoded form to SERVER_URL plus a
 * path through the shared post helper and reads the reply body. A null reply from any failure
 * becomes null, false or 0 for the caller, and JSON replies are parsed with Gson.
 */
package com.garnotix.nineplus.util;

import com.garnotix.nineplus.entity.PaymentInfo;
import com.garnotix.nineplus.entity.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class WebserviceUtils {
	/**
	 * Public and mutable so it can be pointed elsewhere before calls; it must end with a slash,
	 * since paths are appended directly.
	 */
	public static String SERVER_URL = "http://localhost:8080/";
	private static final WebserviceUtils instance = new WebserviceUtils();

	public static WebserviceUtils getInstance() {
		return instance;
	}

	public User login(String userName, String password) {
		return new Gson().fromJson(post("login", "userName", userName, "password", password),
				User.class);
	}

	public boolean submitPoint(String userName, int points, String deviceId) {
		return post("submitPoint", "userName", userName, "points", points, "deviceId",
				deviceId) != null;
	}

	public long getUserPoint(long userId) {
		String points = post("getPoint", "userId", userId);
		// A failed call reads as 0 points.
		return points == null ? 0 : Long.parseLong(points);
	}

	public boolean submitPaymentHistory(long userId, double amount) {
		return post("submitPaymentHistory", "userId", userId, "amount", amount) != null;
	}

	public List<Map<String, String>> getPaymentHistory(long userId) {
		return new Gson().fromJson(post("getPaymentHistory", "userId", userId),
				new TypeToken<List<Map<String, String>>>() {}.getType());
	}

	public boolean submitPaymentInfo(long userId, PaymentInfo info) {
		return post("submitPaymentInfo", "userId", userId, "info", new Gson().toJson(info)) != null;
	}

	// fields: name, value, ...; null when refused or failed
	private String post(String path, Object... fields) {
		try {
			StringBuilder form = new StringBuilder();
			// Names go in raw and values are encoded; e.g. ("getPoint", "userId", 7) gives the
			// body userId=7& with a trailing ampersand.
			for (int i = 0; i < fields.length; i += 2)
				form.append(fields[i]).append('=').append(
						URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8")).append('&');
			HttpURLConnection con = (HttpURLConnection) new URL(SERVER_URL + path).openConnection();
			con.setDoOutput(true);
			con.getOutputStream().write(form.toString().getBytes("UTF-8"));
			if (con.getResponseCode() != 200)
				return null;
			// The \A delimiter makes the whole body one token; an empty body makes next throw,
			// which the catch turns into null.
			return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			return null;
		}
	}
}
