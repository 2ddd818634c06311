/*
 * Subclasses MTGallery without changes, giving the apply screen's layout its own view class; each
 * constructor forwards to the matching MTGallery constructor.
 */
package com.pelvalix.unlock.mt.views;

import android.content.Context;
import android.util.AttributeSet;

import mt.com.ads.view.MTGallery;

/**
 * The gallery of ApplyWallpaperActivity, one wallpaper an item.
 */
public class UnlockApplyWalpaperGallery extends MTGallery {

	public UnlockApplyWalpaperGallery(Context context) {
		super(context);
	}

	public UnlockApplyWalpaperGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnlockApplyWalpaperGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
