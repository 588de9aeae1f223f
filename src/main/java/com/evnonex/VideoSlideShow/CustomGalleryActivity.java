/*
 * Shows the image paths the media store lists in a multi-select grid and returns the chosen ones
 * to the caller. onCreate sets up the adapter, the tap listener and the OK button before it loads
 * the photos. The grid then fills through the adapter's addAll, and each tap toggles the adapter's
 * own selection flag. OK copies the selected items' paths, in grid order, into a string array in
 * the "all_path" extra, returns RESULT_OK and finishes.
 */
package com.evnonex.VideoSlideShow;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The multi-pick screen that answers Action.ACTION_MULTIPLE_PICK: lists the device's images, a tap
 * toggles one, and OK returns the selected paths in "all_path".
 */
public class CustomGalleryActivity extends BaseActivity {

	GridView gridGallery;
	GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		// init runs only when the loader has not been set up yet, so a later visit keeps the
		// configuration already in place.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		// Multiple-pick mode lets getView draw the mark on selected cells when they are bound or
		// recycled.
		adapter.setMultiplePick(true);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// v is the tapped cell, whose tag holds the ViewHolder that changeSelection uses
				// to show or hide its mark.
				adapter.changeSelection(v, position);
			}
		});
		findViewById(R.id.btnGalleryOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<CustomGallery> selected = adapter.getSelected();
				// With nothing selected the array is empty, and RESULT_OK is still returned.
				String[] allPath = new String[selected.size()];
				for (int i = 0; i < allPath.length; i++) {
					allPath[i] = selected.get(i).sdcardPath;
				}
				setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
				finish();
			}
		});
		adapter.addAll(getGalleryPhotos());
	}

	/**
	 * Only the DATA column is read, so each item carries just its file path. A null cursor gives
	 * an empty list, and rows keep the provider's order because no sort order is passed.
	 */
	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (imagecursor != null) {
			while (imagecursor.moveToNext()) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = imagecursor.getString(0);
				galleryList.add(item);
			}
			imagecursor.close();
		}
		return galleryList;
	}
}
