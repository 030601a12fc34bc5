/*
 * Covers the wallpaper entry (menu group 1) of the long-press menu. With storage granted, each
 * choice saves the photo's bytes in the public Pictures folder under the next free name and opens
 * an ATTACH_DATA chooser with a content Uri. Without a grant, request code 2 asks for the
 * permission, and only a grant saves and offers the photo. When a rationale is due, a dialog comes
 * first and its OK button sends the request.
 */
package com.belvebex.wallpaperalquran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Set a photo as wallpaper from the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The location where the tests expect the saved copy: a subfolder of the public Pictures
     * directory.
     */
    private static File saved(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wallpaper Al-Quran (HD)/" + fileName);
    }

    private static void chooseWallpaper(AndromoActivity gallery, int position) {
        gallery.onContextItemSelected(Galleries.contextItem(gallery, position, 1));
    }

    /** The photo's copy is saved under fileName and offered to the ATTACH_DATA chooser. */
    private static void assertSetAs(AndromoActivity gallery, int g, int position, String fileName) throws IOException {
        assertArrayEquals(Galleries.read(gallery.getAssets().open(Galleries.photoPath(g, position))),
                Files.readAllBytes(saved(fileName).toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentResolver.SCHEME_CONTENT, attach.getData().getScheme());
    }

    @Test
    public void withStorageGrantedThePhotoIsSavedUnderAFreeNameAndOffered() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Saved files persist through this test, so names carry on across galleries: gallery 0
        // uses wallpaper.jpg and wallpaper1.jpg, gallery 1 uses 2 and 3, and gallery 2 uses 4 and
        // 5. names[2 * g] and names[2 * g + 1] pick them.
        String[] names = {"wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg", "wallpaper3.jpg", "wallpaper4.jpg", "wallpaper5.jpg"};
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            AndromoActivity gallery = Galleries.start(g);
            chooseWallpaper(gallery, 1);
            assertSetAs(gallery, g, 1, names[2 * g]);
            chooseWallpaper(gallery, 2);
            assertSetAs(gallery, g, 2, names[2 * g + 1]);

            // The chooser hands the change to another app: the broadcast of a change is no toast here.
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            // Idling the main looper delivers the broadcast to any receiver before the test checks
            // for a toast.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void withoutStorageThePermissionIsAskedAndOnlyAGrantCarriesOn() throws IOException {
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            AndromoActivity gallery = Galleries.start(g);
            ShadowActivity shadow = shadowOf(gallery);
            chooseWallpaper(gallery, 3);
            // Without a grant, the choice only requests WRITE_EXTERNAL_STORAGE with code 2, so the
            // results below must carry code 2.
            assertEquals(2, shadow.getLastRequestedPermission().requestCode);
            assertArrayEquals(STORAGE, shadow.getLastRequestedPermission().requestedPermissions);
            // Clearing the started activities lets the later null check see only what the denied
            // results start.
            shadow.clearNextStartedActivities();

            // Both a denial and an empty result, which Android sends when a request is
            // interrupted, must start nothing and save nothing.
            gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
            gallery.onRequestPermissionsResult(2, STORAGE, new int[0]);
            assertNull(shadow.getNextStartedActivity());
            assertFalse(saved("wallpaper.jpg").exists());

            // Only the grant carries on with the pending position 3; it saves as wallpaper.jpg
            // because this test has saved nothing before.
            gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
            assertSetAs(gallery, g, 3, "wallpaper.jpg");
            // Deleting the copy lets the next gallery's grant also save as wallpaper.jpg.
            assertTrue(saved("wallpaper.jpg").delete());
        }
    }

    @Test
    public void whereAndroidAsksForARationaleItsOkRequestsThePermission() {
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            AndromoActivity gallery = Galleries.start(g);
            // With a rationale due, the choice shows the explanation dialog instead of requesting
            // directly, as the following null check confirms.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
            chooseWallpaper(gallery, 0);
            assertNull(shadowOf(gallery).getLastRequestedPermission());

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(gallery.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The looper is idled so that work posted by the OK click runs before the request is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
            assertArrayEquals(STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        }
    }
}
