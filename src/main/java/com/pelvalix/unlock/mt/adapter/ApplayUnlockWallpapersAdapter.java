package com.pelvalix.unlock.mt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvalix.unlock.mt.struct.Wallpaper;

import java.util.List;

import paopao.com.screen.unlock.mt.R;

/**
 * The items of the apply gallery: each wallpaper's image.
 */
public class ApplayUnlockWallpapersAdapter extends UnlockWallpapersAdapter {

	public ApplayUnlockWallpapersAdapter(Context context, List<Wallpaper> wallpapers) {
		super(context, wallpapers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The whole item view is the image, so applay_unlock_bg_item must have an ImageView as its
		// root. A recycled view is reused as it is.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.applay_unlock_bg_item, parent, false);
		}
		// Decoded at half width and height, like the lock screens decode custom wallpapers.
		imageView.setImageBitmap(decodeWallpaper(mContext, (Wallpaper) getItem(position), 2));
		return imageView;
	}
}
