/*
 * Shared fixtures for the gallery tests: parallel arrays indexed by gallery number 0 to 2, plus
 * helpers. The helpers start a gallery with a clean cache and paused image loads, run those loads,
 * build photo paths, compare a view's bitmap with an asset, read a stream fully, find a cell's
 * holder and pick a long-press menu entry. start must be called before finishLoads, because start
 * installs the paused executor that finishLoads drains.
 */
package com.belvebex.wallpaperalquran;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The three galleries as the tests walk them, and the steps that their tests share. */
final class Galleries {

    /**
     * Every array here is indexed by the same gallery number, so their entries must stay in the
     * same order across all of them.
     */
    static final Class<?>[] ACTIVITIES = {Gallery152548.class, Gallery152549.class, Gallery152551.class};
    static final String[] CONTENT_CLASSES = {
            "com.belvebex.wallpaperalquran.Gallery152548_Content",
            "com.belvebex.wallpaperalquran.Gallery152549_Content",
            "com.belvebex.wallpaperalquran.Gallery152551_Content"};
    static final int[] TITLES = {
            R.string.Gallery152548_activity_title, R.string.Gallery152549_activity_title, R.string.Gallery152551_activity_title};
    static final int[] PHOTO_FILES = {
            R.array.Gallery152548_photo_files, R.array.Gallery152549_photo_files, R.array.Gallery152551_photo_files};
    static final int[] INDEX_FILES = {
            R.array.Gallery152548_photo_index_files, R.array.Gallery152549_photo_index_files, R.array.Gallery152551_photo_index_files};
    static final String[] FOLDERS = {
            "Gallery152548/gallery_800482_707472_152548/",
            "Gallery152549/gallery_800482_707472_152549/",
            "Gallery152551/gallery_800482_707472_152551/"};

    /** Holds the image loads until finishLoads(), so that a test decides when they end. */
    static final PausedExecutorService LOADS = new PausedExecutorService();

    private Galleries() {
    }

    static AndromoActivity start(int gallery) {
        // Routing AsyncTask work to LOADS keeps each ImageLoadTask from running until a test calls
        // finishLoads.
        ShadowPausedAsyncTask.overrideExecutor(LOADS);
        // Clearing the process-wide ImageLoader cache stops bitmaps decoded by an earlier start
        // from turning this gallery's loads into cache hits.
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).cache.evictAll();
        return Robolectric.buildActivity(ACTIVITIES[gallery].asSubclass(AndromoActivity.class)).setup().get();
    }

    static void finishLoads() {
        // runAll finishes the background decodes, whose onPostExecute is posted to the main
        // looper; idling the looper then delivers the drawables to the views.
        LOADS.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the full-size photo path from photo_files, whereas grid thumbnails come from the
     * index_files arrays.
     */
    static String photoPath(int gallery, int position) {
        return FOLDERS[gallery] + RuntimeEnvironment.getApplication().getResources().getStringArray(PHOTO_FILES[gallery])[position];
    }

    /** Whether the view shows the bitmap of the asset at that path. */
    static boolean shows(ImageView view, String assetPath) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            // Compares pixels with Bitmap.sameAs; a view with no drawable, or with a drawable that
            // is not a BitmapDrawable, throws instead of returning false.
            return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(in));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1. The stream is closed here, so callers
        // should not reuse it.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static RecyclerView.ViewHolder holder(AndromoActivity gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** The item that Android hands to onContextItemSelected after a long press on the cell. */
    static MenuItem contextItem(AndromoActivity gallery, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // Has the cell build its context menu as a long press would, then returns the first entry
        // in the requested group; the tests use group 1 for wallpaper and group 3 for share.
        holder(gallery, position).itemView.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // A missing group fails the test with the group number instead of returning a null item.
        throw new AssertionError("no menu entry of group " + group);
    }
}
