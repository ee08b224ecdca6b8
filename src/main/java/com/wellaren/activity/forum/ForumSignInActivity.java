/*
 * Reads the user name and password from the form and, on each tap of sign_in, runs a SignInTask.
 * Its background step selects the module named by the ARG_MODULE_ID extra, signs in to that
 * module's server and loads the user. Only after both succeed does it store the credentials. Back
 * on the main thread, a true result finishes the screen with RESULT_OK for the caller. A false
 * result shows the sign_in_failed toast and keeps the form open for another try.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.number.usa.free.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ForumDataStore;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the forum module ARG_MODULE_ID, keeps the credentials and finishes with RESULT_OK.
 */
public class ForumSignInActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
				String password = ((EditText) findViewById(R.id.password)).getText().toString();
				// The text is read here on the main thread and handed to the task, so the
				// background step never touches the views.
				new SignInTask(userName, password).execute(new Void[0]);
			}
		});
	}

	private final class SignInTask extends BaseAsyncTask {
		private final String userName;
		private final String password;

		SignInTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected Object doInBackground() {
			ApplicationContext application = (ApplicationContext) getApplicationContext();
			// A missing extra gives 0; unless some module has id 0, loadUser below throws on the
			// null module and the attempt ends in the failure toast.
			long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
			try {
				ForumDataStore dataStore = application.forumDataStore;
				// getModule also selects this module as the target of the data store's requests,
				// so it has to run before signIn.
				ForumModule module = dataStore.getModule(moduleId);
				dataStore.signIn(userName, password);
				dataStore.loadUser(moduleId);
				// Reached only when both sign-in and loading the user succeeded, so a refused
				// password never replaces the stored credentials.
				application.credentialStore.setUserName(module, userName);
				application.credentialStore.setPassword(module, password);
				return true;
			} catch (Exception ex) {
				// Any failure, network or a refusal that request raises as an IOException, is
				// logged and becomes false.
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if ((Boolean) result) {
				// The caller started this screen for a result, and RESULT_OK is what lets it
				// reload its cards.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(ForumSignInActivity.this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
