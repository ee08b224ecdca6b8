/*
 * Shows two list cards for one forum module: an account card whose rows depend on sign-in state
 * and forum features, and a forum card with people and statistics rows. LoadCardsTask first makes
 * sure the forum info and the signed-in user are loaded, using stored credentials when there is no
 * session, and then builds both cards on the UI side and fades out the progress bar. Rows carry a
 * string key that their handler maps to a forum activity, each given the module id. All parts
 * share the application context, moduleId and forumModule, so onCreate and onActivityCreated must
 * run before the task, the cards or the menu use them. Signing out clears the user and stored
 * credentials at once and runs SignOutTask to end the server session.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.context.ApplicationContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.number.usa.free.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	/**
	 * Read from the ARG_MODULE_ID argument in onActivityCreated and passed on as ARG_MODULE_ID in
	 * every intent this fragment starts.
	 */
	protected long moduleId;
	/**
	 * Set only in onCreateOptionsMenu; onQueryTextSubmit collapses it after starting a search.
	 */
	protected MenuItem searchMenuItem = null;
	private SearchView searchView;

	protected ApplicationContext application;
	/**
	 * Looked up once per onActivityCreated from the forum data store; the task, the menu, the
	 * cards and the row handlers all read and change this same object.
	 */
	private ForumModule forumModule;
	/**
	 * Holds the latest load so the refresh item can tell whether one is still running.
	 */
	private LoadCardsTask cardsTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Stored here because onCreateView reads the theme config from it, so it must be set
		// before the view is inflated.
		application = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// Only the exact string "DARK" picks the dark layout; any other value, "dark" included,
		// falls to the light one.
		if (application.configManager.config.PrimaryBgColor.equals("DARK")) {
			rootView = inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			rootView = inflater.inflate(R.layout.forum_account_light, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong gives 0 when the argument is missing, so the module lookup below then
		// runs with id 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// Load Data
		forumModule = application.forumDataStore.getModule(moduleId);

		// CardView
		accountCard = getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until LoadCardsTask has built their contents in onPostExecute.
		accountCard.setVisibility(View.GONE);
		// CardView
		forumCard = getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		cardsTask = new LoadCardsTask();
		// Each view creation starts a fresh load, so the cards are rebuilt whenever the activity
		// is recreated.
		cardsTask.execute(new Void[0]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		// The inflated menu's refresh and search items are looked up and adjusted below.
		menuInflater.inflate(R.menu.forum_browse_option_menu, menu);
		// SearchView
		try {
			final MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
			searchMenuItem = menu.findItem(R.id.menu_search);

			// SearchView
			if (forumModule.isGuestSearchEnabled() || forumModule.isSignedIn()) {
				if (getActivity() instanceof MainActivity) {
					searchMenuItem.setVisible(true);
					// SearchView
					searchView = (SearchView) searchMenuItem.getActionView();
					// Failures while wiring the SearchView are logged without stopping the icon
					// tinting that follows.
					try {
						searchView.setIconifiedByDefault(true);
						searchView.setQueryHint(getString(R.string.search_hint));
						SearchManager searchManager = (SearchManager) application.getSystemService(Context.SEARCH_SERVICE);
						// Searchable info is attached only when the system search service is
						// available; otherwise the view still works through the query listener.
						if (null != searchManager) {
							SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
							searchView.setSearchableInfo(info);
						}
						searchView.setOnQueryTextListener(this);
						searchView.setOnCloseListener(this);
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
					// When the contrast helper returns white for the action bar background, white
					// refresh and search icons are used; any other result picks the black ones. A
					// colour string that Color.parseColor can't read throws, and the outer catch
					// logs it.
					if (ColorUtils.getContrastColor(Color.parseColor(application.configManager.config.ActionBarBgColor)) == Color.WHITE) {
						refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
						searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
					} else {
						refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
						searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
					}
				} else {
					searchMenuItem.setVisible(false);
				}
			} else {
				searchMenuItem.setVisible(false);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh: {
			// Starts a new load only when none exists or the last one is FINISHED; a tap while a
			// load is still running is ignored, so two loads never overlap from this item.
			if (cardsTask == null || cardsTask.status == BaseAsyncTask.Status.FINISHED) {
				cardsTask = new LoadCardsTask();
				cardsTask.execute(new Void[0]);
			}
			break;
		}
		}
		// Refresh also falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 111 reloads the cards, replacing any task reference without the running
		// check the refresh item makes.
		case 111:
			// Refresh
			cardsTask = new LoadCardsTask();
			cardsTask.execute(new Void[0]);
			break;
		}
	}

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView run its default close behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Opens the search screen for this module with the submitted text, then collapses the
		// search action view.
		Intent intent = new Intent(application, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", s);
		application.startActivity(intent);
		searchMenuItem.collapseActionView();
		// True marks the submit as handled, so the SearchView does not send its own search intent.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// False leaves typing to the SearchView's default handling; searching only happens on
		// submit.
		return false;
	}

	private final class LoadCardsTask extends BaseAsyncTask {
		@Override
		protected void onPostExecute(Object result) {
			// Skips all view work when the fragment is no longer attached, since getString and
			// getActivity need an attached fragment. The boolean from syncAccount is not checked,
			// so the cards are built even after a failed sync and reflect whatever state
			// forumModule holds.
			if (isAdded()) {
				// Account List
				AccountListCard card = new AccountListCard(application);
				card.w();
				// The first load hands the card to the view with setCard; later loads, from
				// refresh or an activity result, pass it through a on the view that already holds
				// one.
				if (accountCard.getCard() == null) {
					accountCard.setCard(card);
				} else {
					accountCard.a(card);
				}
				accountCard.setVisibility(View.VISIBLE);

				// Stats List
				StatsListCard statsCard = new StatsListCard(application);
				statsCard.w();
				if (forumCard.getCard() == null) {
					forumCard.setCard(statsCard);
				} else {
					forumCard.a(statsCard);
				}
				forumCard.setVisibility(View.VISIBLE);

				// Progress
				try {
					// The progress bar fades out, and HideProgressListener sets it to GONE when
					// the fade ends.
					if (getView() != null) {
						ProgressBar progress = getView().findViewById(R.id.progress);
						Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						fadeOut.setAnimationListener(new HideProgressListener(progress));
						progress.startAnimation(fadeOut);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected Object doInBackground() {
			return syncAccount();
		}

		@Override
		protected void onCancelled() {
		}

		/**
		 * Loads only what is missing. For example, with forum info present, no user and an
		 * existing session, only loadUser runs. Any exception is logged and gives false, but steps
		 * that already finished keep their effect.
		 */
		private Boolean syncAccount() {
			try {
				// Get Forum
				if (forumModule.forumInfo == null) {
					application.forumDataStore.loadForum(moduleId);
				}

				// Get User Info
				if (forumModule.user == null) {
					// Check if we are already signed in
					if (!application.forumDataStore.hasSession()) {
						String userName = application.credentialStore.getUserName(forumModule);
						String password = application.credentialStore.getPassword(forumModule);
						application.forumDataStore.signIn(userName, password);
					}

					application.forumDataStore.loadUser(moduleId);

				}
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				// Shows the progress bar before the load; if the view is gone, the
				// NullPointerException is caught and logged.
				getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	/**
	 * Builds the account card for the current sign-in state; its header and rows are fixed when
	 * the card is created, so a state change shows only after the next load.
	 */
	public final class AccountListCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public AccountListCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			AccountHeader h = null;
			// A signed-in user with a non-empty name gets their name in A, which the header's
			// a(View) writes into the title, and their avatar URL. Otherwise the generic account
			// title is used with no image URL, so the header falls back to the default avatar.
			if (forumModule.isSignedIn() && !TextUtils.isEmpty(forumModule.user.userName)) {
				h = new AccountHeader(v);
				h.A = forumModule.user.userName;
				h.imageUrl = forumModule.user.avatarUrl;
			} else {
				h = new AccountHeader(v);
				h.A = getString(R.string.account);
			}
			return h;
		}

		@Override
		protected void b() {
			a(false);
		}

		// get list card item
		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// A new list is made on each call, and rows are added in a fixed order: sign in and
			// sign up when signed out, then messages, conversations, profile and sign out when
			// signed in. For example, a signed-in user on a forum with messaging but no
			// conversations gets MESSAGE, PROFILE and SIGNOUT.
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			// Sign In
			if (!forumModule.isSignedIn()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.sign_in);
				item.key = "SIGNIN";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			// Sign Up
			if (!forumModule.isSignedIn()) {
				// Sign-up shows only when forum info is loaded and signUpAllowed is exactly "1";
				// null, "0" or missing forum info hide it.
				if (forumModule.forumInfo != null && forumModule.forumInfo.signUpAllowed != null && forumModule.forumInfo.signUpAllowed.equals("1")) {
					AccountItem item = new AccountItem(this);
					item.label = getString(R.string.sign_up);
					item.key = "SIGNUP";
					item.iconResId = R.drawable.ic_person_grey600_18dp;
					items.add(item);
				}
			}

			// Messages
			if (forumModule.isSignedIn() && forumModule.isMessagingSupported()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.messages);
				item.key = "MESSAGE";
				item.iconResId = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			// Conversations
			if (forumModule.isSignedIn() && forumModule.isConversationSupported()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.conversations);
				item.key = "CONVERSATION";
				item.iconResId = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			// Profile
			if (forumModule.isSignedIn()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.profile);
				item.key = "PROFILE";
				item.iconResId = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item);
			}

			// Sign Out
			if (forumModule.isSignedIn()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.sign_out);
				item.key = "SIGNOUT";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card, View convertView) {
			// Fills a row view from the item's label, value and icon; value is never set by c(),
			// so it is always null for these rows.
			TextView label = convertView.findViewById(R.id.row_label);
			TextView value = convertView.findViewById(R.id.row_value);
			ImageView img = convertView.findViewById(R.id.icon);
			AccountItem item = (AccountItem) card;
			label.setText(item.label);
			value.setText(item.value);
			img.setImageResource(item.iconResId);
			// Every row icon gets the same semi-transparent tint, alpha 200 of 255, whatever the
			// theme.
			img.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		@Override
		public int d() {
			// Row layout follows the same exact "DARK" test as the fragment's own layout.
			if (application.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class AccountHeader extends it.gmariotti.cardslib.library.a.i {
			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			public String imageUrl;

			@Override
			public void a(View view) {
				// A null view is ignored, and missing icon or title views are skipped one by one,
				// so a layout lacking either still binds.
				if (view == null) {
					return;
				}

				SimpleDraweeView headerIcon = view.findViewById(R.id.card_header_ico);
				if (headerIcon != null) {
					try {
						// An empty or null imageUrl loads the bundled default avatar for the
						// current theme; otherwise the URL is parsed and loaded. Passing the old
						// controller lets the view reuse it.
						if (TextUtils.isEmpty(imageUrl)) {
							if (application.configManager.config.PrimaryBgColor.equals("DARK")) {
								headerIcon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
										.setTapToRetryEnabled(false).setOldController(headerIcon.getController())
										.build());
							} else {
								headerIcon.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
										.setTapToRetryEnabled(false).setOldController(headerIcon.getController())
										.build());
							}
						} else {
							headerIcon.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setTapToRetryEnabled(false)
									.setOldController(headerIcon.getController())
									.build());
						}
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}

				TextView mTitle = view.findViewById(R.id.card_header_title);
				if (mTitle != null) {
					mTitle.setText(A);
					if (application.configManager.config.PrimaryBgColor.equals("DARK")) {
						mTitle.setTextColor(application.getResources().getColor(R.color.theme_dark_title));
					} else {
						mTitle.setTextColor(application.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		public final class AccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;

			public String value;
			public int iconResId;
			public String key;

			/**
			 * The handler given here casts the row back to AccountItem and picks the action by its
			 * key, so every row built in c() must have a non-null key.
			 */
			public AccountItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 parent) {
						final AccountItem item = (AccountItem) parent;

						if (item.key.equals("MESSAGE")) {
							Intent intent = new Intent(application, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							application.startActivity(intent);
						} else if (item.key.equals("CONVERSATION")) {
							Intent intent = new Intent(application, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							application.startActivity(intent);
						} else if (item.key.equals("SETTINGS")) {
							Intent intent = new Intent(application, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							application.startActivity(intent);
						} else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(application, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							application.startActivity(intent);
						} else if (item.key.equals("PROFILE")) {
							// Sign-in is checked again at tap time, since the row list can be
							// older than the current state; a signed-out tap on PROFILE does
							// nothing.
							if (forumModule.isSignedIn()) {
								Intent intent = new Intent(application, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", forumModule.user.userName);
								intent.putExtra("ARG_USER_ID", forumModule.user.userId);
								application.startActivity(intent);
							}
						} else if (item.key.equals("SIGNIN")) {
							Intent intent = new Intent(application, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign in and sign up are started from the hosting activity with
							// request codes 3 and 7, so their results go to that activity's
							// onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (item.key.equals("SIGNUP")) {
							Intent intent = new Intent(application, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (item.key.equals("SIGNOUT")) {
							// Sign out asks for confirmation first; "no" just closes the dialog.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											// The user and stored credentials are cleared on the
											// UI thread right away, before the server sign-out in
											// SignOutTask finishes, so a later load does not sign
											// in with the old credentials.
											forumModule.user = null;
											application.credentialStore.setUserName(forumModule, null);
											application.credentialStore.setPassword(forumModule, null);
											new SignOutTask().execute(new Void[0]);
											// Navigation is refreshed only when the host is
											// MainActivity.
											if (getActivity() instanceof MainActivity) {
												((MainActivity) getActivity()).refreshNavigation();
											}
										}
									})
									.setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}
	}

	/**
	 * Builds the forum card, which has only a title and no image URL.
	 */
	public final class StatsListCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public StatsListCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			StatsHeader h = new StatsHeader(v);
			h.A = getString(R.string.forum);
			return h;
		}

		@Override
		protected void b() {
			a(false);
		}

		// get list card item
		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();
			// People is shown only when forum info is loaded and the forum is not restricted, and
			// either guests may see members ("1") or the user is signed in. For example, signed
			// in, unrestricted, guestMembersAllowed "0" gives true; restricted always gives false.
			boolean showPeople = forumModule.forumInfo != null && !forumModule.isRestricted() && ((forumModule.forumInfo.guestMembersAllowed != null && forumModule.forumInfo.guestMembersAllowed.equals("1")) || forumModule.isSignedIn());
			// People
			if (showPeople) {
				StatsItem item = new StatsItem(this);
				item.label = getString(R.string.people);
				item.key = "PEOPLE";
				item.iconResId = R.drawable.ic_group_grey600_48dp;
				items.add(item);
			}

			// Statistics
			StatsItem item = new StatsItem(this);
			item.label = getString(R.string.statistics);
			item.key = "STATISTICS";
			item.iconResId = R.drawable.ic_view_list_grey600_18dp;
			items.add(item);

			return items;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card, View convertView) {
			TextView label = convertView.findViewById(R.id.row_label);
			TextView value = convertView.findViewById(R.id.row_value);
			ImageView img = convertView.findViewById(R.id.icon);
			StatsItem item = (StatsItem) card;
			label.setText(item.label);
			value.setText(item.value);
			img.setImageResource(item.iconResId);
			img.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		@Override
		public int d() {
			if (application.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class StatsHeader extends it.gmariotti.cardslib.library.a.i {
			public StatsHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			public String imageUrl;

			@Override
			public void a(View view) {
				if (view == null) {
					return;
				}

				SimpleDraweeView headerIcon = view.findViewById(R.id.card_header_ico);
				if (headerIcon != null) {
					// a() sets only A on this header, so imageUrl stays null here and the icon
					// view is hidden.
					if (TextUtils.isEmpty(imageUrl)) {
						headerIcon.setVisibility(View.GONE);
					} else {
						try {
							headerIcon.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setTapToRetryEnabled(false)
									.setOldController(headerIcon.getController())
									.build());
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView mTitle = view.findViewById(R.id.card_header_title);
				if (mTitle != null) {
					mTitle.setText(A);
					if (application.configManager.config.PrimaryBgColor.equals("DARK")) {
						mTitle.setTextColor(application.getResources().getColor(R.color.theme_dark_title));
					} else {
						mTitle.setTextColor(application.getResources().getColor(R.color.theme_light_title));
					}
				}

			}
		}

		public final class StatsItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;

			public String value;
			public int iconResId;
			public String key;

			/**
			 * The handler given here handles only the STATISTICS and PEOPLE keys, the two this
			 * card creates.
			 */
			public StatsItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 parent) {
						final StatsItem item = (StatsItem) parent;

						if (item.key.equals("STATISTICS")) {
							Intent intent = new Intent(application, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							application.startActivity(intent);
						} else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(application, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							application.startActivity(intent);
						}
					}
				});
			}
		}
	}

	private final class SignOutTask extends BaseAsyncTask {
		private boolean loggedOut;

		@Override
		protected void onPostExecute(Object result) {
			try {
				isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// The server sign-out runs off the UI thread; the session cookies and token are
			// cleared whatever it returns.
			loggedOut = application.forumDataStore.signOut(moduleId);
			application.forumDataStore.sessionCookies = null;
			application.forumDataStore.sessionToken = null;
			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * Sets the progress bar to GONE when the fade ends; a view animation does not change
	 * visibility, so without this the bar would show again after fading.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
