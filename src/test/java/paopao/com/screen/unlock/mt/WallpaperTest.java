/*
 * Exercises the wallpaper screens against the wallpaper table. The grid marks the current
 * wallpaper, and the apply screen steps through the wallpapers and makes the shown one current. A
 * single wallpaper disables stepping. A picked image goes through CropImage and becomes the one
 * custom wallpaper, and a custom wallpaper whose file is missing gives way to the default.
 */
package paopao.com.screen.unlock.mt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.pelvalix.unlock.mt.ApplyWallpaperActivity;
import com.pelvalix.unlock.mt.ChooseWallpaperActivity;
import com.pelvalix.unlock.mt.UnlockActivity;
import com.pelvalix.unlock.mt.cropimage.CropImage;
import com.pelvalix.unlock.mt.db.DBManager;
import com.pelvalix.unlock.mt.db.TableWallpaper;
import com.pelvalix.unlock.mt.struct.Wallpaper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import paopao.com.screen.unlock.mt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest extends AppTestCase {

	private static String path(int index) {
		return TableWallpaper.SYSTEM_WALLPAPER_PATHS[index];
	}

	/**
	 * Position indexes laid-out children, so it must name a row that is on screen.
	 */
	private static boolean marked(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.unlockWallpaperUsing).getVisibility() == View.VISIBLE;
	}

	@Test
	public void gridMarksTheCurrentAndApplyMakesTheChosenOneCurrent() {
		ActivityController<ChooseWallpaperActivity> controller = Robolectric.buildActivity(ChooseWallpaperActivity.class).setup();
		GridView grid = controller.get().findViewById(R.id.unlockBgList);
		assertEquals(TableWallpaper.SYSTEM_WALLPAPER_PATHS.length, grid.getAdapter().getCount());
		assertTrue(marked(grid, 0));
		assertFalse(marked(grid, 1));

		// Tapping row 4 must start the apply screen with that row's path. The intent is kept so
		// the screen can be reopened later with another path.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		Intent apply = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(path(4), apply.getStringExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH));
		ApplyWallpaperActivity applier = Robolectric.buildActivity(ApplyWallpaperActivity.class, apply).setup().get();
		View back = applier.findViewById(R.id.recede);
		// Recede moves the selection back and previous moves it forward, as the clicks below show.
		View forward = applier.findViewById(R.id.previous);
		assertEquals(4, ((android.widget.Gallery) applier.findViewById(R.id.unlockBgGallery)).getSelectedItemPosition());
		assertTrue(back.isEnabled() && forward.isEnabled());

		// One step forward from 4 already disables forward, so 5 is the last index. The second
		// forward click leaves the selection at 5, and two back clicks land on 3, which apply must
		// make current.
		forward.performClick();
		assertFalse(forward.isEnabled());
		forward.performClick();
		back.performClick();
		back.performClick();
		applier.findViewById(R.id.applyWallpaper).performClick();
		assertEquals(path(3), DBManager.getInstance().getCurrentWallpaper().getWallpaperPath());

		// Pausing and resuming the grid must reread the current wallpaper, so the mark moves from
		// row 0 to row 3.
		controller.pause().resume();
		idleFor(100);
		assertFalse(marked(grid, 0));
		assertTrue(marked(grid, 3));

		// Reopening at index 0 must leave back disabled from the start.
		apply.putExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH, path(0));
		applier = Robolectric.buildActivity(ApplyWallpaperActivity.class, apply).setup().get();
		assertFalse(applier.findViewById(R.id.recede).isEnabled());
	}

	@Test
	public void withASingleWallpaperNeitherButtonMovesAndApplyKeepsIt() {
		// Deletes every system wallpaper except the first, leaving one row.
		for (int i = 1; i < TableWallpaper.SYSTEM_WALLPAPER_PATHS.length; i++) {
			DBManager.getInstance().deleteWallpaper(path(i));
		}
		Intent apply = new Intent(app(), ApplyWallpaperActivity.class).putExtra(ApplyWallpaperActivity.UNLOCK_WALLPAPER_PATH, path(0));
		ApplyWallpaperActivity applier = Robolectric.buildActivity(ApplyWallpaperActivity.class, apply).setup().get();
		View forward = applier.findViewById(R.id.previous);
		assertFalse(applier.findViewById(R.id.recede).isEnabled() || forward.isEnabled());

		// Clicking the disabled forward button must not move the selection, so apply keeps path 0.
		forward.performClick();
		applier.findViewById(R.id.applyWallpaper).performClick();
		assertEquals(path(0), DBManager.getInstance().getCurrentWallpaper().getWallpaperPath());
	}

	/**
	 * Writes a solid-colour PNG of the given size into the cache folder and returns it, ready to
	 * be handed back as a picked image.
	 */
	private File image(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Picks file in the image picker, then saves or discards it in CropImage. */
	private void pickAndCrop(ChooseWallpaperActivity choose, File file, boolean save) {
		ShadowActivity shadow = shadowOf(choose);
		choose.findViewById(R.id.customeWallpaper).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Answers the picker with the file's URI as if it had been chosen. The grid screen must
		// then ask CropImage for a result.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		cropImage.findViewById(save ? R.id.save : R.id.discard).performClick();
		assertTrue(cropImage.isFinishing());
		// Passes CropImage's own result code and data back to the grid screen, so both save and
		// discard reach it unaltered.
		shadow.receiveResult(crop.intent, shadowOf(cropImage).getResultCode(), shadowOf(cropImage).getResultIntent());
	}

	/**
	 * Counts table rows that are not system wallpapers.
	 */
	private int customWallpapers() {
		int count = 0;
		for (Wallpaper wallpaper : DBManager.getInstance().getAllWallpaper()) {
			count += wallpaper.isSystemWallpaper() ? 0 : 1;
		}
		return count;
	}

	@Test
	public void aCroppedPickBecomesTheCurrentCustomWallpaperAndTheNextReplacesIt() throws IOException {
		ChooseWallpaperActivity choose = Robolectric.buildActivity(ChooseWallpaperActivity.class).setup().get();
		pickAndCrop(choose, image("wide.png", 940, 470, Color.RED), false);
		// Discarding the crop must leave no custom row.
		assertEquals(0, customWallpapers());

		pickAndCrop(choose, image("wide.png", 940, 470, Color.RED), true);
		Wallpaper current = DBManager.getInstance().getCurrentWallpaper();
		assertFalse(current.isSystemWallpaper());
		Bitmap saved = BitmapFactory.decodeFile(current.getWallpaperPath());
		int screenW = app().getResources().getDisplayMetrics().widthPixels;
		int screenH = app().getResources().getDisplayMetrics().heightPixels;
		// The crop keeps the screen's aspect. A wide image is bounded by its height, so 470 stays
		// and the width is 470 * screenW / screenH, within one pixel for rounding. On a 480 by 800
		// display that gives 282.
		assertEquals(470, saved.getHeight());
		assertEquals(470 * screenW / screenH, saved.getWidth(), 1);
		assertTrue(Color.red(saved.getPixel(10, 10)) > 200 && Color.blue(saved.getPixel(10, 10)) < 50);

		// A tall image is bounded by its width instead: 300 stays and the height is 300 * screenH
		// / screenW, which is 500 on 480 by 800. The count stays 1 because the new custom
		// wallpaper replaces the old one.
		pickAndCrop(choose, image("tall.png", 300, 900, Color.BLUE), true);
		assertEquals(1, customWallpapers());
		current = DBManager.getInstance().getCurrentWallpaper();
		saved = BitmapFactory.decodeFile(current.getWallpaperPath());
		assertEquals(300, saved.getWidth());
		assertEquals(300 * screenH / screenW, saved.getHeight(), 1);
		assertTrue(Color.blue(saved.getPixel(10, 10)) > 200 && Color.red(saved.getPixel(10, 10)) < 50);
	}

	@Test
	public void aCustomWallpaperWhoseFileIsGoneFallsBackToTheDefault() {
		// Registers a custom wallpaper whose file was never written, then makes it current before
		// the unlock screen opens.
		DBManager.getInstance().insertCustomeWallpaper(new File(app().getFilesDir(), "gone.jpg").getPath());
		DBManager.getInstance().refreshCurrentWallpaper();
		Robolectric.buildActivity(UnlockActivity.class).setup();

		// Opening the unlock screen must fall back to the default, drop the dead custom row and
		// start no other activity.
		assertEquals(TableWallpaper.DEFAULT_WALLPAPER_PATH, DBManager.getInstance().getCurrentWallpaper().getWallpaperPath());
		assertEquals(0, customWallpapers());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
