/*
 * Uses Robolectric to drive the account fragment through MainActivity, checking the card rows, the
 * screens each tap starts, the menu and the stored credentials and session. setUp points the first
 * configured forum module at a local HTTP server loaded from a data file, or at the url in the
 * forum.url system property. It also runs AsyncTask background steps inline, so idling the main
 * looper completes every queued task. Each test sets module fields or credentials before calling
 * start, whose activity set-up and idling produce the screen that the assertions read.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.number.usa.free.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumInfo;
import com.wellaren.model.forum.ForumModule;

import forum.ForumServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screen's jobs, from MainActivity, against the forum stand-in (or -Dforum.url).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForumAccountFragmentTest.TestApplication.class)
public class ForumAccountFragmentTest {
	/**
	 * The application, with the image library's native code loader in test mode: this JVM has no
	 * Android native libraries.
	 */
	public static class TestApplication extends ApplicationContext {
		@Override
		public void onCreate() {
			// Must come before super.onCreate, which initialises Fresco and with it the native
			// loader.
			SoLoader.setInTestMode();
			super.onCreate();
		}
	}

	private HttpServer server;
	private ApplicationContext app;
	private ForumModule module;

	@Before
	public void setUp() throws IOException {
		// Runs each AsyncTask's background step on the calling thread, so a task has completed
		// once the main looper has idled.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// Every test works on the first module, the same one MainActivity passes to its fragment.
		module = app.configManager.config.forumModules.get(0);
		// Setting -Dforum.url sends the tests to an already running server instead of starting the
		// local one.
		module.url = System.getProperty("forum.url");
		if (module.url == null) {
			// Port 0 lets the system pick a free port, which the next line reads back.
			server = ForumServer.start(0, "stubs/forum/forum.properties");
			module.url = "http://127.0.0.1:" + server.getAddress().getPort();
		}
	}

	@After
	public void tearDown() {
		// server is null when forum.url was given, and then nothing is stopped.
		if (server != null) {
			server.stop(0);
		}
	}

	private MainActivity start(String userName, String password) {
		// Null removes the stored value, so start(null, null) launches signed out.
		app.credentialStore.setUserName(module, userName);
		app.credentialStore.setPassword(module, password);
		// setup takes the activity through create, start and resume, so the fragment is attached
		// before the idle.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs queued main-thread work, including the result callbacks of tasks started during
		// set-up.
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ForumInfo info(String guestMembersAllowed, String signUpAllowed) {
		ForumInfo info = new ForumInfo();
		info.guestMembersAllowed = guestMembersAllowed;
		info.signUpAllowed = signUpAllowed;
		return info;
	}

	private static List<String> rows(Activity activity, int cardId) {
		ViewGroup card = activity.findViewById(cardId);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < card.getChildCount(); i++) {
			// Child 0 is the card header, read from card_header_title; every later child is a row
			// read from row_label. The list therefore starts with the card's title, as in
			// [Account, Sign in, Sign up].
			View label = card.getChildAt(i).findViewById(i == 0 ? R.id.card_header_title : R.id.row_label);
			labels.add(((TextView) label).getText().toString());
		}
		return labels;
	}

	private static void tap(Activity activity, int cardId, String label) {
		ViewGroup card = activity.findViewById(cardId);
		// A label that is not present gives index -1; getChildAt then returns null and the click
		// throws, failing the test.
		card.getChildAt(rows(activity, cardId).indexOf(label)).performClick();
	}

	private static MenuItem menuItem(Activity activity, int id) {
		// Reads the options menu that Robolectric recorded for the activity.
		return shadowOf(activity).getOptionsMenu().findItem(id);
	}

	private static int background(Activity activity) {
		// The screen background is the drawable on the progress view's grandparent, which has to
		// be a plain ColorDrawable for the cast.
		return ((ColorDrawable) ((View) activity.findViewById(R.id.progress).getParent().getParent()).getBackground()).getColor();
	}

	@Test
	public void accountScreenShowsSignedOutCards() {
		MainActivity activity = start(null, null);
		// Advances the main looper clock by one second, so work posted with a delay has also run
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The light theme's background; the "DARK" test below expects 0xFF121212 instead.
		assertEquals(0xFFEEEEEE, background(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), rows(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), rows(activity, R.id.card_forum));
		// The forum header's icon must be hidden in this signed-out state.
		assertEquals(View.GONE, ((ViewGroup) activity.findViewById(R.id.card_forum)).getChildAt(0).findViewById(R.id.card_header_ico).getVisibility());

		tap(activity, R.id.card_account, "Sign up");
		ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
		// Sign up is started for a result with code 7, while Sign in uses 3, the only code that
		// MainActivity.onActivityResult acts on.
		assertEquals(7, signUp.requestCode);
		// Compares only the simple name: everything up to the last dot is stripped, so
		// ".activity.forum.ForumSignUpActivity" becomes "ForumSignUpActivity".
		assertEquals("ForumSignUpActivity", signUp.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// The first configured module has id 1; 0 would mean the extra is missing.
		assertEquals(1, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void storedCredentialsSignInAndShowUserRows() {
		// People shows for a signed-in user even where guests may not see members.
		module.forumInfo = info("0", "1");
		// Stored credentials alone lead to a signed-in screen after start; the first account row
		// is then the user name instead of "Account".
		MainActivity activity = start("alice", "wonderland");
		assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"), rows(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), rows(activity, R.id.card_forum));
	}

	@Test
	public void rowTapsOpenTheirScreens() {
		MainActivity activity = start("alice", "wonderland");
		// Each entry gives the card, the tapped label and the class name of the expected screen.
		// These screens are found among the application's started activities, not started for a
		// result.
		Object[][] taps = { { R.id.card_account, "Messages", "ForumMessageActivity" }, { R.id.card_account, "Conversations", "ForumConversationActivity" },
				{ R.id.card_account, "Profile", "ForumProfileActivity" }, { R.id.card_forum, "People", "ForumPeopleActivity" },
				{ R.id.card_forum, "Statistics", "ForumStatisticsActivity" } };
		for (Object[] row : taps) {
			tap(activity, (Integer) row[0], (String) row[1]);
			// getNextStartedActivity also removes the intent, so each tap is checked against its
			// own intent.
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals("com.wellaren.activity.forum." + row[2], intent.getComponent().getClassName());
			assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		}
		tap(activity, R.id.card_account, "Profile");
		Intent profile = shadowOf(app).getNextStartedActivity();
		// The profile intent also carries the signed-in user's name and the id the server gave
		// that user.
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("1001", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void signInScreenSignsInAndCardsReload() {
		MainActivity activity = start(null, null);
		tap(activity, R.id.card_account, "Sign in");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(3, request.requestCode);
		// Builds the sign-in screen from the exact intent the tap sent, so ARG_MODULE_ID carries
		// over.
		ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();

		((EditText) signIn.findViewById(R.id.user_name)).setText("alice");
		((EditText) signIn.findViewById(R.id.password)).setText("wrong");
		signIn.findViewById(R.id.sign_in).performClick();
		// Delivers the task's result; a wrong password must leave the screen open and show the
		// toast.
		idle();
		assertFalse(signIn.isFinishing());
		assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());

		((EditText) signIn.findViewById(R.id.password)).setText("wonderland");
		signIn.findViewById(R.id.sign_in).performClick();
		idle();
		// The correct password finishes the screen with RESULT_OK, and only this attempt stores
		// the credentials.
		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("alice", app.credentialStore.getUserName(module));
		assertEquals("wonderland", app.credentialStore.getPassword(module));

		// Hands the result to MainActivity with the request code 3 recorded at the tap.
		// MainActivity then rebuilds the menu and passes code 111 to the fragment, whose account
		// card must show the user.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("alice", rows(activity, R.id.card_account).get(0));
	}

	@Test
	public void signOutForgetsUserCredentialsAndSession() throws IOException {
		module.guestSearch = false;
		MainActivity activity = start("alice", "wonderland");
		// Kept from before sign-out, to prove afterwards that the server no longer accepts this
		// session.
		String cookie = app.forumDataStore.sessionCookies;
		String token = app.forumDataStore.sessionToken;
		// With guest search off, the search item shows only because the user is signed in; it must
		// hide after sign-out.
		assertTrue(menuItem(activity, R.id.menu_search).isVisible());

		tap(activity, R.id.card_account, "Sign out");
		// Confirms the sign-out dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(module.user);
		assertNull(app.credentialStore.getUserName(module));
		assertNull(app.credentialStore.getPassword(module));
		// Both session parts must be cleared on the client, which ForumDataStore.signOut does not
		// do by itself.
		assertNull(app.forumDataStore.sessionCookies);
		assertNull(app.forumDataStore.sessionToken);
		assertFalse(menuItem(activity, R.id.menu_search).isVisible());

		// A raw request with the old cookie and token must get 401, showing the server ended the
		// session as well.
		HttpURLConnection connection = (HttpURLConnection) new URL(module.url + "/user").openConnection();
		connection.setRequestProperty("Cookie", cookie);
		connection.setRequestProperty("Token", token);
		assertEquals(401, connection.getResponseCode());
	}

	@Test
	public void signOutInAnotherHostActivity() {
		// Credentials are stored by hand because this test does not use start.
		app.credentialStore.setUserName(module, "alice");
		app.credentialStore.setPassword(module, "wonderland");
		// The host is a plain FragmentActivity with no refreshNavigation, and sign-out must still
		// clear the session token there.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", module.id);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		idle();
		tap(host, R.id.card_account, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(app.forumDataStore.sessionToken);
	}

	@Test
	public void refreshReloadsCards() {
		MainActivity activity = start(null, null);
		// The credentials change after start, so only the refresh menu item can bring the new user
		// into the cards.
		app.credentialStore.setUserName(module, "bob");
		app.credentialStore.setPassword(module, "builder");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		idle();
		assertEquals("bob", rows(activity, R.id.card_account).get(0));
	}

	@Test
	public void searchSubmitOpensSearchWithWhiteIcons() {
		MainActivity activity = start(null, null);
		MenuItem search = menuItem(activity, R.id.menu_search);
		assertTrue(search.isVisible());
		// The icon is identified by the drawable resource it was created from.
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("kittens", true);
		// Submitting the query opens the search screen with the module id and the query, then
		// collapses the search view.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.wellaren.activity.forum.ForumSearchActivity", intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("kittens", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());
	}

	@Test
	public void darkThemeAndLightActionBar() {
		app.configManager.config.PrimaryBgColor = "DARK";
		// For white, ColorUtils.getContrastColor computes luminance (0.299 + 0.587 + 0.114) × 255
		// / 255 = 1.0 > 0.5 and gives black, matching the black refresh icon expected below.
		app.configManager.config.ActionBarBgColor = "#FFFFFF";
		MainActivity activity = start(null, null);
		// The dark theme uses a dark background and light row text.
		assertEquals(0xFF121212, background(activity));
		TextView label = (TextView) ((ViewGroup) activity.findViewById(R.id.card_forum)).getChildAt(1).findViewById(R.id.row_label);
		assertEquals(0xFFEEEEEE, label.getCurrentTextColor());
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menuItem(activity, R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}

	@Test
	public void forumFlagsCountOnlyWhenOne() {
		// Only "1" counts as allowed: "true" for guest members still hides People, and "0" hides
		// Sign up.
		module.forumInfo = info("true", "0");
		MainActivity activity = start(null, null);
		assertEquals(Arrays.asList("Account", "Sign in"), rows(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), rows(activity, R.id.card_forum));

		// A restricted forum hides People even from guests it allows.
		module.forumInfo = info("1", "1");
		module.restricted = true;
		// The refresh rebuilds the cards from the changed module fields without restarting the
		// activity.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		idle();
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), rows(activity, R.id.card_account));
		assertEquals(Arrays.asList("Forum", "Statistics"), rows(activity, R.id.card_forum));
	}

	@Test
	public void refusedSignInIsLoggedAndLeavesSignedOut() {
		// A wrong stored password: the sign-in during start fails and leaves no user and no
		// session token.
		MainActivity activity = start("alice", "wrong");
		assertNull(module.user);
		assertFalse(app.forumDataStore.hasSession());
		assertEquals("Account", rows(activity, R.id.card_account).get(0));
		// The refusal must have been logged under ErrorLogger's tag.
		assertFalse(ShadowLog.getLogsForTag("ErrorLogger").isEmpty());
		try {
			// Without a token the server answers /user with 401, which request raises as an
			// IOException.
			app.forumDataStore.loadUser(1);
			fail("loadUser without a session");
		} catch (IOException expected) {
		}
	}
}
