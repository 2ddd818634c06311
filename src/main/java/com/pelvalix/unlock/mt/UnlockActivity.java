/*
 * Shows the unlock screen as a full-screen GameView drawn over the current wallpaper. The
 * wallpaper record comes from DBManager. Built-in wallpapers are read from assets. Custom ones are
 * decoded from their file at reduced size, and if that file is gone, the record is reset and a
 * bundled drawable is used instead.
 */
package com.pelvalix.unlock.mt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.game.GameView;
import com.pelvalix.unlock.mt.struct.Wallpaper;
import com.pelvalix.unlock.mt.views.IphoneTimeDisplayView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import paopao.com.screen.unlock.mt.R;

public class UnlockActivity extends ScreenUnlockParentActivity {

    private static final String TAG = "UnlockActivity";

    private IphoneTimeDisplayView mIphoneTimeDisplayView;

    private GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wallpaper bitmap is decoded before the view is built, and the view gets this
        // activity so it can report back to it.
        gameView = new GameView(this, initCurrentWallpaper());
        gameView.setUnlockActivity(this);
        setContentView(gameView);
    }

    @Override
    public void releaseUnlockUI() {
    }

    private Bitmap initCurrentWallpaper() {
        Wallpaper mWallpaper = DBManager.getInstance().getCurrentWallpaper();
        Bitmap resultBitmap = null;
        // Built-in wallpapers store an asset path, custom ones a file-system path.
        if (mWallpaper.isSystemWallpaper()) {
            try {
                InputStream inputStream = getAssets().open(mWallpaper.getWallpaperPath());
                resultBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {

            }
        } else {
            File customeFile = new File(mWallpaper.getWallpaperPath());
            if (customeFile.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension; for example, a 1080x1920 image decodes
                // as 540x960, a quarter of the pixels.
                opts.inSampleSize = 2;
                resultBitmap = BitmapFactory.decodeFile(mWallpaper.getWallpaperPath(), opts);
            } else {
                // The stale path is reset in the database so later loads stop pointing at it, and
                // ic_test is shown for this session.
                DBManager.getInstance().resetWallpaperConfig(mWallpaper.getWallpaperPath());
                resultBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_test);
            }
        }
        return resultBitmap;
    }
}
