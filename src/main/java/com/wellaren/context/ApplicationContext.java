package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.wellaren.data.CredentialStore;
import com.wellaren.data.ForumDataStore;

/**
 * The application: holds the config, the forum data store and the stored credentials.
 */
public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumDataStore forumDataStore;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		configManager = new ConfigManager(this);
		forumDataStore = new ForumDataStore(configManager.config.forumModules);
		credentialStore = new CredentialStore(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// Screens are started from this context, which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
