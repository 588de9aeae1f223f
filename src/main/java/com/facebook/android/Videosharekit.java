/*
 * Plays one video file passed in the "filepath" intent extra and offers three actions on it: save
 * renames the file in place under a random UUID name, share opens a system chooser with the file
 * attached, and the Facebook button either hands the file to a Facebook activity when the package
 * com.facebook.katana is installed or else logs in through Parse and uploads it with the Facebook
 * SDK. The fields selected and filename are shared by all the handlers, and a successful save
 * changes filename, so later playback and sharing use the new path. When the upload has to wait
 * for a permission request, pendingPost carries that state into onActivityResult. An interstitial
 * ad is requested at creation and shown as soon as it loads.
 */
package com.facebook.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Registered as the video view's completion listener and as click listener of all four buttons,
 * but its onClick body is empty; the buttons act through the listeners set in onCreate.
 */
public class Videosharekit extends Activity implements MediaPlayer.OnCompletionListener,
		 View.OnClickListener {

	static final String TAG = "VideoShare kit";
	private VideoView videoView;
	/**
	 * filename is the current path of the video and changes after a successful save; renameFile is
	 * the random base name that save uses.
	 */
	private String filename, renameFile;
	private MediaController mController;

	Context context;

	private Button sharebutton, savebutton, play, facebookbutton;
	Boolean saved = false;
	private Boolean selected = false;
	private static File videoFile;

	String ADD_ID;
	public RelativeLayout parent;
	private List<String> permission;
	File  videoPath;
	// set to 1 while waiting for publish permission, so the upload runs in onActivityResult
	private int pendingPost = 0;
	Display display;
	/**
	 * Display size in pixels, written in each onCreate and static, so they hold the values of the
	 * latest instance.
	 */
	public static int height;
	private InterstitialAd interstitial;
	public static int width;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
		// The "filepath" extra is required for playback; without it, filename stays null and
		// selected stays false.
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("filepath") != null) {
			filename = b.getString("filepath");
			selected = true;

		} else {
			Toast.makeText(this, "No video selected to share.", Toast.LENGTH_SHORT)
					.show();
		}

		setContentView(R.layout.videosharekit);
		// A fresh UUID per activity instance, so a relaunched screen saves under a different name.
		renameFile = UUID.randomUUID().toString();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// The listener is attached after loadAd, and it shows the ad over the current screen as
		// soon as loading finishes.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});

		// Must run before the listeners below, because it looks up the views they are attached to;
		// without it they would be null.
		initcontent();
		permission = new ArrayList<String>();
		permission.add("publish_actions");
		// Parse must be initialized before ParseFacebookUtils and before any ParseUser call in the
		// Facebook handler.
		Parse.initialize(this,
				"YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		ParseFacebookUtils.initialize(getString(R.string.app_id));

		// No file selected gives no thumbnail.
		Bitmap bmThumbnail = selected ? ThumbnailUtils.createVideoThumbnail(filename,
				MediaStore.Video.Thumbnails.MINI_KIND) : null;
		BitmapDrawable d = new BitmapDrawable(getResources(), bmThumbnail);
		videoView.setBackgroundDrawable(d);
		mController = new MediaController(this);
		mController.setAnchorView(videoView);
		mController.setMediaPlayer(videoView);
		// Tapping the video starts it only when a file was passed in; otherwise the play button is
		// shown again.
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selected) {
					videoView.start();
					play.setVisibility(View.INVISIBLE);
				}else
					play.setVisibility(View.VISIBLE);

			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Relaunches this activity with the same intent, and so the same filepath extra,
				// with transitions turned off, so the screen returns to its first state.
				Intent intent = getIntent();
				overridePendingTransition(0, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
				Toast.makeText(Videosharekit.this, "Sorry, this video format is not supported.", Toast.LENGTH_SHORT)
						.show();
				// Returning true marks the error as handled, so the player does not go on to call
				// onCompletion.
				return true;
			}
		});

		
		savebutton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN does the work and shows the pressed image; ACTION_UP restores the
				// normal image; both return true, so the gesture is consumed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					savebutton.setBackgroundResource(R.drawable.slidegramsaveclick);
					if (!selected) {
						Toast.makeText(Videosharekit.this, "No video selected to share.", Toast.LENGTH_SHORT).show();
						return true;
					}
					// saved makes renaming happen once per activity, once it succeeds; later presses
					// only report "already saved".
					if (saved == false) {
						File file = new File(filename);
						// The new name keeps only .3gp or .mp4; for example /sdcard/v/clip.mp4
						// becomes /sdcard/v/<uuid>.mp4, while clip.mkv or any other name becomes
						// <uuid>.avi in the same folder.
						if (filename.endsWith(".3gp")) {
							String newname = renameFile + ".3gp";
							File newfile = new File(file.getParent(), newname);
							// filename follows the file only when the rename succeeded.
							saved = file.renameTo(newfile);
							if (saved)
								filename = file.getParent() + "/" + newname;

						} else if (filename.endsWith(".mp4")) {
							String newname = renameFile + ".mp4";
							File newfile = new File(file.getParent(), newname);
							saved = file.renameTo(newfile);
							if (saved)
								filename = file.getParent() + "/" + newname;
						} else {
							String newname = renameFile + ".avi";
							File newfile = new File(file.getParent(), newname);
							saved = file.renameTo(newfile);
							if (saved)
								filename = file.getParent() + "/" + newname;
						}

						if (saved) {
							// Points the player at the new path, because the old path no longer
							// exists after the rename.
							videoView.setVideoPath(filename);
					
							Toast.makeText(getApplicationContext(), "SAVE SUCCESS IN SDCARD",
									Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(getApplicationContext(), "SAVE FAILED",
									Toast.LENGTH_SHORT).show();

					} else
						Toast.makeText(getApplicationContext(), "already saved",
								Toast.LENGTH_SHORT).show();

					return true;
				}
				case MotionEvent.ACTION_UP: {
					savebutton.setBackgroundResource(R.drawable.slidegramsave);
					return true;
				}
				}
				return false;
			
				
			}
		});

		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A press during playback does nothing; otherwise playback restarts from filename
				// with the media controller attached and the thumbnail cleared.
				if (videoView.isPlaying()) {

				} else if (selected) {
					videoView.setBackgroundColor(Color.TRANSPARENT);
					videoView.setVideoPath(filename);
					videoView.setMediaController(mController);
					videoView.start();
					play.setVisibility(View.INVISIBLE);
				} else {
					Toast.makeText(Videosharekit.this, "Please select a video to play", Toast.LENGTH_SHORT).show();
				}

			}
		});
		facebookbutton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					facebookbutton.setBackgroundResource(R.drawable.slidegramfacebookclick);
					if (!selected) {
						Toast.makeText(Videosharekit.this, "No video selected to share.", Toast.LENGTH_SHORT).show();
						return true;
					}

				    // Stops playback and shows the thumbnail again, with the path reloaded, so the
				    // play button can restart the video after sharing.
				    videoView.stopPlayback();
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
							filename, MediaStore.Video.Thumbnails.MINI_KIND);
					Drawable d = new BitmapDrawable(getResources(), bmThumbnail);
					videoView.setBackgroundDrawable(d);
					videoView.setVideoPath(filename);
					play.setVisibility(View.VISIBLE);
					// With the package installed the file is sent by intent; otherwise it is
					// uploaded through the Graph API below.
					if(appInstalledOrNot("com.facebook.katana")){

						File videoPath = new File(filename);
						Uri uri = Uri.fromFile(videoPath);

						 Intent shareIntent = new Intent(
					Intent.ACTION_SEND);
			    // The MIME type is video/mp4 whatever the file's extension, and
			    // queryIntentActivities matches handlers against it.
			    shareIntent.setType("video/mp4");
			    shareIntent .putExtra(android.content.Intent.EXTRA_SUBJECT,
			    "Video");
			    shareIntent
			    .putExtra(android.content.Intent.EXTRA_STREAM, uri);
			    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
			    "Enjoy the Video");
			    // If no matching activity name contains "facebook", the loop ends and nothing is
			    // started.
			    List<ResolveInfo> resInfos = v.getContext().getPackageManager()
			              .queryIntentActivities(shareIntent, 0);  

			            // send straight to the first Facebook activity that handles the share
			            for (ResolveInfo resolveInfo : resInfos) 
			            {
			              
			               // The match uses the activity class name.
			               String activityName = resolveInfo.activityInfo.name;
			                if(activityName.contains("facebook"))  
			                {  
			                  ActivityInfo activity = resolveInfo.activityInfo;
			                  ComponentName name=new 
			                                  ComponentName(activity.applicationInfo.packageName, activity.name);
			                  shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			                  shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			                                  Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			                  shareIntent.setComponent(name);

			                  v.getContext().startActivity(shareIntent);

			                    break;  
			               }
			             }}					
					
                     else{
						
						// A Parse user already linked to Facebook goes straight to the upload
						// path; otherwise login runs first and its callback continues to the
						// upload.
						ParseUser currentUser = ParseUser.getCurrentUser();

						if (currentUser != null
								 && ParseFacebookUtils
								.isLinked(currentUser)) {
							 postWithPublishPermission();
							
						} else {
							onLoginButtonClicked();
							
						}

					}

					return true;
				}
				case MotionEvent.ACTION_UP: {
					facebookbutton
							.setBackgroundResource(R.drawable.slidegramfacebook);
					return true;
				}
				}
				return false;
			}
		});

		sharebutton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					sharebutton
							.setBackgroundResource(R.drawable.slidegramshareclick);
					if (!selected) {
						Toast.makeText(Videosharekit.this, "No video selected to share.", Toast.LENGTH_SHORT).show();
						return true;
					}
					  videoView.stopPlayback();
						Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
								filename, MediaStore.Video.Thumbnails.MINI_KIND);
						Drawable d = new BitmapDrawable(getResources(), bmThumbnail);
						videoView.setBackgroundDrawable(d);
						videoView.setVideoPath(filename);
						play.setVisibility(View.VISIBLE);

					File videoPath = new File(filename);
					Uri uri = Uri.fromFile(videoPath);
					// The chooser has an empty title; any exception while starting it is only
					// printed.
					try {
						 Intent sendIntent = new Intent(Intent.ACTION_SEND);
						 sendIntent.setType("video/*");
						 sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						 "Video");
						 sendIntent
						 .putExtra(android.content.Intent.EXTRA_STREAM, uri);
						 sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						 "Enjoy the Video");
						 startActivity(Intent.createChooser(sendIntent, ""));
					
					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}
				case MotionEvent.ACTION_UP: {
					sharebutton
							.setBackgroundResource(R.drawable.slidegramshare);
					return true;
				}
				}
				return false;
			}
		});
	}

	/**
	 * The play listener set here is replaced later in onCreate, and the other three buttons also
	 * get touch listeners there.
	 */
	private void initcontent() {

		parent = (RelativeLayout) findViewById(R.id.parent);
		videoView = (VideoView) findViewById(R.id.videoplay);
		videoView.setOnCompletionListener(this);

		sharebutton = (Button) findViewById(R.id.share);
		sharebutton.setOnClickListener(this);

		facebookbutton = (Button) findViewById(R.id.facebook);
		facebookbutton.setOnClickListener(this);

		savebutton = (Button) findViewById(R.id.save);
		savebutton.setOnClickListener(this);
		play=(Button)findViewById(R.id.play);
		play.setOnClickListener(this);

	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Hands login or permission results back to the Facebook session; any exception is
			// swallowed so the pending check below still runs.
			ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);

		} catch (Exception e) {
		}
		if (pendingPost == 1) {
			// Cleared before the upload, so a later activity result does not post the video a
			// second time.
			pendingPost = 0;
			postVideo();
		}

	}

	@Override
	public void onClick(View v) {

	}

	private void onLoginButtonClicked() {

		// Only read permissions are asked for at login; publish_actions is requested separately in
		// postWithPublishPermission.
		List<String> permissions = Arrays.asList("basic_info", "user_about_me",
				"user_relationships", "user_birthday", "user_location");
		ParseFacebookUtils.logIn(permissions, Videosharekit.this,
				new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException err) {
						// Both new and returning users go on to the upload path; a null user only
						// logs a message.
						if (user == null) {
							Log.d(TAG,
									"Uh oh. The user cancelled the Facebook login.");
						} else if (user.isNew()) {
							Log.d(TAG,
									"User signed up and logged in through Facebook!");
							postWithPublishPermission();
						} else {
							Log.d(TAG,
									"User logged in through Facebook!");
							 postWithPublishPermission();
						}
					}
				});
	}

	private void postWithPublishPermission() {
		
		Session session = ParseFacebookUtils.getSession();
		
		// If the session is missing or not open, nothing happens and no message is shown.
		if (session != null && session.isOpened()) {
			
			if (hasPublishPermission()) 
				postVideo();
			else {
			// The permission screen answers through onActivityResult, where pendingPost set here
			// triggers postVideo.
			ParseFacebookUtils.getSession().requestNewPublishPermissions(
				 new Session.NewPermissionsRequest(this, permission));
				pendingPost = 1;
			}																				
		
		}
		
	}

	private void postVideo() {
		// The upload uses the active Facebook session; if the file is missing, the exception is
		// printed, request stays null and nothing is sent.
		File file = new File(filename);
		Request request = null;
		try {
			request = Request.newUploadVideoRequest(Session.getActiveSession(),
					file, new Request.Callback() {
						public void onCompleted(Response response) {
							showPublishResult("Video Post", response
									.getGraphObject(), response.getError());
						}
					});

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (request != null)
			request.executeAsync();

	}
	private boolean hasPublishPermission() {
	    Session session = Session.getActiveSession();
	    // The list of granted permissions must include publish_actions, the one requested for
	    // posting.
	    return session != null && session.getPermissions().contains("publish_actions");
	}

	/**
	 * Typed view of a Graph object that exposes its id.
	 */
	private interface GraphObjectWithId extends GraphObject {
		String getId();
	}

	/**
	 * Maps a screen width to a fixed size: 200 gives 4, 300 gives 290, and anything above 320, say
	 * 480, gives the default 100.
	 */
	private int getWidth(int mWidth) {
		int width1 = 100;
		if (mWidth <= 240) {
			width1 = 4;
		} else if (mWidth > 240 && mWidth <= 320) {
			width1 = 290;
		}

		return width1;
	}

	/**
	 * Returns 220 only for widths in 241..320, for example 300; every other width, such as 240 or
	 * 480, gives 100.
	 */
	private int getHeight(int mWidth) {
		int height1 = 100;
		if (mWidth > 240 && mWidth <= 320) {
			height1 = 220;
		}
		return height1;
	}

	/**
	 * Shows a success toast when error is null, or else the error message from Facebook.
	 */
	private void showPublishResult(String message, GraphObject result,
			FacebookRequestError error) {
		if (error == null) {
			Toast.makeText(getApplicationContext(),
					"Video is uploaded to Facebook.", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(getApplicationContext(), error.getErrorMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}



	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Reloads the same file and starts again, so playback loops until stopped.
		videoView.setVideoPath(filename);
		videoView.start();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	
	   /**
	    * True when the package manager knows the package; NameNotFoundException means it is not
	    * installed.
	    */
	   private boolean appInstalledOrNot(String packageName) {
	        PackageManager pm = getPackageManager();
	        boolean app_installed = false;
	        try {
	            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	            app_installed = true;
	        }
	        catch (PackageManager.NameNotFoundException e) {
	            app_installed = false;
	        }
	        return app_installed ;
	    }
	
	
}
