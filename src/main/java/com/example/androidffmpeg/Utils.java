/*
 * Copies a raw resource byte for byte into a file, 8 KB at a time.
 */
package com.example.androidffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/** Copies the raw resource into the file. */
	public static void installBinaryFromRaw(Context context, int resId, File file) {
		try {
			InputStream in = context.getResources().openRawResource(resId);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the resource, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("Install io exception", e.toString());
		}
	}
}
