/*
 * Robolectric tests of the badge screen against a local HTTP server. The server serves a badge
 * XML, a red 30x30 PNG, an XML whose image link has no handler, and an XML without a
 * Configuration. display asks the activity to show the badge from one of those URLs, then advances
 * the main looper so the fetched result reaches the layout. The checks cover the added button's
 * size, alignment and image, its delayed shake, the store link it opens, the shake stopping when
 * the screen goes away, and XMLParser.getValue.
 */
package com.evnonex.badgeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evnonex.VideoSlideShow.Media;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class XmlvaluesTest {

	private HttpServer server;
	private String base;

	/**
	 * Builds a badge document whose Configuration names the image URL and the package that the
	 * store link opens.
	 */
	private static String badge(String image) {
		return "<result><Configuration><linkToImage>" + image + "</linkToImage>"
				+ "<linkToOpen>com.example.game</linkToOpen></Configuration></result>";
	}

	/**
	 * Each context answers any request under its path with status 200, the given content type and
	 * a fixed body whose length is sent ahead.
	 */
	private void serve(String path, String type, byte[] body) {
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Bitmap red = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		serve("/badge.png", "application/octet-stream", png.toByteArray());
		serve("/badge.xml", "text/xml", badge(base + "/badge.png").getBytes(StandardCharsets.UTF_8));
		// broken.xml points at /missing.png, which has no context, so the server answers that
		// request with a 404.
		serve("/broken.xml", "text/xml", badge(base + "/missing.png").getBytes(StandardCharsets.UTF_8));
		serve("/empty.xml", "text/xml", "<result><success>1</success></result>".getBytes(StandardCharsets.UTF_8));
		server.start();
		// runs each AsyncTask's background part as it is executed, so that its result is in the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private RelativeLayout display(Xmlvalues badge, String xml) {
		// The content view's first child is the root layout that the badge is expected to be added
		// to.
		RelativeLayout root = (RelativeLayout) ((ViewGroup) badge.findViewById(android.R.id.content)).getChildAt(0);
		badge.DisplayBadge(badge, base + xml, root, 800);
		// Idling for a second runs posts delayed up to then, and the plain idle drains what those
		// posts queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
		return root;
	}

	@Test
	public void badgeShowsTheImageShakesAndOpensTheStore() throws Exception {
		ActivityController<Xmlvalues> screen = Robolectric.buildActivity(Xmlvalues.class).setup();
		Xmlvalues badge = screen.get();
		RelativeLayout root = display(badge, "/badge.xml");
		assertEquals(1, root.getChildCount());
		final ImageButton button = (ImageButton) root.getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		assertEquals(200, params.width);
		assertEquals(200, params.height);
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
		Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
		assertEquals(30, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(15, 15));
		// The shake is not there right after display. await keeps running looper tasks until it
		// appears, and its duration must be 1000 ms.
		assertNull(button.getAnimation());
		assertEquals(1000, Media.await(() -> button.getAnimation()).getDuration());

		button.performClick();
		Intent store = shadowOf(badge).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.game", store.getDataString());

		// leaving the screen stops the shaking
		screen.pause().stop().destroy();
		// A java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
		// so this shows that destroying the screen cancelled the timer.
		assertThrows(IllegalStateException.class, () -> badge.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void badgeWithoutConfigurationOrImageAddsNothing() {
		// empty.xml has no Configuration, and the image that broken.xml names cannot be fetched.
		// In both cases nothing may be added to the root.
		for (String xml : new String[] { "/empty.xml", "/broken.xml" }) {
			Xmlvalues badge = Robolectric.buildActivity(Xmlvalues.class).setup().get();
			assertEquals(0, display(badge, xml).getChildCount());
		}
	}

	@Test
	public void getValueGivesTheTagsTextOrEmpty() {
		XMLParser parser = new XMLParser();
		// Parses the badge text directly, without the server, and takes its single Configuration
		// element.
		Element configuration = (Element) parser.getDomElement(badge("http://x/a.png"))
				.getElementsByTagName("Configuration").item(0);
		assertEquals("com.example.game", parser.getValue(configuration, "linkToOpen"));
		// A tag that is absent gives an empty string, not null.
		assertEquals("", parser.getValue(configuration, "description"));
	}
}
