package com.pelvalix.unlock.mt.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import paopao.com.screen.unlock.mt.R;

/**
 * Shows the image of the intent's data. Save crops it to the screen's proportions, writes it as a
 * JPEG into the app's files and returns RESULT_OK with that file's URI as the result intent's
 * action; discard returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

	private static final String CROPPED_WALLPAPER_FILE = "custome_wallpaper.jpg";

	private Bitmap mBitmap;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save:
				saveCroppedImage();
				break;
			case R.id.discard:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		mBitmap = loadBitmap(getIntent().getData());
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(mBitmap);
		findViewById(R.id.save).setOnClickListener(mOnClickListener);
		findViewById(R.id.discard).setOnClickListener(mOnClickListener);
	}

	/**
	 * Decodes the image halved as often as it stays over twice the screen in both directions.
	 */
	private Bitmap loadBitmap(Uri uri) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass only reads the size. It fills outWidth and outHeight and decodes no
			// pixels.
			opts.inJustDecodeBounds = true;
			// The stream is opened again for the second pass because the first pass has used it
			// up.
			decode(uri, opts);
			opts.inSampleSize = 1;
			// Example: an 8000x8000 image on a 1080x1920 screen. At 1, 4000 is at least 2160 and
			// 3840, so it becomes 2. At 2, 2000 is below 2160, so it stops and decodes 4000x4000.
			while (opts.outWidth / (opts.inSampleSize * 2) >= dm.widthPixels * 2
					&& opts.outHeight / (opts.inSampleSize * 2) >= dm.heightPixels * 2) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			return decode(uri, opts);
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream is = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			is.close();
		}
	}

	/**
	 * The largest centred part of the image with the screen's width to height ratio.
	 */
	private Bitmap cropToScreenProportions(Bitmap bitmap) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		int cropHeight = height;
		// The two ratios are compared by multiplying across in long, which avoids division and int
		// overflow. Example: 4000x3000 on 1080x1920 is wider than the screen, so it keeps height
		// 3000, width 3000*1080/1920 = 1687, and starts at x 1156.
		if ((long) width * dm.heightPixels > (long) height * dm.widthPixels) {
			cropWidth = (int) ((long) height * dm.widthPixels / dm.heightPixels);
		} else {
			cropHeight = (int) ((long) width * dm.heightPixels / dm.widthPixels);
		}
		return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
	}

	private void saveCroppedImage() {
		// Every save writes over the same file.
		File file = new File(getFilesDir(), CROPPED_WALLPAPER_FILE);
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropToScreenProportions(mBitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// Any write failure shows this message and leaves the screen open, so the user can
			// save again or discard.
			Toast.makeText(this, R.string.not_enough_space, Toast.LENGTH_SHORT).show();
			return;
		}
		// The file URI is sent as the intent's action, so the caller reads it with getAction, not
		// getData.
		setResult(RESULT_OK, new Intent(Uri.fromFile(file).toString()));
		finish();
	}
}
