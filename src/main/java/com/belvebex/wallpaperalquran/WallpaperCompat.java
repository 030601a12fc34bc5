package com.belvebex.wallpaperalquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the galleries' wallpaper setting may use on the running release.
 */
public final class WallpaperCompat {

    private WallpaperCompat() {
    }

    /** Whether the photo can be offered through the ACTION_ATTACH_DATA chooser (API 9 on). */
    public static boolean canUseChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the system's wallpaper picker stands in when no app takes ACTION_ATTACH_DATA: on the
     * releases that take the chooser path, it does.
     */
    public static boolean hasFallback() {
        return canUseChooser();
    }

    public static void launchFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
