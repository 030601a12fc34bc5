package com.belvebex.wallpaperalquran;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The photo index.
 */
public class Gallery152549 extends AndromoActivity implements ItemClickListener {

    static {
        canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
        canShare = true;
    }

    /**
     * The RecyclerView to be populated.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Code used when asking for permission to save a photo.
     */
    int permissionRequestCode;
    /**
     * Keeps track of the current theme.
     */
    int themeId = -1;
    /**
     * Adapter for the RecyclerView.
     */
    PhotoAdapter adapter;
    /**
     * Id for the photo for which the permission to save was asked.
     */
    private int pendingItemId;
    private int selectedIndex = -1;
    /**
	 * Resolves whether the parent activity is reachable.
	 */
    private static AndromoActivity.ParentResolver parentHelper = new AndromoActivity.ParentResolver();
    /**
     * Default width of each thumbnail.
     */
    private int itemSize = 0;
    /**
     * The number of columns on this grid.
     */
    private int columnCount = 0;
    /**
     * The type of layout: 0 for a linear list, 1 for a grid.
     */
    private int layoutType = 1;
    /**
     * Whether the current device enables the wallpaper feature.
     */
    private static boolean canSetWallpaper;
    /**
     * Whether the current device enables the share feature.
     */
    private static boolean canShare;
    /**
     * Will be true if we're waiting for the wallpaper to be set.
     */
    private boolean wallpaperPending = false;
    /**
     * Will receive the system's notification that the wallpaper has been set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives notification when the wallpaper has been changed. This helps us 
     * know when we can show a toast with reassuring feedback that the operation
     * was successful.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The toast only appears for changes this activity started. Wallpaper changes made by
            // other apps also fire this broadcast and are ignored here.
            if (wallpaperPending) {
                // show a toast to give feedback to the user
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is cleared so that a later external change does not show the toast
                // again.
                wallpaperPending = false;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, 
                                              final String permissions[], 
                                              final int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was interrupted, so it is treated
                // as a denial and nothing is applied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingItemId was stored before the permission request, because the result
                    // callback carries no record of which photo was chosen.
                    applyWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(final int itemIndex) {
        try {
            // The content activity is looked up by name at runtime. If that class is missing, the
            // click silently does nothing.
            Class targetActivity = Class.forName("com.belvebex.wallpaperalquran.Gallery152549_Content");
            Intent intent = new Intent(this, targetActivity);
            // clear any activities on top of the target
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the adapter position of the tapped thumbnail as its
            // index.
            intent.putExtra("index_position", itemIndex);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // this should not happen, so don't do anything if it does
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled;
        // The item id holds the adapter position of the photo, as added in onCreateContextMenu.
        // The value -1 means no position, so the base class handles that item.
        int position = item.getItemId();
        if (position == -1) {
            handled = super.onContextItemSelected(item);
        } else {
            // The group ids 1 and 3 must stay in step with the groups used by menu.add in
            // ThumbnailHolder.onCreateContextMenu.
            switch (item.getGroupId()) {
                case 1: { // Set Wallpaper
                    if (canSetWallpaper) {
                        // This must match the request code handled in onRequestPermissionsResult.
                        // The dialog's listener reads this field later, so it has to be set before
                        // the dialog is shown.
                        permissionRequestCode = 2;
                        pendingItemId = position;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation as to why this permission is 
                            // needed? This happens automatically if the user previously
                            // denied the permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // show an explanation to the user and wait for a
                                // callback
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int whichButton) {
                                        switch (whichButton) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery152549.this,
                                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                        .create()
                                        .show();
                            } else {
                                // no explanation needed, just request the
                                // permission
                                ActivityCompat.requestPermissions(this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        2);
                            }
                        } else {
                            // When permission is already granted, the wallpaper is applied at once
                            // with no request round trip.
                            applyWallpaper(pendingItemId);
                        }
                    }
                    handled = true;
                    break;
                }
                case 2: { // Save Photo
                    handled = true;
                    break;
                }
                case 3: { // Share Photo
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            // This compares references, not contents, so an empty file name only
                            // matches when getPhotoPath returns its own "" literal.
                            if (photoPath != "") {
                                // The stream URI is the provider authority followed by the
                                // asset-relative path returned by getPhotoPath.
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.belvebex.wallpaperalquran.provider.FileAssetProvider/"
                                                + photoPath));
                                // The chooser wraps the send intent, so the user picks the
                                // receiving app each time.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(item);
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Registers a receiver that will detect when a change in the wallpaper 
     * occurs. This will happen when our '{@link #applyWallpaper(int)}' method
     * is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // once the photo is set as the wallpaper, the operating system will broadcast
        // the WALLPAPER_CHANGED action
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here and unregistered in onDestroy. The two calls must stay
        // paired, otherwise it leaks or the unregister call throws.
        registerReceiver(wallpaperReceiver, filter);
        // The theme id is only looked up while it still holds its unset value of -1.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery152549_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calculate the size of a photo thumbnail from the display size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. Example: on a 720x1280
            // display, min(240, 426) gives 240 pixels.
            itemSize = Math.min(display.getWidth() / 3, 
                                display.getHeight() / 3);
            // We put as many tiles as we can fit on the first row
            // (that's columnCount)
            columnCount = display.getWidth() / itemSize;
            // (that's availableColumnCount)
            double availableColumnCount = (double) display.getWidth() / itemSize;
            // When the width is not an exact multiple of itemSize, one extra column is added so
            // the tiles shrink rather than leave a gap. With an exact fit, such as 720/240 = 3.0,
            // the count stays at 3.
            if (columnCount < availableColumnCount) {
                columnCount++;
            }
            // We recalculate the size of the thumbnail to fit the whole width of
            // the display
            itemSize = display.getWidth() / columnCount;

            // the RecyclerView's size doesn't depend on its content
            recyclerView.setHasFixedSize(true);

            // there are two types of layout for the photos
            switch (layoutType) {
                case 0: { // linear layout
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: { // grid layout
                    // The grid uses the columnCount computed above, so it has to be set after the
                    // size calculation.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    // linear is the default here
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final recomputed itemSize, not the initial third-of-screen
            // value.
            adapter = new PhotoAdapter(this, itemSize, this);
            // add spacing between the grid thumbnails
            if (layoutType == 1) {
                // Spacing is only added for the grid layout, which matches the layoutType check in
                // the switch above.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdHelper.setupAds(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // the base class populates the default menu items
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy the receiver to avoid "receiver leaked" errors
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns an array of class names to be used as parent class hierarchy.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * This activity doesn't handle a custom window color.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Not a detail activity.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Returns whether the parent activity is reachable.
     */
    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery152549_activity_title);
    }

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Loads the thumbnails.
         */
        private ImageLoader imageLoader = null;
        /**
         * Instantiates layouts.
         */
        private final LayoutInflater inflater;
        /**
         * The array with the photo file names.
         */
        String[] photoFiles;
        /**
         * The array resource with the thumbnail file names.
         */
        int photoFilesResId = R.array.Gallery152549_photo_index_files;
        /**
         * Resources of the context.
         */
        Resources resources;
        /**
         * Thumbnails will be square of this size.
         */
        private int thumbnailSize;
        private ItemClickListener itemClickListener;

        /**
         * Default constructor which requires the size, in pixels, to be used for
         * every thumbnail.
         *
         * @param thumbnailPixelSize the size of each thumbnail
         */
        public PhotoAdapter(final Context context,
                            final int thumbnailPixelSize,
                            final ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = thumbnailPixelSize;
            itemClickListener = listener;
        }

        /**
         * Returns the number of photos (thumbnails).
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Associates the {@link ImageView} represented by holder with a 
         * thumbnail.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                           final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    // The asset path is the gallery folder plus the file name at this position in
                    // the thumbnail array.
                    String photoPath = "Gallery152549/gallery_800482_707472_152549/" + photoFiles[position];
                    ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail,
                            photoPath);
                    // The path is set as a tag before loading starts, so a later async result can
                    // be matched to this view even after it has been recycled for another row.
                    thumbnailHolder.thumbnail.setTag(photoPath);
                    BitmapDrawable img = imageLoader
                            .loadDrawable(photoPath, imageLoadTask);
                    if (img != null) {
                        // On a cache hit the image is set right away, and the tag is cleared so
                        // the pending task will not override it.
                        thumbnailHolder.thumbnail.setImageDrawable(img);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Inflates the layout for every thumbnail.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, 
                                                                final int viewType) {
            // inflate the layout of a single grid entry
            View inflatedView = LayoutInflater.from(viewGroup.getContext())
                                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoAdapter.ThumbnailHolder(inflatedView, thumbnailSize, itemClickListener);
        }

        /**
         * View holder pattern for the thumbnails.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder 
                                                  implements View.OnClickListener, 
                                                             View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(final View itemView, 
                                   final int thumbnailPixelSize, 
                                   final ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // register for a context menu for this item
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params are assumed here, so the parent of the thumbnail in
                    // index_grid_entry has to be a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailPixelSize,
                                                                            thumbnailPixelSize));
                }
            }

            @Override
            public final void onClick(final View v) {
                if (clickListener != null) {
                    // The position is read at click time, because holders are reused across
                    // positions.
                    final int itemIndex = getAdapterPosition();
                    clickListener.onItemClick(itemIndex);
                }
            }

            /**
             * Callback for building the context menu options.
             */
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, 
                                                  final View view,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id selects the action and the item id carries the position, which
                    // onContextItemSelected reads back.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Sets the photo in the provided adapter position as the wallpaper.
     *
     * @param photoItemId the id of the menu item for the photo to be set as the wallpaper
     */
    private void applyWallpaper(final int photoItemId) {
        if (canSetWallpaper) {
            // This path streams the asset straight into WallpaperManager. It is only taken on SDK
            // levels below 9 when attach-data is not supported. Every other case goes through the
            // ACTION_ATTACH_DATA chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.canUseChooser()) {
                String photoPath = getPhotoPath(photoItemId);
                // if the photoPath did not exist, it is not possible to set the wallpaper
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream, because the change broadcast can
                        // arrive once the stream has been set.
                        wallpaperPending = true;
                        // get an input stream for the image file and configure it as the wallpaper
                        InputStream imageStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        // the photo could not be read
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper) {
                String photoPath = getPhotoPath(photoItemId);
                if (photoPath != "") {
                    // get the URI for the saved wallpaper uri
                    Uri fileUri = prepareWallpaperUri(photoItemId, canSetWallpaper);
                    // prepareWallpaperUri returns null when the photo could not be copied.
                    if (fileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File wallpaperFile = new File(fileUri.getPath());
                    String filePath = wallpaperFile.getAbsolutePath();
                    // Sets up the query
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Images.Media._ID }, 
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{ filePath }, 
                            null);
                    Uri wallpaperUri = null;
                    // The MediaStore row is looked up by file path. An existing row is reused, and
                    // if there is none, one is inserted only when the copied file exists.
                    if (cursor != null && cursor.moveToFirst()) {
                        int wallpaperImageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Uri imageBaseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        wallpaperUri = Uri.withAppendedPath(imageBaseUri, "" + wallpaperImageId);
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        wallpaperUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (wallpaperUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // The receiving app is given read and write access to the MediaStore URI.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        wallpaperIntent = Intent.createChooser(wallpaperIntent,
                                getString(R.string.set_as_chooser_title));
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(wallpaperIntent);
                        } catch (ActivityNotFoundException e) {
                            // If no activity handles attach-data, a custom fallback is preferred
                            // when one is available. Otherwise the code streams the asset
                            // directly, as on the old-SDK path.
                            if (WallpaperCompat.hasFallback()) {
                                WallpaperCompat.launchFallback(this);
                            } else {
                                // fall back
                                try {
                                    if (photoPath != "") {
                                        wallpaperPending = true;
                                        // get an input stream for the image file and configure
                                        // it as the wallpaper
                                        InputStream imageStream = getResources().getAssets().open(photoPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(imageStream);
                                        } finally {
                                            imageStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    // the photo could not be read
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Generates a Uri pointing to a file for saving the provided photo item
     * and copies the photo to that file.
     *
     * @param photoItemId the id of the menu item for the photo to be included in the Uri
     * @param forWallpaper whether the photo is to be used for a wallpaper
     * @return the Uri pointing to the file where the photo is saved, or null
     */
    private Uri prepareWallpaperUri(final int photoItemId, final boolean forWallpaper) {
        File wallpaperFile = null;
        // get the uri for the photo in the provided item id
        String photoPath = getPhotoPath(photoItemId);
        // if the photoPath did not exist, it is not possible to get the file uri
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String photoName = photoUri.getLastPathSegment();
                // This runs before the null and empty checks below, so a name without a dot makes
                // substring(-1) throw.
                String extension = photoName.substring(photoName.lastIndexOf("."));
                String prefix;
                if (forWallpaper) {
                    prefix = "wallpaper";
                    if (photoName == null || "".equals(photoName)) {
                        extension = ".jpg";
                    } else {
                        // try to use the file extension from the photoPath
                        extension = photoName.substring(photoName.lastIndexOf("."));
                    }
                } else {
                    prefix = photoName;
                    if (photoName == null || "".equals(photoName)) {
                        prefix = "image";
                        extension = ".jpg";
                    }
                }
                File photoFile;
                // Level 8 added getExternalStoragePublicDirectory. Older levels build the Pictures
                // path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wallpaper Al-Quran (HD)");
                } else {
                    photoFile = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Wallpaper Al-Quran (HD)");
                }
                if (!photoFile.exists()) {
                    photoFile.mkdirs();
                }
                String pathToFile = photoFile.getAbsolutePath();
                if (pathToFile != null) {
                    // Existing files are never overwritten. Each save gets a new numbered name.
                    pathToFile = uniqueFileUri(pathToFile, prefix, extension);
                }
                Uri wallpaperUri = null;
                if (pathToFile != null) {
                    wallpaperUri = Uri.parse(pathToFile);
                    if (wallpaperUri != null) {
                        wallpaperFile = new File(wallpaperUri.getPath());
                    }
                }
                if (wallpaperFile != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(photoPath), wallpaperFile);
                        // The media scanner is asked to index the new copy so that it appears in
                        // the gallery and MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed and reported as null, never offered.
                        wallpaperFile.delete();
                        return null;
                    }
                    return wallpaperUri;
                }
            }
        }
        return null;
    }

    /**
     * Builds a file Uri in the given directory that doesn't point to an existing file,
     * appending a counter to the prefix when needed.
     */
    private static String uniqueFileUri(final String directory, final String prefix, final String extension) {
        String fileName = prefix + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        // The counter starts at 1 after the bare name. For example, wallpaper.jpg, then
        // wallpaper1.jpg, then wallpaper2.jpg.
        for (; file.exists(); file = new File(directory, fileName)) {
            counter++;
            fileName = prefix + counter + extension;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies an asset file to the given destination file.
     *
     * @param afd the {@link AssetFileDescriptor}
     * @param dst the destination File object
     * @throws IOException if there was an exception copying the file
     */
    private static void copyAsset(final AssetFileDescriptor afd, final File dst) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            // createInputStream starts at the asset's offset within the package, so only this
            // asset's bytes are copied.
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dst));
            // copy to the destination file
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in finally. If closing the input throws, the output is left
            // unclosed.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Gets the photo file name from the given array position (which is, roughly, the adapter position too).
     */
    private String getPhotoPath(final int arrayIndex) {
        String photoPath;
        // This reads photo_files, while the adapter lists photo_index_files. The two arrays must
        // stay aligned by position.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery152549_photo_files);
        // An empty entry yields "", which callers test by reference. An index outside the
        // photo_files array throws.
        if (photoFiles[arrayIndex] != "") {
            photoPath = "Gallery152549/gallery_800482_707472_152549/" + photoFiles[arrayIndex];
        } else {
            photoPath = "";
        }

        return photoPath;
    }

}
