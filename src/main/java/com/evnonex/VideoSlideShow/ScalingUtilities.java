package com.evnonex.VideoSlideShow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a target size.
 */
public class ScalingUtilities {

	/** CROP fills the target with the aspect kept and cuts the overflow equally from both sides. */
	public enum ScalingLogic {
		CROP
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		int srcWidth = unscaledBitmap.getWidth(), srcHeight = unscaledBitmap.getHeight();
		Rect srcRect;
		// Aspect ratios are compared as floats; integer division would make 3/2 and 1/1 both equal
		// 1.
		if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
			// The source is wider than the target, so full height is kept. For 400x100 to 50x50, w
			// = 100 and columns 150..250 are used.
			int w = srcHeight * dstWidth / dstHeight;
			srcRect = new Rect((srcWidth - w) / 2, 0, (srcWidth + w) / 2, srcHeight);
		} else {
			// The source is taller or equal, so full width is kept. For 100x400 to 50x50, h = 100
			// and rows 150..250 are used.
			int h = srcWidth * dstHeight / dstWidth;
			srcRect = new Rect(0, (srcHeight - h) / 2, srcWidth, (srcHeight + h) / 2);
		}
		Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		new Canvas(scaledBitmap).drawBitmap(unscaledBitmap, srcRect, new Rect(0, 0, dstWidth, dstHeight),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}
}
