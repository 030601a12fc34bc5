/*
 * Gives the photo detail screen this gallery's title, file list and asset folder, which ends in a
 * slash.
 */
package com.belvebex.wallpaperalquran;

public class Gallery152551_Content extends PhotoContentActivity {

    public Gallery152551_Content() {
        super(R.string.Gallery152551_activity_title, R.array.Gallery152551_photo_files, "Gallery152551/gallery_800482_707472_152551/");
    }
}
