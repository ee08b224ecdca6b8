package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: shows the account screen of the first configured forum module.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext application = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(application.configManager.config.ActionBarBgColor)));
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", application.configManager.config.forumModules.get(0).id);
			Fragment fragment = new ForumAccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	/**
	 * Rebuilds the options menu, so that it follows the sign-in state.
	 */
	public void refreshNavigation() {
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Signed in: the fragment reloads its cards on request code 111.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			refreshNavigation();
			getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, resultCode, data);
		}
	}
}
