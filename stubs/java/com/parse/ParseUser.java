/*
 * Stand-in for Parse's ParseUser: the current user, null until the stand-in Facebook log-in makes
 * one linked to its session.
 */
package com.parse;

import com.facebook.Session;

public class ParseUser {

	static ParseUser currentUser;
	final Session session;
	private final boolean isNew;

	ParseUser(Session session, boolean isNew) {
		this.session = session;
		this.isNew = isNew;
	}

	public static ParseUser getCurrentUser() {
		return currentUser;
	}

	public boolean isNew() {
		return isNew;
	}
}
