/*
 * Grid adapter that shows one drawable per cell, taken from a fixed array of resource ids. The
 * public constructor supplies the twelve life images, and subclasses pass their own array through
 * the protected constructor.
 */
package com.mirotro.satisfy100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 我的生活九宫格，顺序与 MyLifeActivity 的链接一致
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final int[] images;

	public ImageAdapter(Context context) {
		this(context, new int[] { R.drawable.mylife1, R.drawable.mylife2, R.drawable.mylife3, R.drawable.mylife4,
				R.drawable.mylife5, R.drawable.mylife6, R.drawable.mylife7, R.drawable.mylife8, R.drawable.mylife9,
				R.drawable.mylife10, R.drawable.mylife11, R.drawable.mylife12 });
	}

	/**
	 * Grid position i shows images[i], so the order of the array is the order of the cells.
	 */
	protected ImageAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a fresh view for every cell. The root of the
		// lifeadapter layout must be an ImageView, or this cast fails.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.lifeadapter, parent, false);
		imageView.setImageResource(images[position]);
		return imageView;
	}
}
