/*
 * Starts the launcher the way the package manager resolves it, saves a screenshot and prints the
 * rows. Then, for each gallery, it checks the row's title, that a tap starts that gallery, that
 * the gallery shows the same title, and that Up starts MainActivity and finishes the gallery.
 */
package com.belvebex.wallpaperalquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start, and Up from a gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    /**
     * Starts the launcher as Android does from the manifest, draws it to target/launcher.png and
     * prints what it shows.
     */
    private static ListView startLauncher() throws Exception {
        // Using the package's launch intent tests the manifest's launcher entry instead of naming
        // MainActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belvebex.wallpaperalquran");
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        View screen = launcher.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so the decor view must already be laid out
        // when this runs.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must exist, or
        // FileOutputStream throws.
        try (FileOutputStream png = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder shown = new StringBuilder("The launcher shows \"" + launcher.getTitle() + "\" over the rows:");
        // Only rows attached as children are printed, so rows scrolled beyond the screen would be
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(" \"").append(((TextView) list.getChildAt(i)).getText()).append('"');
        }
        System.out.println(shown);
        return list;
    }

    @Test
    public void theLauncherOpensEachGalleryUnderItsTitleAndUpReturnsToIt() throws Exception {
        ListView list = startLauncher();
        Activity launcher = (Activity) list.getContext();
        for (int g = 0; g < Galleries.ACTIVITIES.length; g++) {
            String title = launcher.getString(Galleries.TITLES[g]);
            assertEquals(title, ((TextView) list.getChildAt(g)).getText().toString());

            // Passing g as the position reaches MainActivity.onItemClick, which uses that position
            // to index GALLERIES.
            list.performItemClick(list.getChildAt(g), g, g);
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Galleries.ACTIVITIES[g].getName(), opened.getComponent().getClassName());
            AndromoActivity gallery = Robolectric.buildActivity(Galleries.ACTIVITIES[g].asSubclass(AndromoActivity.class), opened).setup().get();
            assertEquals(title, gallery.getSupportActionBar().getTitle().toString());

            // The home item goes through Up handling to onSupportNavigateUp, which starts the
            // first loadable parent with CLEAR_TOP and finishes the gallery; the gallery's parent
            // names must resolve to MainActivity.
            assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(gallery).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(gallery.isFinishing());
        }
    }
}
