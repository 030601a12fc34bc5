package com.belvebex.wallpaperalquran;

import android.content.Context;

/**
 * The theme that the manifest gives the app.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
