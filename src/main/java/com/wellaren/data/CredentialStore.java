/*
 * Keeps each forum module's user name and password in the private "credentials" SharedPreferences,
 * under keys built from the field and the module id: module 1 uses "userName1" and "password1".
 * Setting null removes the key instead of storing null, so the getters give null both for
 * credentials never set and for cleared ones.
 */
package com.wellaren.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/**
 * Keeps each forum module's user name and password; null removes them.
 */
public class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumModule module) {
		return preferences.getString("userName" + module.id, null);
	}

	public String getPassword(ForumModule module) {
		return preferences.getString("password" + module.id, null);
	}

	public void setUserName(ForumModule module, String userName) {
		put("userName" + module.id, userName);
	}

	public void setPassword(ForumModule module, String password) {
		put("password" + module.id, password);
	}

	private void put(String key, String value) {
		if (value == null) {
			preferences.edit().remove(key).apply();
		} else {
			// apply updates the in-memory values at once, so a get right after this already sees
			// the new value.
			preferences.edit().putString(key, value).apply();
		}
	}
}
