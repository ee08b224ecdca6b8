/*
 * Parses assets/config.json with Gson into one public, mutable Config when constructed, closing
 * the reader even if parsing fails. A missing asset becomes an IllegalStateException, so the
 * application cannot start without the file.
 */
package com.wellaren.context;

import android.content.Context;

import com.google.gson.Gson;
import com.wellaren.model.forum.ForumModule;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Reads the app's config from assets/config.json once.
 */
public class ConfigManager {
	public Config config;

	public ConfigManager(Context context) {
		try {
			Reader reader = new InputStreamReader(context.getAssets().open("config.json"), "UTF-8");
			try {
				// Gson matches JSON keys to field names exactly, so the capitalised keys must
				// appear in the file as written.
				config = new Gson().fromJson(reader, Config.class);
			} finally {
				reader.close();
			}
		} catch (IOException ex) {
			throw new IllegalStateException("config.json is missing", ex);
		}
	}

	public static class Config {
		// "DARK" or any other value for the light theme.
		public String PrimaryBgColor;
		/**
		 * Passed to Color.parseColor, so it needs a form that method accepts, such as "#FFFFFF".
		 */
		public String ActionBarBgColor;
		public List<ForumModule> forumModules;
	}
}
