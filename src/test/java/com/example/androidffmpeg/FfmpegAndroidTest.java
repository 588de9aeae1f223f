/*
 * Robolectric tests that run the app's ffmpeg wrappers on real media made by the machine's ffmpeg,
 * then check the output with ffprobe or by decoding a frame. Before each test the binary is
 * installed and a four-second 160x120 clip, red over blue with a mono sine tone, is written to
 * external storage. The wrappers read and write files in that same folder. The checks are frame
 * counts, sizes, codecs, channel counts, durations within a tolerance and pixel colours within 60
 * per channel, so they pin what each command produces rather than how it is built.
 */
package com.example.androidffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.evnonex.VideoSlideShow.Media;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FfmpegAndroidTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final FfmpegAndroid ffmpeg = new FfmpegAndroid();
	/**
	 * Inputs and outputs share this folder, so each call uses its own name prefix to keep the
	 * counts apart.
	 */
	private final File dir = Environment.getExternalStorageDirectory();
	private File video;

	@Before
	public void install() throws Exception {
		ffmpeg.installFfmpeg(context);
		// four seconds of 160x120 at 25 fps, red above blue, with a mono tone
		video = Media.make(file("in.mp4"), "-f", "lavfi", "-i",
				"color=c=red:s=160x60:d=4 [t]; color=c=blue:s=160x60:d=4 [b]; [t][b] vstack", "-f", "lavfi", "-i",
				"sine=duration=4", "-pix_fmt", "yuv420p", "-shortest");
	}

	private File file(String name) {
		return new File(dir, name);
	}

	private String path(String name) {
		return file(name).getPath();
	}

	/**
	 * Counts the files in the shared folder whose names start with prefix, so prefix a counts
	 * a001.png and the frames after it.
	 */
	private int count(final String prefix) {
		return dir.list((d, name) -> name.startsWith(prefix)).length;
	}

	private static void assertDuration(double expected, File file) throws Exception {
		assertEquals(expected, Media.duration(file), 0.2);
	}

	/** The colour of the first frame's pixel at (x, y). */
	private static int pixel(File video, int x, int y) throws Exception {
		// Writes the first frame to a PNG named after the video with .png added, then decodes that
		// frame.
		File frame = Media.make(new File(video.getPath() + ".png"), "-i", video.getPath(), "-frames:v", "1");
		return BitmapFactory.decodeFile(frame.getPath()).getPixel(x, y);
	}

	/**
	 * Encoding shifts colours a little, so each channel only has to be within 60 of the expected
	 * value. The failure message is the actual colour in hex.
	 */
	private static void assertColour(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 60
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
	}

	@Test
	public void imagesAndVideo() throws Exception {
		ffmpeg.videoToImages(context, video.getPath(), path("a%03d.png"));
		// The frame wrappers differ in how many frames they take from the same 4 s clip at 25 fps,
		// which has 100 frames: 60, 100, 100, and about 80 within 2.
		assertEquals(60, count("a"));
		ffmpeg.videoToImages1(context, video.getPath(), path("b%03d.png"));
		assertEquals(100, count("b"));
		ffmpeg.vid_imge_frmerate(context, video.getPath(), path("c%03d.jpg"));
		assertEquals(100, count("c"));
		ffmpeg.sample_imge_frmerate(context, video.getPath(), path("d%03d.png"));
		assertEquals(80, count("d"), 2);
		// sample_imge_frmerate also resizes, so its frames are 320x200, not 160x120.
		assertEquals("320,200", Media.probe(file("d001.png"), "v:0", "stream=width,height"));

		ffmpeg.imagesToVideo(context, path("a%03d.png"), path("images.mp4"));
		assertEquals("h264,160,120", Media.probe(file("images.mp4"), "v:0", "stream=codec_name,width,height"));
		// The 60 frames make a 2.4 s video, which is 25 frames a second. With the rate set to 30,
		// the same 60 frames last 2.0 s.
		assertDuration(2.4, file("images.mp4"));
		ffmpeg.imagesToVideoWithDuration(context, "30", path("a%03d.png"), path("rate.mp4"));
		assertEquals("h264,160,120", Media.probe(file("rate.mp4"), "v:0", "stream=codec_name,width,height"));
		assertDuration(2.0, file("rate.mp4"));
	}

	@Test
	public void audio() throws Exception {
		ffmpeg.audioFromVideo(context, video.getPath(), path("a.mp3"));
		assertEquals("mp3,1", Media.probe(file("a.mp3"), "a:0", "stream=codec_name,channels"));
		assertDuration(4, file("a.mp3"));
		// Trimming from 1 to 3 leaves 2 s, joining the 4 s and 2 s files gives 6 s, and trimAudio
		// with 1 and 2 leaves 1 s. The two numbers therefore act as start and end.
		ffmpeg.trimAudioFrmVideo(context, video.getPath(), 1, 3, path("t.mp3"));
		assertDuration(2, file("t.mp3"));
		ffmpeg.concateAudio(context, path("a.mp3"), path("t.mp3"), path("cat.mp3"));
		assertDuration(6, file("cat.mp3"));
		ffmpeg.trimAudio(context, path("a.mp3"), 1, 2, path("trim.mp3"));
		assertDuration(1, file("trim.mp3"));
		// audio_conversion turns the mono MP3 into stereo, and the mix of two mono files is stereo
		// too.
		ffmpeg.audio_conversion(context, path("a.mp3"), path("stereo.mp3"));
		assertEquals("mp3,2", Media.probe(file("stereo.mp3"), "a:0", "stream=codec_name,channels"));
		ffmpeg.audioMixing(context, path("a.mp3"), path("t.mp3"), path("mix.mp3"));
		assertEquals("mp3,2", Media.probe(file("mix.mp3"), "a:0", "stream=codec_name,channels"));

		// The sound is stripped first, so the dubbed file's audio stream can only come from a.mp3.
		Media.make(file("silent.mp4"), "-i", video.getPath(), "-an");
		ffmpeg.videoFrmAud_Images(context, path("silent.mp4"), path("a.mp3"), path("dubbed.mp4"));
		assertEquals("h264", Media.probe(file("dubbed.mp4"), "v:0", "stream=codec_name"));
		assertEquals("mp3", Media.probe(file("dubbed.mp4"), "a:0", "stream=codec_name"));
	}

	@Test
	public void videoEdits() throws Exception {
		ffmpeg.trimVideo(context, video.getPath(), 1, 3, path("trim.mp4"));
		assertDuration(2, file("trim.mp4"));
		ffmpeg.rotateVideo(context, video.getPath(), path("flip.mp4"));
		// rotateVideo puts the blue half on top and the red half below, checked at y 5 and y 114
		// of 120.
		assertColour(Color.BLUE, pixel(file("flip.mp4"), 80, 5));
		assertColour(Color.RED, pixel(file("flip.mp4"), 80, 114));

		Media.make(file("frame.png"), "-i", video.getPath(), "-frames:v", "1");
		ffmpeg.scaleImage(context, path("frame.png"), path("scaled.png"));
		// scaleImage doubles 160x120 to 320x240, and four 160x120 inputs to videoGallery give a
		// 640x480 output.
		assertEquals("320,240", Media.probe(file("scaled.png"), "v:0", "stream=width,height"));
		ffmpeg.videoGallery(context, video.getPath(), video.getPath(), video.getPath(), video.getPath(),
				path("gallery.mp4"));
		assertEquals("640,480", Media.probe(file("gallery.mp4"), "v:0", "stream=width,height"));

		// a 20x20 green logo; each x, y is the centre where its position puts it on a 160x120 frame
		String logo = Media.make(file("logo.png"), "-f", "lavfi", "-i", "color=c=lime:s=20x20", "-frames:v", "1")
				.getPath();
		ffmpeg.watermark(context, video.getPath(), logo, path("mark.mp4"));
		// With no position given, the logo is green at (20, 20), the same spot as top-left.
		assertColour(Color.GREEN, pixel(file("mark.mp4"), 20, 20));
		// A centre 20 px in from each edge puts the 20x20 logo 10 px from the frame's edges, where
		// 140 is 160 - 20 and 100 is 120 - 20.
		Object[][] positions = { { "center", 80, 60 }, { "top-left", 20, 20 }, { "top-right", 140, 20 },
				{ "bottom-left", 20, 100 }, { "bottom-right", 140, 100 } };
		for (Object[] at : positions) {
			File out = file(at[0] + ".mp4");
			ffmpeg.watermark(context, video.getPath(), logo, out.getPath(), (String) at[0]);
			assertColour(Color.GREEN, pixel(out, (Integer) at[1], (Integer) at[2]));
		}
	}

	@Test
	public void trimTimesAreTheDifferenceOfStartAndEnd() throws Exception {
		File tone = Media.make(file("tone.mp3"), "-f", "lavfi", "-i", "sine=duration=50");
		// Trimming from 30 to 45 must give 15 s, the end minus the start, and not 45 s counted
		// from 30.
		ffmpeg.trimAudio(context, tone.getPath(), 30, 45, path("cut.mp3"));
		assertDuration(15, file("cut.mp3"));
	}
}
