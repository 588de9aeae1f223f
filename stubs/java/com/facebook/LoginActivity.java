/*
 * Stand-in for Facebook SDK 3's permission screen: no Facebook can be asked here, so it answers
 * RESULT_CANCELED at once.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
