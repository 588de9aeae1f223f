/*
 * Stand-in for Facebook SDK 3's Request, for video uploads (the upload needs Facebook's servers):
 * it reads the file as an upload would and calls back on the main thread, with an error when the
 * session lacks publish_actions or the read fails.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final File file;
	private final Callback callback;

	private Request(Session session, File file, Callback callback) {
		this.session = session;
		this.file = file;
		this.callback = callback;
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return new Request(session, file, callback);
	}

	public void executeAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Response response = new Response(upload());
				main.post(new Runnable() {
					public void run() {
						callback.onCompleted(response);
					}
				});
			}
		}).start();
	}

	private FacebookRequestError upload() {
		if (session == null || !session.getPermissions().contains("publish_actions")) {
			return new FacebookRequestError("The session lacks the publish_actions permission.");
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			while (in.read(buf) > 0) {
			}
			in.close();
			return null;
		} catch (IOException e) {
			return new FacebookRequestError("Reading the video failed: " + e.getMessage());
		}
	}
}
