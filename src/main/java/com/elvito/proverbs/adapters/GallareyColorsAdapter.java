/*
 * Supplies a Gallery with thirteen coloured circle images, where each item is a drawable resource
 * id. The circle size is computed once from the screen height. The item at highlightPosition is
 * drawn 30 pixels larger, and setHighlightPosition redraws the gallery to move the highlight.
 */
package com.elvito.proverbs.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elvito.proverbs.R;

public class GallareyColorsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Defaults to 0, so the first circle is enlarged until a position is set.
	 */
	private int highlightPosition;
	private int[] imageResources = { R.drawable.gradient_circle_white,
			R.drawable.gradient_circle_red, R.drawable.gradient_circle_pink,
			R.drawable.gradient_circle_purple, R.drawable.gradient_circle_blue,
			R.drawable.gradient_circle_green,
			R.drawable.gradient_circle_light_green,
			R.drawable.gradient_circle_lime,
			R.drawable.gradient_circle_yellow,
			R.drawable.gradient_circle_amber,
			R.drawable.gradient_circle_orange, R.drawable.gradient_circle_grey,
			R.drawable.gradient_circle_black };
	/**
	 * Computed once in the constructor, so a later rotation does not resize the circles.
	 */
	private double imageSize;

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * The context must be an Activity, because getImageHeight casts it to reach the window
	 * manager.
	 */
	public GallareyColorsAdapter(Context context) {
		this.context = context;
		imageSize = getImageHeight();
	}

	/**
	 * This will set the hightlighted image at position
	 * 
	 * @param position
	 */
	public void setHighlightPosition(int position) {
		highlightPosition = position;
		// Makes the gallery call getView again, so the old highlighted item shrinks and the new
		// one grows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageResources.length;
	}

	@Override
	public Object getItem(int position) {
		return imageResources[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder's image view is itself the row view, so the holder only caches it on the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.imageView = new ImageView(context);
			// Set only when a view is created; recycled views keep this white circle behind the
			// coloured image.
			holder.imageView.setBackgroundResource(R.drawable.gradient_circle_white);
			convertView = holder.imageView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setImageResource(imageResources[position]);
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both branches reset size and padding, because a recycled view may last have been the
		// highlighted one. With imageSize 153.6 the highlighted item is 183 pixels and the others
		// are 153.
		if (position == highlightPosition) {
			holder.imageView.setPadding(4, 4, 4, 4);
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(
					(int) imageSize + 30, (int) imageSize + 30));
		} else {
			holder.imageView.setPadding(4, 4, 4, 4);
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(
					(int) imageSize, (int) imageSize));
		}
		return convertView;
	}

	/**
	 * This will find the image height according to Devcie screen height.
	 * 
	 * @return imageHeight
	 */
	@SuppressLint("NewApi")
	private double getImageHeight() {
		Point size = new Point();
		Display display;
		int deviceHeight;
		Activity activity = (Activity) context;
		WindowManager windowManager = activity.getWindowManager();
		// Display.getSize exists from API 13; older devices use the deprecated getHeight.
		if (Build.VERSION.SDK_INT >= 13) {
			display = windowManager.getDefaultDisplay();
			display.getSize(size);
			deviceHeight = size.y;
		} else {
			display = windowManager.getDefaultDisplay();
			deviceHeight = display.getHeight();
		}
		// Leaves 8% of the screen height: 1920 − 1920 × 0.92 = 153.6.
		double galleryImageHeight = deviceHeight - (deviceHeight * 0.92);
		return galleryImageHeight;
	}
}
