/*
 * Lets the user step through all stored wallpapers in a gallery and make one the current
 * wallpaper. On create it loads every wallpaper from DBManager into the gallery adapter and reads
 * the starting path from the launching intent. If that extra is missing or empty, it finishes at
 * once. One index field is shared by the gallery's selection listener and the two step buttons,
 * and every change to it goes through refreshWallpaperOverviewControlView, which enables the
 * buttons and moves the gallery. The apply button writes the path at that index back through
 * DBManager.
 */
package com.pelvalix.unlock.mt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.pelvalix.unlock.mt.adapter.ApplayUnlockWallpapersAdapter;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.views.UnlockApplyWalpaperGallery;

import java.util.List;

import paopao.com.screen.unlock.mt.R;

public class ApplyWallpaperActivity extends Activity {
	
	
	/**
	 * Intent extra key for the path of the wallpaper to show first; ChooseWallpaperActivity sets
	 * it when a grid cell is tapped.
	 */
	public static final String UNLOCK_WALLPAPER_PATH = "unlock_wallpaper_path";
	private String mCurrentUnlockWallpaperPath = "";
	
	/**
	 * Index into the adapter's list. The step buttons only move it while they are enabled, and the
	 * enabling rules in refreshWallpaperOverviewControlView stop them at 0 and at count-1.
	 */
	private int mCurrentUnlockWallpaperPostion = 0;
	
	private Button mRecedeButton;
	private Button mPreviousButton;
	private Button mApplyButton;
	
	private UnlockApplyWalpaperGallery mWalpaperGallery;
	
	private ApplayUnlockWallpapersAdapter mApplayUnlockWallpapersAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_unlock_bg_activity);
		setupView();
		initContentData();
	}
	
	private void setupView(){
		mApplyButton = (Button)findViewById(R.id.applyWallpaper);
		mPreviousButton = (Button)findViewById(R.id.previous);
		mRecedeButton = (Button)findViewById(R.id.recede);
		mWalpaperGallery = (UnlockApplyWalpaperGallery)findViewById(R.id.unlockBgGallery);
	}
	
	private void initContentData(){
		final List<Wallpaper> unlockWallpapers = DBManager.getInstance().getAllWallpaper();
		mApplayUnlockWallpapersAdapter = new ApplayUnlockWallpapersAdapter(this, unlockWallpapers);
		mWalpaperGallery.setAdapter(mApplayUnlockWallpapersAdapter);
		mWalpaperGallery.setOnItemSelectedListener(mItemSelectedListener);
		mApplyButton.setOnClickListener(mClickListener);
		mPreviousButton.setOnClickListener(mClickListener);
		mRecedeButton.setOnClickListener(mClickListener);
		
		mCurrentUnlockWallpaperPath = getUnlockWallpaperPostionFromIntent();
		// A missing or empty path leaves nothing to preselect, so the activity closes without
		// moving the gallery.
		if(TextUtils.isEmpty(mCurrentUnlockWallpaperPath)){
			finish();
		}else{
			mCurrentUnlockWallpaperPostion = initCurrentUnlockWallpaperPostion(unlockWallpapers);
			refreshWallpaperOverviewControlView();
		}
	}
	
	/**
	 * Returns the index of the first wallpaper whose path equals the one from the intent. With no
	 * match it returns the field's current value, which is 0 on the first call, so the first
	 * wallpaper is shown.
	 */
	private int initCurrentUnlockWallpaperPostion(List<Wallpaper> unlockWallpapers){
		Wallpaper unlockWallpaper = null;
		for(int i = 0; i< unlockWallpapers.size(); i++){
			unlockWallpaper = unlockWallpapers.get(i);
			if(unlockWallpaper.getWallpaperPath().equals(mCurrentUnlockWallpaperPath)){
				return i;
			}
		}
		return mCurrentUnlockWallpaperPostion;
	}
	
	private String getUnlockWallpaperPostionFromIntent(){
		return getIntent().getStringExtra(UNLOCK_WALLPAPER_PATH);
	}
	
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recede:
				// Recede steps back by one. The isEnabled check stops a click from taking the
				// index below 0.
				if(mRecedeButton.isEnabled()){
					mCurrentUnlockWallpaperPostion--;
					refreshWallpaperOverviewControlView();
				}
				break;
			
			case R.id.previous:
				// The button named previous moves forward by one. It is disabled at the last
				// index, so the index cannot pass count-1.
				if(mPreviousButton.isEnabled()){
					mCurrentUnlockWallpaperPostion++;
					refreshWallpaperOverviewControlView();
				}
				break;
				
			case R.id.applyWallpaper:
				// Reads the wallpaper at the tracked index rather than at the gallery's own
				// selection, so refresh must keep the two in step.
				Wallpaper wallpaper = (Wallpaper)mApplayUnlockWallpapersAdapter.getItem(mCurrentUnlockWallpaperPostion);
				DBManager.getInstance().updateCurrentWallpaper(wallpaper.getWallpaperPath());
				Toast.makeText(ApplyWallpaperActivity.this, R.string.theme_screenlock_apply_successfully, Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemSelectedListener mItemSelectedListener  = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Swiping the gallery updates the same index the buttons use, so the button states
			// follow the swiped position.
			mCurrentUnlockWallpaperPostion = position;
			refreshWallpaperOverviewControlView();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Enables only the directions that stay in range, then moves the gallery to the tracked index.
	 * The first check wins, so with a single wallpaper both buttons are off.
	 */
	private void refreshWallpaperOverviewControlView(){
		if(mCurrentUnlockWallpaperPostion == 0){
			mRecedeButton.setEnabled(false);
			mPreviousButton.setEnabled(mApplayUnlockWallpapersAdapter.getCount() > 1);
		}else if(mApplayUnlockWallpapersAdapter.getCount() - 1 == mCurrentUnlockWallpaperPostion){
			mRecedeButton.setEnabled(true);
			mPreviousButton.setEnabled(false);
		}else{
			mRecedeButton.setEnabled(true);
			mPreviousButton.setEnabled(true);
		}
		mWalpaperGallery.setSelection(mCurrentUnlockWallpaperPostion);
	}
	
	
}
