/*
 * Stand-in for Parse's ParseFacebookUtils (Session-based; no registry serves it, and Facebook's
 * log-in needs Facebook's app and servers): a log-in opens a Session holding the asked read
 * permissions and makes the current user, linked to it.
 */
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.List;

public class ParseFacebookUtils {

	static String appId;
	private static boolean signedUp;

	public static void initialize(String appId) {
		ParseFacebookUtils.appId = appId;
	}

	public static boolean isLinked(ParseUser user) {
		return user.session != null;
	}

	/** Opens a session with the permissions and calls back with the new current user. */
	public static void logIn(List<String> permissions, Activity activity, LogInCallback callback) {
		Session session = new Session(permissions);
		Session.setActiveSession(session);
		ParseUser.currentUser = new ParseUser(session, !signedUp);
		signedUp = true;
		// This stub calls back before logIn returns, while Parse's own log-in answers later.
		callback.done(ParseUser.currentUser, null);
	}

	public static Session getSession() {
		return ParseUser.currentUser == null ? null : ParseUser.currentUser.session;
	}

	/** Hands a permission screen's result to the session, which grants what it asked on RESULT_OK. */
	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
		Session session = getSession();
		if (session != null) {
			session.onActivityResult(null, requestCode, resultCode, data);
		}
	}
}
