package com.belvebex.wallpaperalquran;

/**
 * Features that a build can switch off.
 */
public final class FeatureFlags {

    /** The galleries offer "set as wallpaper" unless this is true. */
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
