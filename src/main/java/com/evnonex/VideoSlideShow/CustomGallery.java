/*
 * One gallery grid item, holding an image file path and its selection flag.
 */
package com.evnonex.VideoSlideShow;

public class CustomGallery {
	public String sdcardPath;
	public boolean isSelected = false;
}
