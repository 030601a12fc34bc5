/*
 * For each gallery, picks the share entry (menu group 3) on the third cell. It checks that a
 * chooser wraps an ACTION_SEND of image/jpeg whose stream, read through the content resolver,
 * matches the photo asset byte for byte. A second test checks that a provider path naming no asset
 * fails to open.
 */
package com.belvebex.wallpaperalquran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share a photo from the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void theSharedStreamReadsThePhotosBytes() throws IOException {
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            AndromoActivity gallery = Galleries.start(g);
            gallery.onContextItemSelected(Galleries.contextItem(gallery, 2, 3));

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            ContentResolver resolver = gallery.getContentResolver();
            // The stream is read through the content resolver, so whatever serves that Uri must
            // yield exactly the asset's bytes.
            assertArrayEquals(Galleries.read(gallery.getAssets().open(Galleries.photoPath(g, 2))), Galleries.read(resolver.openInputStream(stream)));
        }
    }

    @Test
    public void aPathThatNamesNoAssetIsNotFound() throws IOException {
        AndromoActivity gallery = Galleries.start(0);
        try {
            // The path names no asset, so the provider's IOException comes back as
            // FileNotFoundException; any other outcome reaches fail().
            gallery.getContentResolver().openInputStream(
                    Uri.parse("content://com.belvebex.wallpaperalquran.provider.FileAssetProvider/Gallery152548/none.jpg"));
            fail();
        } catch (FileNotFoundException expected) {
            // the provider serves assets only
        }
    }
}
