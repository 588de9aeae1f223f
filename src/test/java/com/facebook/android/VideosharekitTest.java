/*
 * Tests the Videosharekit activity under Robolectric, covering play, save, share and Facebook.
 * open() writes a one-second test video into the Slidegram folder on external storage, then starts
 * the activity with that path as its "filepath" extra. Each test drives buttons through press()
 * and checks the results through Robolectric shadows: toasts, the video player's state and the
 * activities that were started. Saving renames the video, so a test that needs the original path
 * must not press save first.
 */
package com.facebook.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.evnonex.VideoSlideShow.Media;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideosharekitTest {

	/**
	 * Holds the file made by the latest open(). Tests compare the player's path and the shared
	 * stream against it.
	 */
	private File video;

	/**
	 * setup() creates, starts and resumes the activity, so its views exist before a test touches
	 * them.
	 */
	private Videosharekit open() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Slidegram");
		// The folder may be missing on fresh external storage. If it already exists, mkdirs
		// returns false, and that is harmless.
		folder.mkdirs();
		video = Media.make(new File(folder, "slideshow.mp4"), "-f", "lavfi", "-i", "testsrc=size=160x120:duration=1",
				"-pix_fmt", "yuv420p");
		return Robolectric.buildActivity(Videosharekit.class, new Intent().putExtra("filepath", video.getPath()))
				.setup().get();
	}

	/**
	 * Sends ACTION_DOWN and then ACTION_UP, with zero times and coordinates, instead of a click.
	 * If id is not in the layout, findViewById returns null and this throws.
	 */
	private static void press(Activity activity, int id) {
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static void awaitToast(final String text) throws Exception {
		// The check yields the text once the latest toast equals it, and null before that.
		Media.await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
	}

	@Test
	public void playSaveAndShare() throws Exception {
		Videosharekit kit = open();
		kit.findViewById(R.id.play).performClick();
		ShadowVideoView player = shadowOf((VideoView) kit.findViewById(R.id.videoplay));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertEquals(video.getPath(), player.getVideoPath());
		// The play button hides once playback starts.
		assertEquals(View.INVISIBLE, kit.findViewById(R.id.play).getVisibility());

		press(kit, R.id.save);
		assertEquals("SAVE SUCCESS IN SDCARD", ShadowToast.getTextOfLatestToast());
		// A successful save moves the video away from its original path.
		assertFalse(video.exists());
		String[] names = video.getParentFile().list((dir, name) -> name.endsWith(".mp4"));
		assertEquals(1, names.length);
		// Exactly one .mp4 should remain, named by a lowercase UUID in the 8-4-4-4-12 hex form.
		assertTrue(names[0].matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\\.mp4"));
		File saved = new File(video.getParentFile(), names[0]);
		// A second save must only report "already saved" and must create no second copy.
		press(kit, R.id.save);
		assertEquals("already saved", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { names[0] }, video.getParentFile().list((dir, name) -> name.endsWith(".mp4")));

		press(kit, R.id.share);
		Intent chooser = shadowOf(kit).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		// The share stream points at the saved name, not at slideshow.mp4.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withoutItsVideoNothingIsSavedOrShared() throws Exception {
		Videosharekit kit = Robolectric.buildActivity(Videosharekit.class).setup().get();
		for (int id : new int[] { R.id.save, R.id.share, R.id.facebook }) {
			// The reset means each button's check sees only its own toast.
			ShadowToast.reset();
			press(kit, id);
			assertEquals("No video selected to share.", ShadowToast.getTextOfLatestToast());
		}
		// None of the three presses may start any activity.
		assertNull(shadowOf(kit).getNextStartedActivity());

		// a rename that fails, here because the file is gone, is no save
		File gone = new File(Environment.getExternalStorageDirectory(), "Slidegram/gone.mp4");
		kit = Robolectric.buildActivity(Videosharekit.class, new Intent().putExtra("filepath", gone.getPath()))
				.setup().get();
		press(kit, R.id.save);
		assertEquals("SAVE FAILED", ShadowToast.getTextOfLatestToast());
		// A failed save does not count as saved, so trying again still fails rather than saying
		// "already saved".
		press(kit, R.id.save);
		assertEquals("SAVE FAILED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookUploadsAfterPublishPermissionOrSharesThroughItsApp() throws Exception {
		Videosharekit kit = open();
		ShadowActivity shadow = shadowOf(kit);

		// no Facebook app: log in, ask for publish_actions, and upload once that is granted
		press(kit, R.id.facebook);
		// The first press opens the permission screen for a result. A cancel gives the
		// missing-permission toast, and RESULT_OK lets the upload finish.
		Intent ask = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(ask, Activity.RESULT_CANCELED, null);
		awaitToast("The session lacks the publish_actions permission.");
		press(kit, R.id.facebook);
		ask = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(ask, Activity.RESULT_OK, null);
		awaitToast("Video is uploaded to Facebook.");

		// with the Facebook app, straight to its share activity
		ComponentName share = new ComponentName("com.facebook.katana",
				"com.facebook.composer.shareintent.ImplicitShareIntentHandler");
		shadowOf(kit.getPackageManager()).addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("video/*");
		shadowOf(kit.getPackageManager()).addIntentFilterForActivity(share, filter);
		// Drains activities started earlier, so the next one read comes from the press below.
		while (shadow.getNextStartedActivity() != null) {
		}
		press(kit, R.id.facebook);
		Intent sent = shadow.getNextStartedActivity();
		assertEquals(share, sent.getComponent());
		// This test never saves, so the stream is still the original video path.
		assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
