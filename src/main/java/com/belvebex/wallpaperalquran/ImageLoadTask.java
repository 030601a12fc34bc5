package com.belvebex.wallpaperalquran;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one asset's bitmap off the main thread into the ImageLoader's cache, then shows it on the
 * view only if the view's tag still holds that path: a view rebound to another photo meanwhile
 * keeps the newer one.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String assetPath;
    private final ImageLoader loader;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.loader = ImageLoader.getInstance(view.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = loader.context.getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(loader.context.getResources(), BitmapFactory.decodeStream(in));
            loader.cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
