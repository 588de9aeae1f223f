/*
 * Backs a grid of image paths: each cell loads its picture from a file URI through the image
 * loader passed in. In multi-pick mode a cell also shows a mark when its item is selected.
 * Selection lives on the CustomGallery items themselves, so changeSelection, getView and
 * getSelected all read the same isSelected flags. Cells are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.evnonex.VideoSlideShow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid adapter over CustomGallery items; each cell shows its image from the file path, and in
 * multiple-pick mode a selected cell shows a mark.
 */
public class GalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Grows only through addAll and empties through clear, and both notify the grid so it redraws.
	 */
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	ImageLoader imageLoader;
	private boolean isActionMultiplePick;

	public GalleryAdapter(Context c, ImageLoader imageLoader) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list, not an item.
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	/**
	 * Builds a new list in data order, holding the same item objects as the adapter.
	 */
	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
		for (CustomGallery item : data) {
			if (item.isSelected) {
				dataT.add(item);
			}
		}
		return dataT;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		data.addAll(files);
		notifyDataSetChanged();
	}

	/** Toggles the item's selection and shows or hides the mark on its cell. */
	public void changeSelection(View v, int position) {
		// Only this one cell's mark is updated here. v must be a view made by getView, because its
		// tag is cast to ViewHolder.
		CustomGallery item = data.get(position);
		item.isSelected = !item.isSelected;
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its two image views are cached in a holder. A recycled cell
		// reuses its holder, so findViewById runs once per cell.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, parent, false);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomGallery item = data.get(position);
		imageLoader.displayImage("file://" + item.sdcardPath, holder.imgQueue);
		// The mark is set on every bind, because a recycled cell may still show the mark of the
		// item it showed before.
		holder.imgQueueMultiSelected.setVisibility(isActionMultiplePick && item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}
}
