package com.wellaren.model.forum;

/**
 * The forum's settings, "1" or "0".
 */
public class ForumInfo {
	public String guestMembersAllowed;
	public String signUpAllowed;
}
