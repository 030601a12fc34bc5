/*
 * Shows the app's bundled asset photos in a grid of square thumbnails, and lets the user open one,
 * set it as wallpaper, or share it. GalleryAdapter builds asset paths from a string array and
 * loads thumbnails through ImageLoader. A tap goes through onItemClick to a content activity along
 * with the index. A long press opens a context menu whose item id carries the adapter position and
 * whose group id picks the action. The wallpaper action may first request storage permission, then
 * calls setWallpaper, which sets the wallpaper directly or exports the file and hands a MediaStore
 * URI to a chooser. The wallpaperPending flag is shared with a receiver that registers in onCreate
 * and unregisters in onDestroy, and it turns a later ACTION_WALLPAPER_CHANGED into a success
 * toast.
 */
package com.belvebex.wallpaperalquran;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery152548 extends AndromoActivity implements ItemClickListener {

    /**
     * Read once when the class loads. It gates the wallpaper menu entry, the context menu listener
     * and the early return in setWallpaper. It is static so the static nested PhotoViewHolder can
     * read it.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates the share menu entry and the share branch of onContextItemSelected.
     */
    private static boolean canShare = true;

    /**
     * Shared by every instance and used only by isParentReachable.
     */
    private static ParentResolver parentResolver = new ParentResolver();

    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the theme has not been resolved yet, and onCreate fills it in from ThemeHelper.
     */
    int themeId = -1;
    /**
     * Set to 2 before a storage permission request, and matched by case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Holds the photo chosen from the context menu while the permission request is pending, so
     * onRequestPermissionsResult can pass it to setWallpaper.
     */
    private int selectedPosition;

    private int lastIndex = -1;
    /**
     * Only the direct setStream paths set this, so a success toast appears for those and not after
     * the chooser. It is cleared on failure or when the receiver reports the change.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Chooses the layout manager in onCreate, and spacing decoration is added only for the grid
     * value 1.
     */
    private int layoutType = 1; //0 = Linear, 1 = Grid

    private Uri saveImageToGallery(int position, boolean isWallpaper) {
        File saveFile = null;
        Uri sourceUri = null;
        String photoPath = getPhotoPath(position);

        if (photoPath != "") {
            sourceUri = Uri.parse(photoPath);

            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension includes the dot, so "photo_03.jpg" gives ".jpg".
                String fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileNameExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileNameExt = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileNameExt = ".jpg";
                }
                File storagePath;
                // Both branches end in the same subfolder of Pictures. The pre-Froyo branch builds
                // the public path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Al-Quran (HD)");
                } else {
                    storagePath = new File(Environment.getExternalStorageDirectory()  + File.separator + "Pictures" + File.separator + "Wallpaper Al-Quran (HD)");
                }
                // The folder is created on first use so the existence checks in uniqueFilePath and
                // the FileOutputStream have a directory to work in.
                if (!storagePath.exists()) {
                    storagePath.mkdirs();
                }
                String saveFilePath = storagePath.getAbsolutePath();
                if (saveFilePath != null) {
                    saveFilePath = uniqueFilePath(saveFilePath, fileName, fileNameExt);
                }
                Uri saveUri;
                if (saveFilePath != null) {
                    saveUri = Uri.parse(saveFilePath);
                    if (saveUri != null) {
                        saveFile = new File(saveUri.getPath());
                    }
                } else {
                    saveUri = null;
                }
                if (saveFile != null) {
                    try {
                        // openFd throws an IOException for an asset stored compressed in the APK,
                        // and that case lands in the catch below.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetFileDescriptor, saveFile);
                        // The media scan runs asynchronously, so setWallpaper cannot count on the
                        // MediaStore row existing yet and inserts one itself if the query finds
                        // nothing.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
                        return saveUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written file so a truncated image is not left behind to
                        // take a name from later unique-name searches.
                        saveFile.delete();
                        return null;
                    }
                }
                return saveUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String path, String fileName, String extension) {
        int count = 0;
        String fullFileName = fileName + extension;
        File myNewFile = new File(path, fullFileName);
        while (myNewFile.exists()) {
            count++;
            fullFileName = fileName + (count) + extension;
            myNewFile = new File(path, fullFileName);
        }
        return "file://" + path + File.separator + fullFileName;
    }
    /**
     * Streams the asset into targetFile in 8 KB chunks. Failures are logged and rethrown, so the
     * caller sees them and deletes the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile) throws IOException {
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        try {
            byte[] buffer = new byte[8192]; // Adjust if you want
            int bytesRead;

            inStream = new BufferedInputStream(fd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    // Closing the buffered output stream flushes its last bytes, so the file is
                    // not complete on disk until this line. An IOException here also reaches the
                    // caller.
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an index in Gallery152548_photo_files to an asset-relative path, or returns "" for a
     * blank entry. The index must lie within that array. The same positions index the adapter's
     * photo_index_files array, so the two arrays must list photos in the same order.
     */
    private String getPhotoPath(int index) {
        Resources resources = this.getResources();
        String photoPath = "";

        String[] photoFiles = resources.getStringArray(R.array.Gallery152548_photo_files);

        if (photoFiles[index] != "") {
            // Uses the same asset folder as GalleryAdapter, so a thumbnail and its full image
            // resolve to one directory.
            photoPath = "Gallery152548/gallery_800482_707472_152548/" + photoFiles[index];
        }

        return photoPath;
    }

    /**
     * Before Gingerbread, when WallpaperCompat offers no chooser, it streams the asset straight
     * into WallpaperManager. Otherwise it exports the photo, resolves a MediaStore content URI,
     * and launches an ACTION_ATTACH_DATA chooser. When no activity can handle the chooser, it uses
     * the WallpaperCompat fallback if there is one, else the direct stream.
     */
    private void setWallpaper(int photoIndex) {
        String photoPath;
        Uri sourceUri;

        if (!canSetWallpaper) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.canUseChooser()) {
            // Direct wallpaper setting must be used
            photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                try {
                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
                    // causes is recognised by the receiver as this activity's change.
                    wallpaperPending = true;
                    InputStream wallpaperInputStream = getResources().getAssets().open(photoPath);

                    try {
                        // The stream is closed in the finally block whether or not setStream
                        // succeeds.
                        WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                    } finally {
                        wallpaperInputStream.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (canSetWallpaper) {

            photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                // canSetWallpaper is true at this point, so the export is named wallpaper plus the
                // source extension.
                sourceUri = saveImageToGallery(photoIndex,canSetWallpaper);
                if (sourceUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                File exportImageFile = new File(sourceUri.getPath());
                String imagePath = exportImageFile.getAbsolutePath();

                ContentResolver contentResolver = getContentResolver();

                // Check if image already exists in MediaStore
                String[] projection = new String[]{MediaStore.Images.Media._ID};
                // The DATA column holds the absolute file path. Querying by path finds a row left
                // by an earlier export of the same file or added by the requested media scan.
                String selction = MediaStore.Images.Media.DATA + "=? ";
                String[] selctionArgs = new String[]{imagePath};
                // Query MediaStore
                Cursor mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, selction, selctionArgs,null);

                Uri mediaUri = null;
                if (mediaCursor != null && mediaCursor.moveToFirst()) {
                    // Builds the item's content URI by appending its _ID to the external images
                    // URI.
                    int imageId = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    mediaUri = Uri.withAppendedPath(baseUri, String.valueOf(imageId));
                } else if (exportImageFile.exists()) {

                    // File has been inserted to external storage, but not added to MedaStore,
                    // Insert to MediaStore, return URI.
                    ContentValues newImage = new ContentValues();
                    newImage.put(MediaStore.Images.Media.DATA, imagePath);

                    // insert can return null. In that case sourceUri below is null, and nothing is
                    // launched and no toast is shown.
                    mediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImage);
                }
                // The cursor is closed whichever branch ran above.
                if (mediaCursor != null) {
                    mediaCursor.close();
                }

                sourceUri = mediaUri;

                if (sourceUri != null) {

                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(sourceUri, "image/*");
                    setWallpaperIntent.putExtra("mimeType", "image/*");
                    // Lets whichever app is picked open the MediaStore URI.
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chooser start a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no activity resolves the chooser. The order of preference
                        // is the WallpaperCompat fallback, then a direct setStream that repeats
                        // the legacy branch.
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.launchFallback(this);
                        } else {
                            try {
                                // Fall back to direct wallpaper setting
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream wallpaperInputStream = getResources().getAssets().open(photoPath);

                                        try {
                                            WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                                        } finally {
                                            wallpaperInputStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (NullPointerException e1) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery152548_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The result decides whether the parent screen can be navigated to.
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
     * picks the action: 1 for wallpaper, 3 for share, and 2 for nothing. A position of -1, and any
     * other group, falls through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        Intent dataIntent = null;
        String photoPath;

        int position = item.getItemId();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    /* Wallpaper */
                    if (canSetWallpaper) {
                        // Check permission
                        permissionRequestCode = 2;
                        // Saved before the permission check because the permission result arrives
                        // later in a separate callback.
                        selectedPosition = position;

                        // Check if we can write to external storage
                        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            // When Android asks for a rationale, a dialog explains the request
                            // first. Only OK then requests the permission, and Cancel leaves the
                            // wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery152548.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                dialogBuilder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogClickListener);

                                dialogBuilder.create().show();
                            }else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                            // Leaves the switch. The wallpaper work resumes in
                            // onRequestPermissionsResult if the user grants access.
                            break;
                        }
                        else{
                            // The permission is already held, so the wallpaper is set right away.
                            setWallpaper(selectedPosition);
                        }
                    }

                    break;
                case 2:
                    break;
                case 3:
                    /* Share to */
                    if (canShare) {
                        if (canShare) {
                            dataIntent = new Intent(Intent.ACTION_SEND);
                            dataIntent.setType("image/jpeg");
                            photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // Shares the asset through the FileAssetProvider content URI with
                                // the asset path appended, so no file is exported, unlike the
                                // wallpaper path. The type is always image/jpeg whatever the file
                                // extension is.
                                dataIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.belvebex.wallpaperalquran.provider.FileAssetProvider/" + photoPath));
                                dataIntent = Intent.createChooser(dataIntent, getString(R.string.share_using));
                            } else {
                                dataIntent = null;
                            }
                        } else {
                            dataIntent = null;
                        }
                        if (dataIntent != null) {
                            startActivity(dataIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver stays registered for
        // exactly the activity's lifetime.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery152548_activity_title);


        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side, then rounds the column count up and
            // shrinks items so the columns fill the width. At 1000x1800, itemSize is 333 and
            // 1000/333 gives 3, which is below 3.003, so there are 4 columns and itemSize becomes
            // 250. At 1920x1080 it starts at 360, 1920/360 gives 5 rounded up to 6, and itemSize
            // becomes 320.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;

            if (spanCount < (double) display.getWidth() / itemSize)
                spanCount = spanCount + 1;

            itemSize = display.getWidth() / spanCount;

            // The item size does not depend on content, so RecyclerView can skip remeasuring when
            // the data changes.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the square size for its thumbnails and this activity as the click
            // listener that receives onItemClick.
            adapter = new GalleryAdapter(this, itemSize, this);

            if (layoutType == 1)
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Places ads into the content layout once the list is set up.
        AdHelper.setupAds(this, contentAdLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // An empty grantResults array is treated as a denial, so nothing happens.
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    // OK do the work
                    setWallpaper(selectedPosition);
                }
                break;
            }
            default:
                // Let superclass handle
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
                super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Resolves the content activity by name and passes the tapped position as "index_position".
     * CLEAR_TOP brings back an existing instance instead of stacking another one. If the class is
     * not found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {

            Class contentClass = Class.forName("com.belvebex.wallpaperalquran.Gallery152548_Content");

            Intent contentActivityIntent = new Intent(this, contentClass);
            contentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentActivityIntent.putExtra("index_position", position);

            ActivityLauncher.launch(this, contentActivityIntent);
        } catch (ClassNotFoundException e) {
            // ignored
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then clears the flag so a later
     * unrelated change does not toast again.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static, so it holds its own Resources and listener. It shows one item per entry of
     * photo_index_files, and those entries are turned into asset paths for thumbnails.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery152548_photo_index_files;
        private int itemSize;
        private ItemClickListener itemListener;

        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;

        public GalleryAdapter(Context context, int itemSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.itemSize = itemSize;
            this.itemListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                String photoPath = "Gallery152548/gallery_800482_707472_152548/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, photoPath);
                // The tag records the path this view was bound to. It stays set while a load is
                // outstanding and is cleared when a cached drawable is applied right away.
                photoHolder.thumbnail.setTag(photoPath);

                // A non-null result was already cached, so it is shown at once without waiting for
                // the task.
                BitmapDrawable cached = this.imageLoader.loadDrawable(photoPath, task);
                if (cached != null) {
                    photoHolder.thumbnail.setImageDrawable(cached);
                    photoHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, itemSize, itemListener);

        }

        /**
         * Forces each thumbnail into an itemSize square, forwards taps to the listener, and builds
         * the long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener itemListener) {
                super(itemView);
                clickListener = itemListener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action would appear
                // in the menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both itemSize, which keeps every cell square to match
                    // the grid sizing done in onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while the adapter is updating, and that value
                    // is passed through to onItemClick unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and is read back in onContextItemSelected.
                // Group ids 1 and 3 must match its switch cases.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }

}
