/*
 * Loads images by URL through three tiers: an in-memory map of soft references, a PNG file on
 * external storage named by the URL's hashCode, and a network download on a new thread. A cached
 * or stored image is returned at once. Otherwise loadDrawable returns null and later delivers the
 * downloaded drawable through ImageCallback via a Handler. The download thread also puts the
 * result in the map and writes it to storage with saveBitmap2SD, which getSDpath gates on mounted
 * storage.
 */
package mt.com.ads.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {

    private static final String TAG = "AsyncImageLoader";
    private static final String CACHE_DIR = ".androidCache";

    /**
     * Keyed by image URL; soft references let the VM reclaim drawables under memory pressure, so a
     * present key can still yield a null drawable.
     */
    private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

    public Drawable loadDrawable(final String imageUrl,
            final ImageCallback imageCallback) {
        // A key whose drawable was reclaimed falls through to the disk and network lookups below.
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }

        // The file name is the URL's String.hashCode, so a URL hashing to -12345 maps to
        // .androidCache/-12345; distinct URLs with equal hashes share one file.
        File file = new File(getSDpath() + "/" + CACHE_DIR + "/"
                + imageUrl.hashCode());
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return new BitmapDrawable(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Created on the calling thread, so handleMessage and the callback run there; the
        // no-argument Handler constructor needs that thread to have a Looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                // The callback is posted before the disk write, so the caller gets the image
                // without waiting for PNG compression.
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);

                // 保存图片到SD卡中
                if (null != drawable) {
                    // The cast expects Drawable.createFromStream to have produced a
                    // BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    saveBitmap2SD(bitmap, imageUrl);
                }
            }
        }.start();
        return null;
    }

    /**
     * Errors opening the URL are printed and leave the stream null; the result is whatever
     * Drawable.createFromStream builds from that stream.
     */
    public static Drawable loadImageFromUrl(String url) {
        InputStream is = null;
        try {
            URL m = new URL(url);
            is = (InputStream) m.getContent();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(is, "background");
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * 
     * @param bm
     *            要保存的图片
     * @param keyImageUrl
     *            以url字符串的hashCode作为文件名
     */
    public void saveBitmap2SD(Bitmap bm, String keyImageUrl) {
        String sdPath = getSDpath();

        if (null == sdPath) {
            return;
        }

        String cacheDirPath = sdPath + "/" + CACHE_DIR;
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File file = new File(cacheDirPath + "/" + keyImageUrl.hashCode());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取SD路径
     * 
     * @return SD卡未挂载时返回null
     */
    public String getSDpath() {
        // Only MEDIA_MOUNTED counts as available; read-only and other states give null, and
        // saveBitmap2SD then skips saving.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    /**
     * Receives the downloaded drawable, which may be null, with the URL it was requested for.
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
