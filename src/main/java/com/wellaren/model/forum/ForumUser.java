/*
 * Holds the user reply's fields, which Gson fills by matching JSON keys to names.
 */
package com.wellaren.model.forum;

/**
 * The signed-in user.
 */
public class ForumUser {
	public String userId;
	public String userName;
	public String avatarUrl;
}
