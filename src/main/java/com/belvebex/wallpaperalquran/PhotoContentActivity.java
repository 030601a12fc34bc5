package com.belvebex.wallpaperalquran;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * A gallery's detail screen: the full photo at the extra "index_position" of the gallery's
 * photo_files, under the gallery's title. Up (the manifest names the gallery as parent) and back
 * return to the gallery.
 */
public abstract class PhotoContentActivity extends AppCompatActivity {

    private final int titleId;
    private final int photoFilesId;
    private final String assetFolder;

    protected PhotoContentActivity(int titleId, int photoFilesId, String assetFolder) {
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String photoPath = assetFolder + getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = new ImageView(this);
        photo.setTag(photoPath);
        photo.setImageDrawable(ImageLoader.getInstance(this).loadDrawable(photoPath, new ImageLoadTask(photo, photoPath)));
        setContentView(photo);
    }
}
