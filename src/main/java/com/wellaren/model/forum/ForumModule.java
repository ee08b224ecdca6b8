package com.wellaren.model.forum;

/**
 * A forum module from the config, with the forum info and the user loaded from its server.
 */
public class ForumModule {
	public long id;
	public String url;
	public boolean guestSearch;
	public boolean restricted;
	public boolean messaging;
	public boolean conversation;

	public ForumInfo forumInfo;
	public ForumUser user;

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchEnabled() {
		return guestSearch;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public boolean isMessagingSupported() {
		return messaging;
	}

	public boolean isConversationSupported() {
		return conversation;
	}
}
