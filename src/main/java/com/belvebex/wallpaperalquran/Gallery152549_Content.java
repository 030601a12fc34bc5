/*
 * Gives the photo detail screen this gallery's title, file list and asset folder, which ends in a
 * slash.
 */
package com.belvebex.wallpaperalquran;

public class Gallery152549_Content extends PhotoContentActivity {

    public Gallery152549_Content() {
        super(R.string.Gallery152549_activity_title, R.array.Gallery152549_photo_files, "Gallery152549/gallery_800482_707472_152549/");
    }
}
