/*
 * Sends HTTP requests to the url of the selected module and uses Gson to parse the JSON replies
 * into forum info, a session token and the user. getModule both looks a module up and selects it,
 * and every request goes to the selected module. loadForum, loadUser and signOut therefore select
 * by id first, while signIn uses whichever module was selected last. The session cookie and token
 * are single fields shared by all modules; request sends them when they are set and replaces the
 * cookie whenever the server sets a new one.
 */
package com.wellaren.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellaren.model.forum.ForumInfo;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/**
 * Talks to the forum servers of the configured modules: one session at a time, for the module that
 * getModule last returned.
 */
public class ForumDataStore {
	/**
	 * Holds only the name=value part of the last Set-Cookie header, sent back as the Cookie
	 * header.
	 */
	public String sessionCookies;
	/**
	 * Null means no session; set by signIn and sent as the Token header.
	 */
	public String sessionToken;

	private final List<ForumModule> modules;
	private ForumModule module;
	private final Gson gson = new Gson();

	public ForumDataStore(List<ForumModule> modules) {
		this.modules = modules;
	}

	/**
	 * For an unknown id this gives null and leaves the earlier selection in place.
	 */
	public ForumModule getModule(long id) {
		for (ForumModule m : modules) {
			if (m.id == id) {
				module = m;
				return m;
			}
		}
		return null;
	}

	public void loadForum(long id) throws IOException {
		getModule(id).forumInfo = gson.fromJson(request("GET", "forum", null), ForumInfo.class);
	}

	public boolean hasSession() {
		return sessionToken != null;
	}

	/**
	 * Throws when the forum refuses the user name or password.
	 */
	public void signIn(String userName, String password) throws IOException {
		String form = "userName=" + encode(userName) + "&password=" + encode(password);
		// Replaces any earlier token; a refusal throws inside request before this assignment, so
		// the old token stays.
		sessionToken = gson.fromJson(request("POST", "signin", form), JsonObject.class).get("token").getAsString();
	}

	/**
	 * Throws without a valid session.
	 */
	public void loadUser(long id) throws IOException {
		getModule(id).user = gson.fromJson(request("GET", "user", null), ForumUser.class);
	}

	/**
	 * Gives whether the forum confirmed the sign-out.
	 */
	public boolean signOut(long id) {
		try {
			getModule(id);
			// Gives the server's "result" flag; neither sessionToken nor sessionCookies is cleared
			// here.
			return gson.fromJson(request("POST", "signout", ""), JsonObject.class).get("result").getAsBoolean();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	private static String encode(String value) throws IOException {
		// Null becomes an empty string, so a missing value still sends "userName=".
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private String request(String method, String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(module.url + "/" + path).openConnection();
		try {
			connection.setRequestMethod(method);
			if (sessionCookies != null) {
				connection.setRequestProperty("Cookie", sessionCookies);
			}
			if (sessionToken != null) {
				connection.setRequestProperty("Token", sessionToken);
			}
			// Any non-null form, even the empty one signOut passes, makes this a request with a
			// url-encoded body.
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// A refusal (401) throws here.
			InputStream in = connection.getInputStream();
			// With the "\\A" delimiter, next() returns the whole stream as one token; an empty
			// body makes next() throw NoSuchElementException.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			String cookie = connection.getHeaderField("Set-Cookie");
			if (cookie != null) {
				// Keeps the part before the first ';': "session=x; Path=/; HttpOnly" gives
				// "session=x". The cookie is replaced only when the server sends one.
				sessionCookies = cookie.split(";")[0];
			}
			return body;
		} finally {
			// Runs after a successful reply and after a thrown error alike.
			connection.disconnect();
		}
	}
}
