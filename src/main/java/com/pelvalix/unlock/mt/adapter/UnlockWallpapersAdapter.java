package com.pelvalix.unlock.mt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvalix.unlock.mt.struct.Wallpaper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import paopao.com.screen.unlock.mt.R;

/**
 * The wallpaper grid: a small thumbnail of each wallpaper, and the "in use" mark on the current
 * one.
 */
public class UnlockWallpapersAdapter extends BaseAdapter {

	/**
	 * Thumbnails are decoded at a quarter of the width and height.
	 */
	private static final int THUMBNAIL_SAMPLE_SIZE = 4;

	protected final Context mContext;
	private List<Wallpaper> mWallpapers;

	public UnlockWallpapersAdapter(Context context, List<Wallpaper> wallpapers) {
		mContext = context;
		mWallpapers = wallpapers;
	}

	/**
	 * Keeps the given list itself and does not copy it. Later changes to that list show only after
	 * another refresh or notify.
	 */
	public void refreshUnlockList(List<Wallpaper> wallpapers) {
		mWallpapers = wallpapers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		return mWallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is refreshed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.unlock_bg_item, parent, false);
		}
		Wallpaper wallpaper = mWallpapers.get(position);
		ImageView wallpaperView = (ImageView) convertView.findViewById(R.id.unlockWallpaper);
		ImageView usingView = (ImageView) convertView.findViewById(R.id.unlockWallpaperUsing);
		wallpaperView.setImageBitmap(decodeWallpaper(mContext, wallpaper, THUMBNAIL_SAMPLE_SIZE));
		// Set on every bind, so a recycled view never keeps another wallpaper's in-use mark.
		usingView.setVisibility(wallpaper.isCurrentWallpaper() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * System wallpapers come from the assets, custom ones from their file, decoded at 1/sampleSize
	 * of the width and height; null when neither can be read.
	 */
	static Bitmap decodeWallpaper(Context context, Wallpaper wallpaper, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Example: a 1080x1920 file with sample size 4 decodes to 270x480.
		opts.inSampleSize = sampleSize;
		if (!wallpaper.isSystemWallpaper()) {
			// decodeFile returns null when the file is missing or cannot be decoded.
			return BitmapFactory.decodeFile(wallpaper.getWallpaperPath(), opts);
		}
		try {
			InputStream is = context.getAssets().open(wallpaper.getWallpaperPath());
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
