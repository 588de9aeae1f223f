package com.evnonex.badgeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that loads a badge ad from XML and shows it as an animated button
 * 
 */
public class Xmlvalues extends Activity {

	// All static variables
	static final String KEY_CONFIGURATION = "Configuration"; // parent node
	static final String KEY_SUCESS = "success";
	static final String KEY_DESC = "description";
	static final String KEY_URL = "linkToOpen";
	static final String KEY_IMAGE = "linkToImage";
	static final String KEY_ITEM = "result";
	private static final int START_AFTER_SECONDS = 1000;
	Bitmap myBitmap = null;
	String myUrl;
	Context c;
	Handler mHandler = new Handler();
	Timer timer = null;
	int height,height1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onDestroy() {
		// stops the badge's shaking with the screen
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Load the badge XML and download its image
	 * 
	 * @param url
	 *            of the badge XML
	 * @return Bitmap image
	 */
	public Bitmap getBadgeInfo(String url) {
		XMLParser parser = new XMLParser();
		// Get Entire XML
		String xml = parser.getXmlFromUrl(url);
		// Parsing Child location from XML
		Document doc = parser.getDomElement(xml);

		NodeList nl = doc.getElementsByTagName(KEY_CONFIGURATION);
		// Looping through all configuration items
		for (int i = 0; i < nl.getLength(); i++) {

			Element e = (Element) nl.item(i);
			// Read image link and link to open
			String icon_src = parser.getValue(e, KEY_IMAGE);
			myUrl = parser.getValue(e, KEY_URL);
			// Code for image the url to bitmap
			try (InputStream in = (InputStream) new URL(icon_src).getContent()) {
				// decodeStream returns null if the data cannot be decoded, which leaves myBitmap
				// null and the button is never added.
				myBitmap = BitmapFactory.decodeStream(in);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// With several Configuration nodes, each one overwrites myUrl and myBitmap, so the last
		// one wins. With none, the earlier value (initially null) is returned.
		return myBitmap;
	}

	/**
	 * Set image button to relative layout
	 * 
	 * @param relativelayout
	 * @param Context
	 * @param Device height
	 */
	public void getlayoutinfor(RelativeLayout rel_main,
			final Context context, final int height1) {

		// The button is a square a quarter of the given height; for example, 1920 gives 480 px per
		// side.
		RelativeLayout.LayoutParams lf2 = new RelativeLayout.LayoutParams(
				height1 / 4, height1 / 4);
		ImageButton ibut = new ImageButton(context);

		lf2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lf2.rightMargin = 20;
		lf2.topMargin = 20;
		ibut.setLayoutParams(lf2);
		ibut.setBackgroundColor(Color.TRANSPARENT);
		ibut.setScaleType(ImageView.ScaleType.FIT_XY);

		ibut.setImageBitmap(myBitmap);
		rel_main.addView(ibut, lf2);
		// Code for creating animation
		if (timer == null) {
			startTimer(context, ibut);
		}
		// Open the store page on click
		ibut.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + myUrl));
				context.startActivity(i);
			}
		});

	}

	/**
	 * Method for animation
	 * @param context
	 * @param button
	 */
	private void timerMethod(final Context context, final ImageButton button) {
		// Timer tasks run on a background thread, and the animation must be started on the UI
		// thread.
		this.runOnUiThread(new Runnable() {

			public void run() {
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.shake);
				button.startAnimation(shake); // starts animation
			}
		});

	}

	/**
	 * Method for time duration
	 * @param context
	 * @param button
	 */
	public void startTimer(final Context context, final ImageButton button) {
		// set a new Timer

		// schedule the timer, after the first 1000ms the TimerTask will run
		// every 2000ms
		int DELAY_BETWEEN_TIMED_SCHEDULE = 2000;

		timer = new Timer();
		// The first shake comes after 1000 ms, then one every 2000 ms until the timer is
		// cancelled at destroy.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				timerMethod(context, button);
			}

		}, START_AFTER_SECONDS, DELAY_BETWEEN_TIMED_SCHEDULE);
	}

	public void DisplayBadge(final Context context, final String Url,final RelativeLayout layout,final int height) {

		// The Handler posts to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread. Loading starts after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					new Asyntaskforphoto(context, Url, layout, height).execute();
				} catch (Exception e) {
				}
			}
		}, 1000);
	}

	/**
	 * Class for load the Image and create animation button
	 */
	private class Asyntaskforphoto extends AsyncTask<String, String, String> {

		RelativeLayout rLayout;

		public Asyntaskforphoto(Context context, String URL,
				RelativeLayout layout, int height1) {
			Xmlvalues.this.c = context;
			// The XML address is stored here, but getBadgeInfo overwrites myUrl with the
			// linkToOpen value, which the click handler then uses as the store package id.
			myUrl = URL;
			Xmlvalues.this.height1 = height1;
			rLayout = layout;

		}

		protected String doInBackground(String... args) {
			try {
				getBadgeInfo(myUrl); // Image source value

			} catch (Exception ex) {
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			try {
				// The button is added only after a bitmap was downloaded; a failed load adds
				// nothing to the layout.
				if (myBitmap != null) {
					getlayoutinfor(rLayout, c, height1);
				}
			} catch (Exception e) {
			}
		}
	}

}
