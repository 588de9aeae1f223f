/*
 * Stand-in for Facebook SDK 3's Session (Facebook's log-in needs Facebook's app and servers): a
 * session is opened by the stand-in ParseFacebookUtils.logIn with the read permissions asked
 * there, and gains publish permissions when the permission screen answers RESULT_OK.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static Session activeSession;
	private final List<String> permissions;
	private List<String> asked;

	public Session(List<String> permissions) {
		this.permissions = new ArrayList<String>(permissions);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * This stub always returns true. The SDK's Session returns true only once it is opened.
	 */
	public boolean isOpened() {
		return true;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/** Starts the permission screen for a result from the request's activity. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		asked = request.permissions;
		request.activity.startActivityForResult(new Intent(request.activity, LoginActivity.class),
				DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/** Grants the asked permissions when the permission screen answered RESULT_OK. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || asked == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			permissions.addAll(asked);
		}
		asked = null;
		return true;
	}

	public static class NewPermissionsRequest {
		final Activity activity;
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}
	}
}
