/*
 * Shows every stored wallpaper in a grid next to a preview of the current one, and lets the user
 * add a custom wallpaper from an image picker. Tapping a grid cell opens ApplyWallpaperActivity
 * with that wallpaper's path. Adding a custom wallpaper takes two chained results: the picked
 * image is passed to CropImage, and then the crop result's action string is parsed as a Uri,
 * resolved to a file path by MediaHelper and stored through DBManager. onResume reloads both the
 * grid and the preview, so changes made in the apply screen or by the crop flow show when the user
 * returns.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvalix.unlock.mt.adapter.UnlockWallpapersAdapter;
import com.pelvalix.unlock.mt.cropimage.CropImage;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.utils.Log;
import com.pelvalix.unlock.mt.utils.MediaHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import paopao.com.screen.unlock.mt.R;

public class ChooseWallpaperActivity extends Activity {
	
	private final static String TAG  = ChooseWallpaperActivity.class.getSimpleName();
	
	private GridView mUnlockWallpaperListGridView;
	private UnlockWallpapersAdapter mUnlockWallpapersAdapter;
	
	private Button mCustomeWallpaper;
	
	private ImageView mCurrentImage;
	
	//open the selected wallpaper for applying
	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			Intent applyUnlockWallpaper = new Intent(ChooseWallpaperActivity.this, ApplyWallpaperActivity.class);
			// The adapter item is cast to Wallpaper, so the grid adapter must hold Wallpaper
			// objects.
			Wallpaper unlockWallpaper = (Wallpaper)adapter.getItemAtPosition(position);
			applyUnlockWallpaper.putExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH, unlockWallpaper.getWallpaperPath());
			startActivity(applyUnlockWallpaper);
		}
		
	};
	
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customeWallpaper:
				pickCustomeWallpaper();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Request codes that tell the two chained picker results apart in onActivityResult.
	 */
	private static final int CODE_PICK_CUSTOME_WALLPAPER  = 10;
	private static final int CODE_PICK_CROP_CUSTOME_WALLPAPER = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_bg_setting_activity);
		setupView();
		initContentData();
	}
	
	private void setupView(){
		mUnlockWallpaperListGridView = (GridView)this.findViewById(R.id.unlockBgList);
		mCustomeWallpaper = (Button)this.findViewById(R.id.customeWallpaper);
		mCurrentImage = (ImageView)findViewById(R.id.currentWallpaper);
	}
	
	//pick an image as the custom wallpaper.
	private void pickCustomeWallpaper(){
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
		picker.setType("image/*");
		startActivityForResult(picker, CODE_PICK_CUSTOME_WALLPAPER);
	}
	
	//crop the image.
	private void pickCropImage(Intent selectedImageFileData){
		// The bundle is empty, so only the picked image's Uri is handed to CropImage.
		Bundle extras = new Bundle();
		Intent cropPicture = new Intent();
		cropPicture.setData(selectedImageFileData.getData());
		cropPicture.setClass(this, CropImage.class);
		cropPicture.putExtras(extras);
		startActivityForResult(cropPicture, CODE_PICK_CROP_CUSTOME_WALLPAPER);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mUnlockWallpapersAdapter != null){
			// Reloads the list every time the screen comes back, for example after the crop flow
			// has saved a custom wallpaper.
			mUnlockWallpapersAdapter.refreshUnlockList(DBManager.getInstance().getAllWallpaper());
		}
		initCurrentWallpaper();
	}
	
	private void initContentData(){
		mUnlockWallpapersAdapter = new UnlockWallpapersAdapter(this,DBManager.getInstance().getAllWallpaper());
		mUnlockWallpaperListGridView.setAdapter(mUnlockWallpapersAdapter);
		mUnlockWallpaperListGridView.setOnItemClickListener(mOnItemClickListener);
		mCustomeWallpaper.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * System wallpapers are asset paths decoded at full size. Custom ones are file paths decoded
	 * at half width and height (inSampleSize 2, so a 1080x1920 image becomes 540x960). If the
	 * custom file is gone, the config is reset and the method calls itself to show whatever
	 * DBManager reports as current after the reset.
	 */
	private void initCurrentWallpaper(){
		Wallpaper wallapaper = DBManager.getInstance().getCurrentWallpaper();
		if(wallapaper.isSystemWallpaper()){
			try {
				InputStream is = this.getAssets().open(wallapaper.getWallpaperPath());
				Bitmap orignaBitmap = BitmapFactory.decodeStream(is);
				is.close();
				mCurrentImage.setImageBitmap(orignaBitmap);
			} catch (IOException e) {
			}
		}else{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			File customeWallpaper = new File(wallapaper.getWallpaperPath());
			if(customeWallpaper.exists()){
				Bitmap orignaBitmap = BitmapFactory.decodeFile(wallapaper.getWallpaperPath(), opts);
				mCurrentImage.setImageBitmap(orignaBitmap);
			}else{
				DBManager.getInstance().resetWallpaperConfig(wallapaper.getWallpaperPath());
				initCurrentWallpaper();
			}
		}
		
	}
	
	/**
	 * Inserts a custom record only when isCustomeWallpaperExist reports none and updates it
	 * otherwise, so a single custom entry is kept. It then refreshes DBManager's current
	 * wallpaper.
	 */
	private void saveCustomeWallpaper(String wallpaperPath){
		if(!DBManager.getInstance().isCustomeWallpaperExist()){
			DBManager.getInstance().insertCustomeWallpaper(wallpaperPath);
		}else{
			DBManager.getInstance().updateCustomeWallpaper(wallpaperPath);
		}
		DBManager.getInstance().refreshCurrentWallpaper();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		Log.i(TAG, " [onActivityResult] requestCode = " + requestCode);
		switch(requestCode){
		case CODE_PICK_CUSTOME_WALLPAPER:
			//an image was picked, crop it next.
			if(resultIntent != null){
				pickCropImage(resultIntent);
			}
			break;
		case CODE_PICK_CROP_CUSTOME_WALLPAPER:
			if(resultIntent != null){
				// The cropped image's location is read from the result intent's action string,
				// parsed as a Uri and turned into a file path before saving.
				saveCustomeWallpaper(MediaHelper.getMediaPathFromUri(this, Uri.parse(resultIntent.getAction())));
			}
			break;
		}
	}
}
