/*
 * Gives the photo detail screen this gallery's title, file list and asset folder, which ends in a
 * slash.
 */
package com.belvebex.wallpaperalquran;

public class Gallery152548_Content extends PhotoContentActivity {

    public Gallery152548_Content() {
        super(R.string.Gallery152548_activity_title, R.array.Gallery152548_photo_files, "Gallery152548/gallery_800482_707472_152548/");
    }
}
