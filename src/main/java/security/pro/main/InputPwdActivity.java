/*
 * Runs the PIN check as a keyguard-type window, with the current wallpaper as background and the
 * back key disabled. When started with OPEN_CAMERA_STRING set to true, a passed check also calls
 * Util.showCamera before the screen finishes.
 */
package security.pro.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.game.Util;
import com.pelvalix.unlock.mt.struct.Wallpaper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class InputPwdActivity extends AnswerActivity {

	public static final String OPEN_CAMERA_STRING = "open_camera_string";
	public boolean openCamera = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openCamera = getIntent().getBooleanExtra(OPEN_CAMERA_STRING, false);
		if(openCamera){
			setAfterAnswerListener(new AfterAnswerListener() {
				
				@Override
				public void afterAnswer() {
					Util.showCamera(InputPwdActivity.this);
				}
			});
		}
		// mainView was filled by the superclass's onCreate, which has already run at this point.
		initCurrentWallpaper(mainView);
	}
	
	
	/**
	 * 初始化锁屏界面背景
	 */
	private void initCurrentWallpaper(View mainView) {
		Wallpaper wallpaper = DBManager.getInstance().getCurrentWallpaper();
		// Preset wallpapers are read from the app's assets and others from a file path. An
		// IOException while opening or closing an asset is swallowed, which leaves the layout's
		// own background.
		if (wallpaper.isSystemWallpaper()) {
			// 预设的壁纸
			InputStream inputStream;
			try {
				inputStream = getAssets().open(wallpaper.getWallpaperPath());
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				mainView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} catch (IOException e) {
			}
		} else {
			File customeFile = new File(wallpaper.getWallpaperPath());
			if (customeFile.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels: a 1080x1920
				// image becomes 540x960.
				opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(wallpaper.getWallpaperPath(), opts);
				mainView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				// 自定义壁纸找不到的时候的时候，要把配置清除
				DBManager.getInstance().resetWallpaperConfig(wallpaper.getWallpaperPath());
				// Tries again with whatever wallpaper the reset configuration now reports as
				// current.
				initCurrentWallpaper(mainView);
			}
		}
	}

	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onAttachedToWindow() {
		// The system rejects a type change once the window is added, so only a window not yet added
		// takes it.
		if (getWindow().getDecorView().getWindowToken() == null) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}
}
