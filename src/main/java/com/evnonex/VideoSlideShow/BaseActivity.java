/*
 * Abstract Activity base whose subclasses share the singleton ImageLoader through one field.
 */
package com.evnonex.VideoSlideShow;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
