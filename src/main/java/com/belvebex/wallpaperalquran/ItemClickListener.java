package com.belvebex.wallpaperalquran;

/**
 * Told by a gallery's view holders which adapter position was tapped.
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
