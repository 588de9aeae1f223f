/*
 * Stand-in for Parse's LogInCallback.
 */
package com.parse;

public abstract class LogInCallback {

	public abstract void done(ParseUser user, ParseException e);
}
