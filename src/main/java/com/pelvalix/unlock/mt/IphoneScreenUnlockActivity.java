/*
 * Lock screen with a slider, drawn over the current wallpaper, that closes itself when the slide
 * completes. The parent class handles the window type, the keys and the vibrate, sound and finish
 * sequence. Here setupView sets the background, and initContentData registers this activity as the
 * slider's listener, so onScreenUnlockFinish leads to onUnlockFinish. When the activity is
 * destroyed, the parent calls releaseUnlockUI, which stops the slider and the time display.
 */
package com.pelvalix.unlock.mt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.utils.Log;
import com.pelvalix.unlock.mt.views.IphoneSliderView;
import com.pelvalix.unlock.mt.views.IphoneTimeDisplayView;
import com.pelvalix.unlock.mt.views.OnScreenUnlockListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import paopao.com.screen.unlock.mt.R;

public class IphoneScreenUnlockActivity extends ScreenUnlockParentActivity implements OnScreenUnlockListener{

	private final static String TAG = IphoneScreenUnlockActivity.class.getSimpleName(); 
	
	private IphoneSliderView mIphoneSliderView;
	
	private IphoneTimeDisplayView mIphoneTimeDisplayView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iphone_lock);
		setupView();
		initContentData();
	}
	
	private void setupView(){
		mIphoneSliderView = (IphoneSliderView)findViewById(R.id.iphoneSlider);
		mIphoneTimeDisplayView = (IphoneTimeDisplayView)findViewById(R.id.iphoneTimeDisplayView);
		initCurrentWallpaper(findViewById(R.id.mainView));
	}
	
	/**
	 * Follows the same loading rules as the wallpaper chooser: assets at full size for system
	 * wallpapers and files at inSampleSize 2 for custom ones. A missing custom file resets the
	 * config and retries with the wallpaper that is current after the reset.
	 */
	private void initCurrentWallpaper(View mainView){
		Wallpaper wallapaper = DBManager.getInstance().getCurrentWallpaper();
		if(wallapaper.isSystemWallpaper()){
			try {
				InputStream is = getAssets().open(wallapaper.getWallpaperPath());
				Bitmap orignaBitmap = BitmapFactory.decodeStream(is);
				is.close();
				mainView.setBackgroundDrawable(new BitmapDrawable(orignaBitmap));
			} catch (IOException e) {
			}
		}else{
			File customeWallpaper = new File(wallapaper.getWallpaperPath());
			if(customeWallpaper.exists()){
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				Bitmap orignaBitmap = BitmapFactory.decodeFile(wallapaper.getWallpaperPath(), opts);
				mainView.setBackgroundDrawable(new BitmapDrawable(orignaBitmap));
			}else{
				DBManager.getInstance().resetWallpaperConfig(wallapaper.getWallpaperPath());
				initCurrentWallpaper(mainView);
			}
		}
	}
	
	private void initContentData(){
		mIphoneSliderView.setOnScreenUnlockListener(this);
	}

	@Override
	public void onScreenUnlockFinish() {
		Log.i(TAG, " [onScreenUnlockFinish]  IphoneScreenUnlock successfully");
		onUnlockFinish();
	}

	/**
	 * Called from ScreenUnlockParentActivity.onDestroy before super.onDestroy, while these views
	 * are still held.
	 */
	@Override
	public void releaseUnlockUI() {
		mIphoneSliderView.finishSlideUnlock();
		mIphoneTimeDisplayView.releaseIphoneTimeDisplayView();
	}

}
