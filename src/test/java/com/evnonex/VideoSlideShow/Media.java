package com.evnonex.VideoSlideShow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: media made and read with the machine's ffmpeg, and the pick as a user does it. */
public class Media {

	/** Runs a command and returns its standard output; fails the test on a non-zero exit. */
	public static String run(String... cmd) throws IOException, InterruptedException {
		// stderr is discarded so that an unread full stderr pipe cannot block the process; ffmpeg
		// logs there.
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		InputStream in = p.getInputStream();
		// stdout is read in full before waitFor for the same reason. It is trimmed so single
		// values compare directly.
		String out = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		// The command line becomes the assertion message.
		assertEquals(String.join(" ", cmd), 0, p.waitFor());
		return out;
	}

	/** Makes a file with ffmpeg from lavfi sources, e.g. "testsrc=size=160x120:duration=2". */
	public static File make(File file, String... args) throws Exception {
		// Three extra slots: "ffmpeg", "-y" and the output path. -y overwrites an existing output
		// so the command never stops at a prompt. For example, make(f, "-i", "in.mp4") runs ffmpeg
		// -y -i in.mp4 f.
		String[] cmd = new String[args.length + 3];
		cmd[0] = "ffmpeg";
		cmd[1] = "-y";
		System.arraycopy(args, 0, cmd, 2, args.length);
		cmd[cmd.length - 1] = file.getPath();
		run(cmd);
		return file;
	}

	/** ffprobe's values of the entries for the first stream selected, e.g. ("v:0", "stream=width,height"). */
	public static String probe(File file, String streams, String entries) throws Exception {
		// csv=p=0 drops the section name, so values come back comma-joined, as in "160,120".
		return run("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries,
				"-of", "csv=p=0", file.getPath());
	}

	public static double duration(File file) throws Exception {
		// This is the container's duration, in seconds.
		return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", file.getPath()));
	}

	/** Writes an image of the given size, its left half in one colour and its right half in another. */
	public static File image(File file, int w, int h, int left, int right, Bitmap.CompressFormat format)
			throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(left);
		// w / 2 is an integer, so for an odd w the right half is one column wider. For w = 5, left
		// covers 0..2 and right covers 2..5.
		canvas.drawRect(0, 0, w / 2, h, paint);
		paint.setColor(right);
		canvas.drawRect(w / 2, 0, w, h, paint);
		// Media-store paths can point into folders that do not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG ignores the quality value.
			bitmap.compress(format, 95, out);
		}
		return file;
	}

	/** Runs the main looper's tasks one at a time until the call gives a non-null value, for at most a minute. */
	public static <T> T await(Callable<T> call) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The deadline uses the wall clock. Work on other threads goes on while the looper is
		// idle, so this sleeps briefly instead of spinning.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			T value = call.call();
			if (value != null) {
				return value;
			}
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				// One task at a time, so the call is checked again after each task.
				main.runOneTask();
			}
		}
		// fail throws; the return only satisfies the compiler.
		fail("timed out");
		return null;
	}

	/** Adds an image of that name to the media store and gives the file that it stands for there. */
	public static File stored(String name) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		// Only a name is given. The store picks the file path, which is read back from DATA. No
		// file is written here, so the caller writes the content.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			cursor.moveToNext();
			return new File(cursor.getString(0));
		}
	}

	/**
	 * Presses Gallery, opens the screen that the manifest gives for the intent, taps every image,
	 * presses OK and hands the result back.
	 */
	public static void pick(SecondActivity second) {
		second.findViewById(R.id.gallery).performClick();
		// getNextStartedActivity removes the intent from the queue, so it is read only once.
		Intent request = shadowOf(second).getNextStartedActivity();
		// Checks that the manifest resolves the request to the gallery screen, not just that some
		// intent was sent.
		assertEquals(CustomGalleryActivity.class.getName(),
				second.getPackageManager().resolveActivity(request, 0).activityInfo.name);
		CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(request)).setup().get();
		// Idling lets the grid lay out, so that it has child cells to tap.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
		// getChildAt(i) is the i-th visible cell. It matches position i only while every item fits
		// on screen from the top.
		for (int i = 0; i < grid.getCount(); i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		// A visible mark on the first cell shows that the taps reached the adapter.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgQueueMultiSelected).getVisibility());
		gallery.findViewById(R.id.btnGalleryOk).performClick();
		// Every item was tapped once, so every item should be selected and returned.
		assertEquals(grid.getCount(), shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path").length);
		// Delivers the gallery's result to SecondActivity as onActivityResult would.
		shadowOf(second).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
	}
}
