package com.belvebex.wallpaperalquran;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of drawables loaded from the assets, keyed by asset path.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    final Context context;
    final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once; else starts the task, which loads it in the background,
     * and returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            task.execute();
        }
        return cached;
    }
}
