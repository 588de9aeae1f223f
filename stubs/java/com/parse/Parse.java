/*
 * Stand-in for Parse's SDK entry point (Parse's servers can't be had here): keeps the arguments it
 * is initialised with.
 */
package com.parse;

import android.content.Context;

public class Parse {

	static Context applicationContext;
	static String applicationId, clientKey;

	public static void initialize(Context context, String applicationId, String clientKey) {
		Parse.applicationContext = context.getApplicationContext();
		Parse.applicationId = applicationId;
		Parse.clientKey = clientKey;
	}
}
