/*
 * Shows the bundled asset photos as a grid and lets the user open one, set it as wallpaper or
 * share it from a long-press menu. onCreate sizes square thumbnails from the display and installs
 * a PhotoAdapter, whose view holders send taps to onItemClick and build the menu that
 * onContextItemSelected handles. Setting a wallpaper first checks storage permission, possibly
 * through a rationale dialog and onRequestPermissionsResult. It then either streams the asset into
 * WallpaperManager, or copies it to public Pictures storage, gives it a MediaStore Uri and offers
 * an ATTACH_DATA chooser. awaitingWallpaperResult is shared with a receiver that lives from
 * onCreate to onDestroy, so only changes this activity started produce a success toast.
 */
package com.belvebex.wallpaperalquran;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery152551 extends AndromoActivity implements ItemClickListener {
	/* Fields */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Gates both the share menu entry in the view holder and the share branch in
     * onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    
    /**
     * Used only by isParentReachable.
     */
    private static ParentResolver navigationHelper = new ParentResolver();
    
    // Fields for the photo index view
    protected RecyclerView recyclerView;
    /**
     * Chosen in onCreate from layoutMode; a grid gets spanCount columns.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Created in onCreate only when the layout has R.id.recycler, so it stays null otherwise.
     */
    PhotoAdapter adapter;
    
    /**
     * -1 marks "not resolved yet"; onCreate fills it from ThemeHelper only in that case.
     */
    int themeId = -1;
    
    // Fields for index items
    private int selectedPosition;
    private int previousPosition = -1;
    /**
     * It is set just before WallpaperManager.setStream, so a broadcast caused by that call is
     * recognised; it is cleared on IOException or by the receiver once the toast is shown.
     */
    private boolean awaitingWallpaperResult = false;  // TRUE while a wallpaper change started by this activity is pending
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();  // Receives the message when the user has changed wallpaper
    
    // Fields for "Set as..." function
    int pendingPermissionCode;  // The request code used when asking for storage permission from the rationale dialog.
    
    
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate and passed to the
     * adapter.
     */
    private int itemWidth = 0;
    /**
     * Number of grid columns; after onCreate it is at least 3, because itemWidth is at most width
     * / 3.
     */
    private int spanCount = 0;
    /**
     * 0 is a list, 1 a grid, any other value a list; at 1 the grid also gets the spacing
     * decoration.
     */
    private int layoutMode = 1;
    
    ///////////////////////////////////////////////////////////////////////////
    // 'Set as...' function
    ///////////////////////////////////////////////////////////////////////////

    private Uri exportImageToFile(int index, boolean forWallpaper) {
        Uri resultUri = null;
        File dstFile = null;

    	String assetFile = getPhotoPath(index);
        if (assetFile != "") {
        	Uri uri = Uri.parse(assetFile);
        	
        	if (uri != null) {
	            String originalFilename = uri.getLastPathSegment();
	            
	            String filename = originalFilename;
	            // The extension is everything from the last dot, so a last segment "c.jpg" gives
	            // ".jpg".
	            String extension = originalFilename.substring(originalFilename.lastIndexOf("."));
	            // For a wallpaper export the base name is replaced with "wallpaper" and the
	            // original extension is kept, so "c.jpg" becomes "wallpaper.jpg", or
	            // "wallpaper1.jpg" and so on via uniqueFilePath.
	            if (forWallpaper) {
	            	if (originalFilename != null && !"".equals(originalFilename)) {
	            		extension = originalFilename.substring(originalFilename.lastIndexOf("."));
	            		filename = "wallpaper";
	            	} else {
	            		filename = "wallpaper";
	            		extension = ".jpg";
	            	}
	            } else if (originalFilename == null || "".equals(originalFilename)) {
	            	filename = "image";
	            	extension = ".jpg";
	            }
	            
	            File exportDirectory;
	            // getExternalStoragePublicDirectory exists from API 8; older devices build the
	            // same Pictures path by hand from the storage root.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		            exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Al-Quran (HD)");
	            } else {
	            	exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Al-Quran (HD)");
	            }
	            if (!exportDirectory.exists()) {
	            	exportDirectory.mkdirs();
	            }
	            String exportPath = exportDirectory.getAbsolutePath();
	            if (exportPath != null) {
	            	exportPath = uniqueFilePath(exportPath, filename, extension);
	            }
	
	            if (exportPath != null) {
		            resultUri = Uri.parse(exportPath);
		            if (resultUri != null) {
		            	dstFile = new File(resultUri.getPath());
		            }
	            }
	            if (dstFile != null) {
	            	try {
	            		// openFd needs the asset to be stored uncompressed in the package;
	            		// otherwise it throws an IOException, which the catch below handles like
	            		// any other copy failure.
	            		AssetFileDescriptor afd = getResources().getAssets().openFd(assetFile);
		            	copyAssetToFile(afd, dstFile);
		            	// Asks the media scanner to index the new file so gallery apps and the
		            	// MediaStore query in setAsWallpaper can find it; scanning is
		            	// asynchronous.
		            	Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
		            	sendBroadcast(scanFileIntent);
	            	} catch (IOException ioe) {
	            		ioe.printStackTrace();
	            		// Removes the partly written file so a failed export leaves nothing
	            		// behind, and returns null so the caller shows the failure toast.
	            		dstFile.delete();
	            		return null;
	            	}
	            }
	        }
        }
        
        return resultUri;
    }
    
    private static String uniqueFilePath(String directory, String filename, String extension) {
    	String candidateFilename = filename + extension;
    	File candidateFile = new File(directory, candidateFilename);
    	int rev = 0;
    	while (candidateFile.exists()) {
    		rev++;
    		candidateFilename = filename + rev + extension;
    		candidateFile = new File(directory, candidateFilename);
    	}
    	
		return "file://" + directory + File.separator + candidateFilename;
    }
    
    /**
     * Streams the asset described by afd into dstFile in 8 kB chunks. Any IOException is logged
     * and rethrown to exportImageToFile, and both streams are closed in finally whether or not the
     * copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
    	BufferedInputStream bufferedInputStream = null;
    	BufferedOutputStream bufferedOutputStream = null;
    	try {
        	int bytesRead;
        	final int bufferSize = 8192;  // 8192 = 8 kB
        	final byte[] buffer = new byte[bufferSize];
        	
        	bufferedInputStream = new BufferedInputStream(afd.createInputStream());
        	bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
        	
        	// read returns -1 at end of stream, and only bytesRead bytes are written, so the last
        	// short chunk is not padded with stale buffer data.
        	while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
        		bufferedOutputStream.write(buffer, 0, bytesRead);
        	}

    	} catch (IOException ioe) {
    		ioe.printStackTrace();
    		throw ioe;
    		
    	} finally {
    		try {
    			if (bufferedInputStream != null) {
    				bufferedInputStream.close();
    			}
    			if (bufferedOutputStream != null) {
    				// Closing the buffered output stream flushes its remaining bytes to the file,
    				// so the copy is only complete after this call.
    				bufferedOutputStream.close();
    			}
    		} catch (IOException ioe) {
    			ioe.printStackTrace();
    			throw ioe;
    		}
    	}
    }
    
    /**
     * Maps a list position to its full-size asset path through the photo_files array. The index
     * must lie inside that array, and position n there must be the same photo as position n in the
     * photo_index_files array the adapter uses for thumbnails.
     */
    private String getPhotoPath(int index) {
    	String[] photoFilenameArray = getResources().getStringArray(R.array.Gallery152551_photo_files);
    	String photoPath = photoFilenameArray[index];
    	if (photoPath != "") {
    		photoPath = "Gallery152551" + "/" + "gallery_800482_707472_152551" + "/" + photoPath;
    	}
    	return photoPath;
    }

    /**
     * Takes one of two routes. Below API 9, when WallpaperCompat.canUseChooser is false, the asset
     * is streamed into WallpaperManager. Otherwise the photo is exported, given a MediaStore
     * content Uri and offered through an ATTACH_DATA chooser, falling back when no activity
     * handles it.
     */
    @SuppressLint("InlinedApi")
    private void setAsWallpaper(int photoIndex) {
    	if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.canUseChooser()) {
                // Pre-2.3: Use the WallpaperManager
                String path = getPhotoPath(photoIndex);
                if (path != "") {
                    try {
                        // Remember that we initiated a wallpaper change.
                        awaitingWallpaperResult = true;
                        
                        // The stream is closed in finally even when setStream throws; the
                        // IOException then reaches the catch below.
                        InputStream inStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(Gallery152551.this).setStream(inStream);
                        } finally {
                            inStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        // Cleared on failure so that a later wallpaper change from elsewhere does
                        // not produce this activity's success toast.
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper) {
                String path = getPhotoPath(photoIndex);
                if (path != "") {
                	Uri uri = null;

                    // canSetWallpaper is true on this branch, so the exported file is named
                    // "wallpaper" with a counter when needed.
                    Uri wallpaperUri = exportImageToFile(photoIndex, canSetWallpaper);
                    if (wallpaperUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File wallpaperFile = new File(wallpaperUri.getPath());
                    String filePath = wallpaperFile.getAbsolutePath();
                    // Looks up an existing MediaStore row by absolute path so that its id can be
                    // reused, giving a Uri of the form EXTERNAL_CONTENT_URI/<id>.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        // ATTACH_DATA with an image type reaches "set as" handlers such as
                        // wallpaper pickers. The grant flags let the chosen app open the content
                        // Uri, and NEW_TASK is added to the chooser below.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
						getActivityTitleForAnalytics();
                        try {
                            // This route never sets awaitingWallpaperResult, so a change made
                            // through the chosen app shows no success toast from the receiver.
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException anfe) {
                            // If 'ATTACH_DATA' chooser is not available then set Wallpaper using WallpaperManager as fallback
                            if (WallpaperCompat.hasFallback()) {
                                // New WallpaperApi Exists
                                WallpaperCompat.launchFallback(this);
                            } else {
                                // Use Old WallpaperManager API
                                try {
                                    // Repeats the direct WallpaperManager route used on old
                                    // devices, with the same flag handling; a NullPointerException
                                    // from this block is swallowed.
                                    if (path != "") {
                                        try {
                                            // Remember that we initiated a wallpaper change.
                                        	awaitingWallpaperResult = true;
                                            
                                            InputStream inStream = getResources().getAssets().open(path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inStream);
                                            } finally {
                                                inStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                        	awaitingWallpaperResult = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Ignored
                                }
                            }
                        }
                    }          
                }
            }
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Activity callbacks
    ///////////////////////////////////////////////////////////////////////////

	@Override
	protected void setContentView() {
    	// The layout must provide R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
    	setContentView(R.layout.photo_index_main);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        // Registered for the whole life of the activity and paired with unregisterReceiver in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        
        if (themeId == -1) {
        	themeId = ThemeHelper.getThemeId(this);
        }
    	
        setToolbarTitle(R.string.Gallery152551_activity_title);
        
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

        	// Example in landscape at 1920x1080: itemWidth = min(640, 360) = 360, spanCount = 1920
        	// / 360 = 5, which is below 5.33, so it becomes 6, and itemWidth becomes 1920 / 6 =
        	// 320. At 1080x1920, itemWidth is 360, spanCount is exactly 3 and nothing changes.
        	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        	spanCount = display.getWidth() / itemWidth;
        	
        	// If the item width of 1/3 screen size does not divide evenly into the display width, add one extra spanCount.
        	if (spanCount < (double)display.getWidth() / itemWidth) {
        		spanCount++;
        	}
        	
        	// Fill the entire screen with the available spans after reducing the gaps
        	itemWidth = display.getWidth() / spanCount;

            // The RecyclerView's own size does not depend on its contents, so adapter changes need
            // no full relayout.
            recyclerView.setHasFixedSize(true);
            
            switch (layoutMode) {
			case 0:
				// Linear View
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				// Grid View
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				// Default to list view
				layoutManager = new LinearLayoutManager(this);
				break;
        	}
            
            recyclerView.setLayoutManager(layoutManager);

            // The activity serves as both the context and the ItemClickListener, so taps reach
            // onItemClick.
            adapter = new PhotoAdapter(this, itemWidth, this);
            // The spacing decoration is added only for the grid mode.
            if (layoutMode == 1) {
            	recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        
        AdHelper.setupAds(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
      super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Pairs with the registration in onCreate; after this no wallpaper broadcasts reach the
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * The item id carries the adapter position and the group id the action, both set in
     * PhotoViewHolder.onCreateContextMenu: group 1 (Menu.FIRST) sets wallpaper and group 3
     * (Menu.FIRST + 2) shares. An id of -1, which getAdapterPosition gives for an unbound view, is
     * passed to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isOwnMenuChoice = true;
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
	            default:
	                isOwnMenuChoice = super.onContextItemSelected(item);
        	    	break;

            	case Menu.FIRST:  // Set as Wallpaper
	            	if (canSetWallpaper) {
                        // Request code 2 matches the case in onRequestPermissionsResult. It is
                        // kept in a field because the dialog listener reads it later.
                        pendingPermissionCode = 2;
	                    // Stored because the permission result arrives later without the position.
	                    selectedPosition = position;
	                    int permissionCheck = ContextCompat.checkSelfPermission(Gallery152551.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
	                        // With no rationale to show, the permission is requested at once;
	                        // otherwise a dialog explains why, and only its OK button requests it,
	                        // while Cancel does nothing.
	                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                            ActivityCompat.requestPermissions(Gallery152551.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
	                        } else {
	                            // Explain that permission is needed to allow the app to save the image.
	                            String message = getString(R.string.file_save_permission_request);
	                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	                                @Override
	                                public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery152551.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingPermissionCode);
												break;
											default:
												break;
										}
	                                }
	                            };
	                    
	                    		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
	                        }
	                    } else {
	                        // Permission is granted -- do the work directly.
	                        setAsWallpaper(selectedPosition);
	                    }
	            	}
	                break;

	            // Group 2 has no action here.
	            case Menu.FIRST + 1:
	                break;
	                
	            // The asset path goes inside a content Uri for the app's asset provider instead of
	            // an exported file, so this path makes no storage permission check. The chooser
	            // makes the user pick a target app.
	            case Menu.FIRST + 2:  // Share photo
	            	if (shareEnabled) {
	            		Intent shareIntent = null;
	            		if (shareEnabled) {
	            			shareIntent = new Intent(Intent.ACTION_SEND);
	            			shareIntent.setType("image/jpeg");
	            			
	        				String assetFile = getPhotoPath(position);
	        				if (assetFile != "") {
	            				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.belvebex.wallpaperalquran.provider.FileAssetProvider/" + assetFile));
	            				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	        				} else {
	        					shareIntent = null;
	        				}
	            		}
	            		
	            		if (shareIntent != null) {
	            			startActivity(shareIntent);
	            		}
	            	}
	                break;
            }
        } else {
            // A position of -1 means the long-pressed item was not bound, so the event is left to
            // the superclass.
            isOwnMenuChoice = super.onContextItemSelected(item);
        }
        return isOwnMenuChoice;
    }
        
    ///////////////////////////////////////////////////////////////////////////
    // Activity configuration
    ///////////////////////////////////////////////////////////////////////////

	@Override
    protected boolean isToolbarEnabled() {
    	return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
    protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
    ///////////////////////////////////////////////////////////////////////////
    // Parent activity hierarchy
    ///////////////////////////////////////////////////////////////////////////
    
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }
    
	@Override
	public String[] getParentClassNamesArray() {
		// The array lists the class names this activity may treat as parents.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
    ///////////////////////////////////////////////////////////////////////////
    // Adapter for main list
    ///////////////////////////////////////////////////////////////////////////

    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoNames;
        /**
         * Thumbnails come from photo_index_files, in the same order as photo_files, which
         * getPhotoPath uses for full-size images.
         */
        int photoIndexArrayId = R.array.Gallery152551_photo_index_files;
        private ItemClickListener clickListener;
        private int itemSize;
        private ImageLoader imageLoader = null;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        	ImageView thumbnail = null;
        	private ItemClickListener clickListener;

            /**
             * Wires tap and long-press handling and forces the thumbnail to a size x size square.
             * LinearLayout params are used, which suit a LinearLayout parent.
             */
            public PhotoViewHolder(View itemView, int size, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // With both actions disabled no context menu listener is set, so a long press
                // shows nothing.
                if (canSetWallpaper || shareEnabled) {
                	itemView.setOnCreateContextMenuListener(this);
                }
                
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                	this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }
            
            @Override public final void onClick(View v) {
            	if (this.clickListener != null) {
                	// The position can be NO_POSITION (-1) if the item changed before the click
                	// was handled; it is passed on as is.
                	int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
            	}
            }
            
        	/**
        	 * Group ids 1 and 3 equal Menu.FIRST and Menu.FIRST + 2, and the item id is the
        	 * position, both read back in onContextItemSelected.
        	 */
        	@Override public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            	int position = getAdapterPosition();
            	menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                	menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                	menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The names array is read once here, so getItemCount stays fixed for the adapter's
         * lifetime.
         */
        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);

            this.resources = context.getResources();
            this.photoNames = resources.getStringArray(this.photoIndexArrayId);

            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        	PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;

        	if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, applied to the thumbnail file
                // name.
                String assetPath = "Gallery152551/gallery_800482_707472_152551/" + this.photoNames[position];
                
	            ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
	            // The tag records which path this view now expects. When loadDrawable returns a
	            // drawable at once, it is shown and the tag is cleared; otherwise the view keeps
	            // its old drawable and the image is left to the task.
	            photoViewHolder.thumbnail.setTag(assetPath);
	            
	            BitmapDrawable bmd = imageLoader.loadDrawable(assetPath, task);
	            if (bmd != null) {
	            	photoViewHolder.thumbnail.setImageDrawable(bmd);
	            	photoViewHolder.thumbnail.setTag(null);
	            }
        	}
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.PhotoViewHolder(view, this.itemSize, this.clickListener);
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Wallpaper change receiver and item click handling
    ///////////////////////////////////////////////////////////////////////////

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Shows the success toast only while a change started here is pending, then clears the
         * flag, so the next unrelated broadcast is ignored.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
        	if (awaitingWallpaperResult) {
        		// Only report changes started by this activity.
        		// Receiver is unregistered in onDestroy().
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
        	}
        }
    }
    
	@Override
    protected String getActivityTitleForAnalytics() {
		// Also called in setAsWallpaper after a wallpaper is set.
		return getString(R.string.Gallery152551_activity_title);
	}
    
	@Override
    protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	public final void onItemClick(int position) {
        // Finds the detail activity by class name and passes the tapped position as
        // "index_position". CLEAR_TOP reuses an existing instance in the back stack, and if the
        // class is absent the tap does nothing.
        try {
            Class<?> cls = Class.forName("com.belvebex.wallpaperalquran.Gallery152551_Content");
            Intent intent = new Intent(Gallery152551.this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery152551.this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
	}

    ///////////////////////////////////////////////////////////////////////////
    // Permission handling
    ///////////////////////////////////////////////////////////////////////////
	
    @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        	// Handles the requests made from the wallpaper menu with code 2 and uses the position
        	// saved there; a denied or cancelled request does nothing.
        	case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    setAsWallpaper(selectedPosition);
                }
                // Returning here keeps code 2 from reaching the superclass handler.
                return;
            }
        	default: {
        		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        	}
        }
	}
}
