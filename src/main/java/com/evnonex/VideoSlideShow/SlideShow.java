/*
 * Builds a slideshow video on a background task from the numbered PNGs in the Slidegram temp
 * folder, then hands the video to the share screen. A progress dialog covers the work: it appears
 * in onPreExecute, and doInBackground installs and runs ffmpeg. onPostExecute then dismisses the
 * dialog, starts Videosharekit with the video path in "filepath" and finishes this screen.
 */
package com.evnonex.VideoSlideShow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.example.androidffmpeg.FfmpegAndroid;
import com.facebook.android.Videosharekit;

/**
 * Turns the temp folder's image1.png, image2.png, ... into a video, then opens the share screen on
 * it.
 */
public class SlideShow extends Activity {

	/** Input frame rate for ffmpeg: one image every three seconds. */
	static final String SECONDS_PER_IMAGE = "1/3";
	private final FfmpegAndroid ffmpeg = new FfmpegAndroid();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task starts at once, and no layout is set, so only the dialog shows.
		new VideoTask().execute();
	}

	private class VideoTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		// beside temp, which Back clears
		private String outputVideo = Environment.getExternalStorageDirectory() + "/Slidegram/slideshow.mp4";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(SlideShow.this, "Making video", "Please wait.");
			// Touching outside the dialog does not dismiss it while the video is being made.
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The install comes before the encode that runs the binary.
			ffmpeg.installFfmpeg(SlideShow.this);
			// The %d pattern makes ffmpeg read image1.png, image2.png and so on in turn. At one
			// image per three seconds, three images give about nine seconds of video.
			ffmpeg.imagesToVideoWithDuration(SlideShow.this, SECONDS_PER_IMAGE,
					Environment.getExternalStorageDirectory() + "/Slidegram/temp/image%d.png", outputVideo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			Intent intent = new Intent(SlideShow.this, Videosharekit.class);
			intent.putExtra("filepath", outputVideo);
			startActivity(intent);
			finish();
		}
	}
}
