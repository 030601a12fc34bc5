/*
 * For each gallery, taps the second cell and checks that the started intent names the gallery's
 * content class with index_position 1. It then starts that detail screen from the same intent and
 * checks its title, its photo and that its Up parent is the gallery.
 */
package com.belvebex.wallpaperalquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A tap opens the photo, and Up from the photo returns to its gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailTest {

    @Test
    public void tappingTheSecondThumbnailShowsTheSecondPhotoWithUpToTheGallery() throws Exception {
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            AndromoActivity gallery = Galleries.start(g);
            // Position 1 is chosen so that the index check also catches an intent that falls back
            // to getIntExtra's default of 0.
            Galleries.holder(gallery, 1).itemView.performClick();

            Intent opened = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Galleries.CONTENT_CLASSES[g], opened.getComponent().getClassName());
            assertEquals(1, opened.getIntExtra("index_position", -1));
            AppCompatActivity detail = Robolectric.buildActivity(
                    Class.forName(Galleries.CONTENT_CLASSES[g]).asSubclass(AppCompatActivity.class), opened).setup().get();
            // The detail photo loads through the paused executor, so the loads must run before the
            // bitmaps are compared.
            Galleries.finishLoads();

            assertEquals(gallery.getString(Galleries.TITLES[g]), detail.getSupportActionBar().getTitle().toString());
            // PhotoContentActivity sets the ImageView itself as the content view, so it is the
            // content frame's only child.
            ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(Galleries.shows(photo, Galleries.photoPath(g, 1)));
            assertEquals(Galleries.ACTIVITIES[g].getName(), detail.getSupportParentActivityIntent().getComponent().getClassName());
        }
    }
}
