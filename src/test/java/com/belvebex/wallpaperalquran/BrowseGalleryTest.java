/*
 * Starts each gallery in Robolectric and checks its grid: the title, one cell per index file, four
 * columns and square 80 px cells, and that each cell shows its thumbnail once the paused loads
 * run. A second test rebinds a cell while its load is still pending. It checks that the cell ends
 * up showing the later photo, which depends on ImageLoadTask comparing the view's tag before
 * setting the drawable.
 */
package com.belvebex.wallpaperalquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Browse a gallery's grid of thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseGalleryTest {

    /**
     * The holder comes from the adapter position and is null for a position that is not laid out,
     * so only cells on screen can be checked this way.
     */
    private static ImageView thumbnail(AndromoActivity gallery, int position) {
        return (ImageView) Galleries.holder(gallery, position).itemView.findViewById(R.id.thumbnail);
    }

    /**
     * Robolectric's display is 320 x 470 px: a third of the shorter side is 106 px, which fits 3
     * times with a rest, so onCreate rounds up to 4 columns of 320 / 4 = 80 px.
     */
    @Test
    public void eachGalleryShowsItsThumbnailsInSquareCellsThatFillTheWidth() throws Exception {
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            AndromoActivity gallery = Galleries.start(g);
            assertEquals(gallery.getString(Galleries.TITLES[g]), gallery.getSupportActionBar().getTitle().toString());
            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            String[] thumbnails = gallery.getResources().getStringArray(Galleries.INDEX_FILES[g]);
            assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
            assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

            // Thumbnail loads wait in the paused executor, so they must run before any view's
            // bitmap is compared.
            Galleries.finishLoads();
            for (int i = 0; i < thumbnails.length; i++) {
                ImageView view = thumbnail(gallery, i);
                assertEquals(80, view.getLayoutParams().width);
                assertEquals(80, view.getLayoutParams().height);
                assertTrue(Galleries.shows(view, Galleries.FOLDERS[g] + thumbnails[i]));
            }
        }
    }

    @Test
    public void aCellReboundBeforeItsLoadEndsKeepsTheNewerThumbnail() throws Exception {
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            AndromoActivity gallery = Galleries.start(g);
            Galleries.finishLoads();
            String[] thumbnails = gallery.getResources().getStringArray(Galleries.INDEX_FILES[g]);
            String first = Galleries.FOLDERS[g] + thumbnails[0];
            // Dropping the first thumbnail from the cache makes the next bind of position 0 start
            // a real background load instead of a cache hit.
            ImageLoader.getInstance(gallery).cache.remove(first);

            RecyclerView.ViewHolder holder = Galleries.holder(gallery, 0);
            ImageView view = thumbnail(gallery, 0);
            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            // Binding position 0 and then position 1 to the same holder leaves the load for the
            // first path pending while the view now stands for the second. When the loads run, the
            // first result must be discarded.
            recycler.getAdapter().bindViewHolder(holder, 0);
            recycler.getAdapter().bindViewHolder(holder, 1);
            Galleries.finishLoads();

            assertTrue(Galleries.shows(view, Galleries.FOLDERS[g] + thumbnails[1]));
        }
    }
}
