/*
 * Robolectric tests of the slideshow flow as a user drives it: the launcher screen, picking images
 * from the media store, making the frames and the video, and the crop used for scaling. Each flow
 * test starts the app through its launcher intent, fills the media store with generated images
 * plus a text file named like an image, and picks them all through Media.pick. The checks then
 * read the grid, the next started intent, the PNG frames under Slidegram/temp and the video as
 * ffprobe reports it. The video test needs ffmpeg and ffprobe on the machine.
 */
package com.evnonex.VideoSlideShow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ViewSwitcher;

import com.facebook.android.Videosharekit;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

	/**
	 * Resolves whichever activity the manifest marks as launcher instead of naming it, and the
	 * cast requires that to be SecondActivity.
	 */
	private SecondActivity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		return (SecondActivity) Robolectric.buildActivity(type, main).setup().get();
	}

	@Test
	public void launcherShowsTheGalleryScreen() throws Exception {
		SecondActivity second = launch();
		assertEquals("Gallery", ((Button) second.findViewById(R.id.gallery)).getText());
		assertEquals("Back", ((Button) second.findViewById(R.id.back)).getText());
		assertEquals("Next", ((Button) second.findViewById(R.id.next)).getText());
		// The switcher starts on its second child, and after a pick the next test expects the
		// first.
		assertEquals(1, ((ViewSwitcher) second.findViewById(R.id.viewSwitcher)).getDisplayedChild());
	}

	@Test
	public void pickedImagesFillTheGridAndNextWantsOne() throws Exception {
		SecondActivity second = launch();
		// Next before any pick gives the toast checked below.
		second.findViewById(R.id.next).performClick();
		assertEquals("didnt select valid images", ShadowToast.getTextOfLatestToast());

		File a = Media.image(Media.stored("a.png"), 40, 30, Color.RED, Color.BLUE, Bitmap.CompressFormat.PNG);
		File b = Media.image(Media.stored("b.jpg"), 30, 40, Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG);
		// The media store lists four files, but notes.jpg holds text, so only a, b and c end up in
		// the grid, in the order they were stored.
		File notImage = Media.stored("notes.jpg");
		Files.write(notImage.toPath(), "not an image".getBytes());
		File c = Media.image(Media.stored("c.png"), 20, 20, Color.GREEN, Color.BLUE, Bitmap.CompressFormat.PNG);
		Media.pick(second);

		assertEquals(0, ((ViewSwitcher) second.findViewById(R.id.viewSwitcher)).getDisplayedChild());
		GalleryAdapter grid = (GalleryAdapter) ((GridView) second.findViewById(R.id.gridGallery)).getAdapter();
		assertEquals(3, grid.getCount());
		assertEquals(a.getPath(), grid.getItem(0).sdcardPath);
		assertEquals(b.getPath(), grid.getItem(1).sdcardPath);
		assertEquals(c.getPath(), grid.getItem(2).sdcardPath);
	}

	@Test
	public void nextMakesTheSlideshowVideoAndOpensTheShareScreen() throws Exception {
		SecondActivity second = launch();
		File a = Media.image(Media.stored("a.png"), 200, 100, Color.RED, Color.BLUE, Bitmap.CompressFormat.PNG);
		File b = Media.image(Media.stored("b.png"), 100, 200, Color.GREEN, Color.BLUE, Bitmap.CompressFormat.PNG);
		// stored sideways: EXIF says to turn it a quarter clockwise, which puts its left half on top
		File c = Media.image(Media.stored("c.jpg"), 200, 100, Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(c.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Files.write(Media.stored("notes.jpg").toPath(), "not an image".getBytes());
		Media.pick(second);

		second.findViewById(R.id.next).performClick();
		final org.robolectric.shadows.ShadowActivity shadow = shadowOf(second);
		// await runs main-looper tasks until an activity start shows up, for up to a minute.
		Intent slideShow = Media.await(() -> shadow.getNextStartedActivity());
		assertEquals(SlideShow.class.getName(), slideShow.getComponent().getClassName());
		// The text file is left out of selectedItems, and the three paths keep their pick order.
		assertArrayEquals(new String[] { a.getPath(), b.getPath(), c.getPath() },
				slideShow.getStringArrayExtra("selectedItems"));

		File temp = new File(Environment.getExternalStorageDirectory(), "Slidegram/temp");
		int width = second.getWindowManager().getDefaultDisplay().getWidth();
		int height = second.getWindowManager().getDefaultDisplay().getHeight();
		// Every frame is written at the display's size whatever its source shape, so the 200x100
		// image, the 100x200 image and the turned JPEG all come out width by height.
		for (int k = 1; k <= 3; k++) {
			Bitmap written = BitmapFactory.decodeFile(new File(temp, "image" + k + ".png").getPath());
			assertEquals(width, written.getWidth());
			assertEquals(height, written.getHeight());
		}
		// image3 comes from c. A strong red five rows from the top and a strong blue five rows
		// from the bottom, both in the middle column, show that the EXIF turn was applied.
		Bitmap upright = BitmapFactory.decodeFile(new File(temp, "image3.png").getPath());
		assertTrue(Color.red(upright.getPixel(width / 2, 5)) > 200);
		assertTrue(Color.blue(upright.getPixel(width / 2, height - 5)) > 200);

		// SlideShow is built from the captured intent, so it encodes the frames the step above
		// wrote. await then waits for its task to start the share screen.
		SlideShow show = Robolectric.buildActivity(SlideShow.class, slideShow).setup().get();
		Intent share = Media.await(() -> shadowOf(show).getNextStartedActivity());
		assertEquals(Videosharekit.class.getName(), share.getComponent().getClassName());
		File video = new File(share.getStringExtra("filepath"));
		// Three frames at one per three seconds give about nine seconds of h264 video at the
		// display's size, with half a second of slack.
		assertEquals("h264," + width + "," + height, Media.probe(video, "v:0", "stream=codec_name,width,height"));
		assertEquals(9.0, Media.duration(video), 0.5);
	}

	@Test
	public void cropFillsTheTargetAndKeepsTheCentre() {
		// a wide and a tall source, green in the middle and red and blue at the two ends
		Bitmap wide = Bitmap.createBitmap(new int[] { Color.RED, Color.GREEN, Color.GREEN, Color.BLUE }, 4, 1,
				Bitmap.Config.ARGB_8888);
		Bitmap tall = Bitmap.createBitmap(new int[] { Color.RED, Color.GREEN, Color.GREEN, Color.BLUE }, 1, 4,
				Bitmap.Config.ARGB_8888);
		// Both sources are four times longer on one side than the square target. For 400x100, CROP
		// keeps a centred 100-wide band, x from 150 to 250, and that band is all green because red
		// covers 0 to 100 and blue 300 to 400. The tall source keeps y from 150 to 250 in the same
		// way, so green corners show that both coloured ends were cut.
		for (Bitmap source : new Bitmap[] { Bitmap.createScaledBitmap(wide, 400, 100, false),
				Bitmap.createScaledBitmap(tall, 100, 400, false) }) {
			Bitmap cropped = ScalingUtilities.createScaledBitmap(source, 50, 50, ScalingUtilities.ScalingLogic.CROP);
			assertEquals(50, cropped.getWidth());
			assertEquals(50, cropped.getHeight());
			assertEquals(Color.GREEN, cropped.getPixel(1, 1));
			assertEquals(Color.GREEN, cropped.getPixel(48, 48));
		}
	}
}
