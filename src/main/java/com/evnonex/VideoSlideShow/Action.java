/*
 * Holds the intent action string for requesting multiple image picks.
 */
package com.evnonex.VideoSlideShow;

public class Action {

	public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";

}
