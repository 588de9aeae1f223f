package com.example.androidffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs one ffmpeg command: starts the process, passes its output to the log and waits for it to
 * end, so the command's output file is complete when run() returns.
 */
public class ProcessRunnable implements Runnable {

	private static final String TAG = "ProcessRunnable";
	private final ProcessBuilder process;

	public ProcessRunnable(ProcessBuilder process, Context context) {
		this.process = process;
	}

	@Override
	public void run() {
		try {
			// ffmpeg writes its log to stderr. Merging it into stdout means one reader drains
			// both, and a full unread pipe cannot stall the process.
			Process p = process.redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line; (line = reader.readLine()) != null;) {
				Log.d(TAG, line);
			}
			// waitFor comes after the output is fully read. The exit code is only logged, so the
			// caller gets no failure signal.
			Log.d(TAG, "exit " + p.waitFor());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so the calling thread can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
