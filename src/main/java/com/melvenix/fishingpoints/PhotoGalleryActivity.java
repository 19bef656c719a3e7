/*
 * Shows the device's images from MediaStore in a grid, newest first, with a camera tile at
 * position 0, and returns the chosen image paths to the caller in the "PHOTOS" string list extra.
 * onCreate sets up the toolbar and restores any pending capture state, then loadPhotos either
 * fills a PhotoAdapter from queryPhotos or asks for storage permission and reloads when
 * onRequestPermissionsResult reports a grant for request 102. Tapping the camera tile runs
 * launchCamera, which prepares a timestamped target, stores it in captureUri, photoFile and
 * fileName, and starts the camera; onActivityResult then returns that one path with TAKE_PHOTO
 * set. Tapping any other tile toggles its selection, and the done menu item returns every selected
 * path.
 */
package com.melvenix.fishingpoints;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import databinding.PhotoGalleryBinding;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.PermissionHelper;
import utils.ApiLevels;
import utils.FileLocations;
import utils.StorageHelper;

public class PhotoGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener, Toolbar.OnMenuItemClickListener {

    // CONSTANTS
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    // Data Variables
    PhotoAdapter adapter;
    /**
     * URI the camera writes to. It is saved under "URI" in onSaveInstanceState and read back in
     * onCreate, so onActivityResult can still find it after the activity is recreated.
     */
    private Uri captureUri = null;
    /**
     * Base name of the capture file without its extension. It is saved under "FILENAME" so
     * onCreate can rebuild photoFile after recreation.
     */
    private String fileName;
    /**
     * File the capture is written to. addPhotoToGallery does nothing while this is null.
     */
    private File photoFile = null;
    private PhotoGalleryBinding binding;

    /**
     * Returns a File named tag + suffix inside the photos folder and creates the folder if it is
     * absent, but does not create the file itself. For example, tag "FP_" plus a timestamp and
     * suffix ".jpg" gives "FP_<timestamp>.jpg".
     */
    private File createPhotoFile(String tag, String suffix) {

        StorageHelper.init();
        new StorageHelper();
        File folder = FileLocations.DefaultLocation.getPhotosFolder(this);
        // mkdir creates only the last path segment, so this step depends on the folder's parent
        // already existing.
        if (!folder.exists())
            folder.mkdir();

        File file = new File(folder, tag + suffix);
        return file;
    }


    // ARRAYLIST OF PHOTOS
    private ArrayList queryPhotosByDateTaken(Context context) {
        // Find the img ID and data columns.
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        // Set the sort order.
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor imagecursor = null;
        // Rows come back with the newest DATE_TAKEN first, and the grid keeps that order after the
        // camera tile.
        imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, orderBy);

        // The capacity is the row count plus one, which leaves room for the camera tile.
        List<PhotoItem> photos = new ArrayList(1 + imagecursor.getCount());

        // First item is the camera tile
        PhotoItem cameraItem = new PhotoItem();
        // The camera tile goes in before any rows, so grid positions are one ahead of cursor rows;
        // onItemClick tells the tile apart with isCamera, not by position.
        photos.add(cameraItem);

        if (imagecursor.moveToFirst()) {
            final int dataColumn = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            do {
                final String data = imagecursor.getString(dataColumn);

                PhotoItem photo = null;
                Uri photoUri = Uri.parse("file://" + data);

                if (photoUri != null)
                    photo = new PhotoItem(photoUri);
                else
                    continue;

                photos.add(photo);
            } while (imagecursor.moveToNext());
        }
        imagecursor.close();

        return (ArrayList) photos;
    }

    /**
     * Same as queryPhotosByDateTaken except that rows are sorted by DATE_ADDED, newest first.
     */
    private ArrayList queryPhotosByDateAdded(Context context) {

        // Find the img ID and data columns.
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        // Set the sort order.
        final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor imagecursor = null;
        imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);


        List<PhotoItem> photos = new ArrayList(1 + imagecursor.getCount());

        // First item is the camera tile
        PhotoItem cameraItem = new PhotoItem();
        photos.add(cameraItem);

        if (imagecursor.moveToFirst()) {
            final int dataColumn = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            do {
                final String data = imagecursor.getString(dataColumn);

                PhotoItem photo = null;
                Uri photoUri = Uri.parse("file://" + data);

                if (photoUri != null)
                    photo = new PhotoItem(photoUri);
                else
                    continue;

                photos.add(photo);
            } while (imagecursor.moveToNext());
        }
        imagecursor.close();

        return (ArrayList) photos;
    }

    public ArrayList queryPhotos(Context context) {

        if (ApiLevels.isAtLeastQ())
            return queryPhotosByDateAdded(context);
        else
            return queryPhotosByDateTaken(context);
    }


    /**
     * Asks the media scanner to index photoFile's absolute path so it shows up in MediaStore. The
     * completion callback is empty, so nothing waits for the scan to finish.
     */
    private void addPhotoToGallery(Uri contentUri) {

        if (photoFile == null)
            return;

        FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile);

        MediaScannerConnection.scanFile(this, new String[]{photoFile.getAbsolutePath()},null,new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }});
    }

    private void launchCamera() {

        // On a device with no camera, tapping the tile does nothing.
        if (!(this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)))
            return;

        // Without storage permission the method asks for it and returns, so the user has to tap
        // the tile again once it is granted.
        if (!PermissionHelper.hasStoragePermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{PermissionHelper.getStoragePermission(), Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = null;

        try {
            // The pattern gives a 15-character timestamp such as yyyyMMdd_HHmmss, so each capture
            // taken in a different second gets its own name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timeStamp = sdf.format(new Date());
            fileName = "FP_" + timeStamp;

            photoFile = createPhotoFile(fileName, ".jpg");
            // Any older file with the same name is removed so the camera writes a fresh one. If
            // anything in this block throws, photoFile stays null and the camera is not launched.
            photoFile.delete();
        } catch (Exception e) {
        }

        if (photoFile != null) {
            Uri photoURI;

            // From Q on, the camera writes into a new MediaStore row placed in a subfolder of the
            // shared Pictures directory. The inserted row's URI replaces the FileProvider URI in
            // captureUri. If insert returns null, captureUri is null and onActivityResult ignores
            // the result.
            if (ApiLevels.isAtLeastQ()) {
                FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile);

                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureUri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile);
                this.photoFile =photoFile;


                // Title and display name both come from the file name, and the MIME type marks the
                // row as JPEG.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, photoFile.getName());
                values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFile.getName());
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Fishing Points Catch Photos");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                photoURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                captureUri = photoURI;


            } else if (ApiLevels.isAtLeastN()) {
                photoURI = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureUri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile);
                this.photoFile =photoFile;
            } else {
                photoURI = Uri.fromFile(photoFile);
                captureUri = photoURI;
                this.photoFile = photoFile;
            }

            // EXTRA_OUTPUT tells the camera where to write the full-size image, so the result
            // intent's data is not read.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }


    public void loadPhotos() {


        // With permission, a new adapter is built on every call, so any earlier selection is lost
        // when the grid reloads.
        if (PermissionHelper.hasStoragePermission(this)) {
            adapter = new PhotoAdapter(this, queryPhotos(this));

            binding.gridView.setAdapter(adapter);
            if (adapter.getCount() == 0) {
                binding.gridView.setVisibility(View.GONE);
                binding.emptyView.setVisibility(View.VISIBLE);
            } else {
                binding.emptyView.setVisibility(View.GONE);
                binding.gridView.setVisibility(View.VISIBLE);
            }
        } else {
            binding.gridView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);

            // If the system says a rationale is due, it is shown instead of a prompt. Otherwise
            // permission is requested with code 102, which onRequestPermissionsResult handles.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, PermissionHelper.getStoragePermission())) {
                showPermissionRationale(PermissionHelper.PermissionType.STORAGE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{PermissionHelper.getStoragePermission()},
                        102);
            }
        }

    }


    // PERMISSIONS
    public void showPermissionRationale(PermissionHelper.PermissionType ePermission) {
        // The activity's content root is passed to PermissionHelper as the view its rationale UI
        // attaches to.
        View v = getWindow().getDecorView().findViewById(android.R.id.content);

        PermissionHelper.showPermissionRationale(this, v, ePermission);
    }

    public void requestStoragePermission(final PermissionHelper.PermissionType ePermission) {
        View v = getWindow().getDecorView().findViewById(android.R.id.content);

        // Always asks for STORAGE under code 102, whatever type is passed in, so the answer comes
        // back through the 102 branch of onRequestPermissionsResult.
        PermissionHelper.requestPermission(this, v, PermissionHelper.PermissionType.STORAGE, 102);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Success needs an OK result, the capture request code and a non-null captureUri.
        if ((resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) && captureUri!=null) {
            // Tells observers of captureUri that its content has changed now that the camera has
            // written it.
            getContentResolver().notifyChange(captureUri, null);

            try {
                Uri selectedImage = captureUri;
                ArrayList<String> alPhotoPath = new ArrayList<>();

                PhotoItem photoReturn;
                if (ApiLevels.isAtLeastQ()) {
                    Uri fileUri = FileLocations.DefaultLocation.getFileUri(this, captureUri);
                    if (fileUri != null)
                        photoReturn = new PhotoItem(fileUri);
                    else
                        photoReturn = new PhotoItem(captureUri);
                } else
                    photoReturn = new PhotoItem(captureUri);
                // The single path uses the same "PHOTOS" key as a gallery pick. TAKE_PHOTO set to
                // true lets the caller tell a capture from a pick.
                alPhotoPath.add(photoReturn.getPath());

                Intent resultIntent = new Intent();
                resultIntent.putStringArrayListExtra("PHOTOS", alPhotoPath);
                resultIntent.putExtra("TAKE_PHOTO", true);
                setResult(Activity.RESULT_OK, resultIntent);

                // The file is scanned before finishing so it appears in MediaStore for later
                // gallery loads.
                addPhotoToGallery(selectedImage);
                finish();
            } catch (Exception e) {
                // On an exception no result is set and the activity stays open.
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode != Activity.RESULT_OK && captureUri != null && ApiLevels.isAtLeastQ()) {
            // The capture did not complete, so the MediaStore row inserted for it is removed.
            getContentResolver().delete(captureUri, null, null);
            // Clearing the URI keeps a later result from acting on the deleted row.
            captureUri = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // OVERRIDES
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding =  PhotoGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // Obtain the shared Tracker instance.
        AppClass application = (AppClass) getApplication();

        // Sends one screen-view hit to the app tracker each time the activity is created.
        Tracker mTracker = application.getTracker(AppClass.TrackerId.APP_TRACKER);
        mTracker.setScreenName("Photo Gallery Pick");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        binding.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        // onItemClick shows or hides the first item of this menu according to the selection count.
        binding.toolbar.inflateMenu(R.menu.menu_import_gpx);
        binding.toolbar.setOnMenuItemClickListener(this);
        binding.toolbar.setTitle(getString(R.string.string_title_galllery));

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        binding.gridView.setOnItemClickListener(this);

        // Restores capture state after recreation, for example when the process was killed while
        // the camera app was open. photoFile is rebuilt from fileName without deleting anything,
        // so addPhotoToGallery can still scan the capture.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("URI");
            fileName = savedInstanceState.getString("FILENAME");

            if (fileName != null) {
                try {
                    photoFile = createPhotoFile(fileName, ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        loadPhotos();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The camera tile opens the camera instead of toggling a selection.
        if (adapter.getPhoto(position).isCamera()) {
            launchCamera();
            return;
        }
        boolean fSelected = adapter.toggleSelection(position);

        // This holder only reaches the tapped cell's views. The alpha, scale and icon values match
        // those getView sets, so a recycled cell redrawn later looks the same.
        ViewHolder h = new ViewHolder();
        h.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        h.ivCheck = (ImageView) view.findViewById(R.id.ivCheck);

        if (fSelected) {
            h.ivPhoto.animate().alpha(0.85f).scaleX(0.80f).scaleY(0.80f).setDuration(200).start();
            h.ivCheck.animate().alpha(1f).setDuration(200).start();
            h.ivCheck.setImageResource(R.drawable.ic_checkbox_marked_circle_white);
        } else {
            h.ivPhoto.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start();
            h.ivCheck.animate().alpha(0.75f).setDuration(200).start();
            h.ivCheck.setImageResource(R.drawable.ic_checkbox_blank_circle_white);
        }

        // The title shows the selection count, so selecting three photos shows "3".
        if (adapter.getSelectedCount() > 0) {
            binding.toolbar.setTitle(Integer.toString(adapter.getSelectedCount()));
            binding.toolbar.getMenu().getItem(0).setVisible(true);
        } else {
            binding.toolbar.setTitle(getString(R.string.string_title_galllery));
            binding.toolbar.getMenu().getItem(0).setVisible(false);

        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (itemId == R.id.action_done) {
            // With nothing selected the activity finishes without calling setResult, so the caller
            // gets RESULT_CANCELED.
            if (adapter != null && adapter.getSelectedCount() > 0) {
                Intent resultIntent = new Intent();
                resultIntent.putStringArrayListExtra("PHOTOS", adapter.getSelectedPaths());
                setResult(Activity.RESULT_OK, resultIntent);
            }
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request 102 is handled here. An empty grantResults array means the request was
        // cancelled, and nothing is done.
        if (requestCode == 102 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {

                // After a denial, asks again through PermissionHelper when a rationale is due;
                // otherwise, such as after "don't ask again", it shows the rationale.
                if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoGalleryActivity.this, PermissionHelper.getStoragePermission())) {
                    requestStoragePermission(PermissionHelper.PermissionType.STORAGE);
                } else
                    showPermissionRationale(PermissionHelper.PermissionType.STORAGE);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("URI", captureUri);
        outState.putString("FILENAME", fileName);
    }

    // CLASSES
    public class PhotoItem {

        private Uri uri;
        /**
         * Marks the camera tile, which has no URI.
         */
        private boolean camera = false;
        private boolean selected = false;

        /**
         * Builds the camera tile.
         */
        public PhotoItem() {
            camera = true;
        }

        public PhotoItem(Uri uri) {
            camera = false;
            this.uri = uri;
        }



        public Uri getUri() {
            return uri;
        }

        public String getPath() {
            String path = getUri().toString();
            return path.replace("%20", " ");
        }

        public boolean isCamera() {
            return camera;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Backs the grid with its own copy of the list. Selection state lives in each PhotoItem, and
     * selectedCount is kept in step by toggleSelection.
     */
    public class PhotoAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList photos;
        private DisplayImageOptions imageOptions;
        private int selectedCount = 0;

        public PhotoAdapter(Context context, ArrayList photos) {
            this.context = context;
            // Copies the list but shares the PhotoItem objects with it.
            this.photos = new ArrayList(photos);

            inflater = LayoutInflater.from(context);

            // Thumbnails are cached in memory and on disk and rotated according to EXIF. RGB_565
            // uses 2 bytes per pixel against 4 for ARGB_8888, which halves each decoded bitmap.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(null)
                    .considerExifParams(true)
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)

                    .build();

            // The ImageLoader singleton is set up once per process with the default configuration;
            // later adapters reuse it.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .build();
                ImageLoader.getInstance().init(config);
            }
        }

        /**
         * Flips one item's selection and returns its new state. The camera tile returns false and
         * leaves selectedCount alone. Selecting two photos and then deselecting one leaves
         * selectedCount at 1.
         */
        public boolean toggleSelection(int position) {

            if (((PhotoItem) photos.get(position)).camera)
                return false;

            ((PhotoItem) photos.get(position)).setSelected(!((PhotoItem) photos.get(position)).isSelected());

            if (((PhotoItem) photos.get(position)).isSelected())
                selectedCount++;
            else
                selectedCount--;

            return ((PhotoItem) photos.get(position)).isSelected();
        }

        @Override
        public PhotoItem getItem(int position) {
            return (PhotoItem) photos.get(position);
        }

        public PhotoItem getPhoto(int position) {
            return (PhotoItem) photos.get(position);
        }

        public int getSelectedCount() {
            return selectedCount;
        }

        /**
         * Collects paths in grid order and stops early once selectedCount paths are found.
         */
        public ArrayList getSelectedPaths() {
            ArrayList<String> returnData = new ArrayList();

            for(Object photo : photos) {

                if(!((PhotoItem) photo).isSelected())
                    continue;

                returnData.add(((PhotoItem) photo).getPath());
                if(returnData.size() == selectedCount)
                    break;
            }
            return returnData;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell gets its views cached in a ViewHolder tag; a recycled cell reuses that
            // holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gallery_grid_item, parent, false);
                holder = new ViewHolder();
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoItem cPhoto = (PhotoItem) photos.get(position);

            // The camera tile resets alpha and scale because a recycled cell may have been a
            // selected photo drawn at 0.85 alpha and 0.80 scale.
            if (cPhoto.isCamera()) {
                holder.ivPhoto.setImageResource(R.drawable.ic_photo_camera);
                holder.ivCheck.setVisibility(View.GONE);
                holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
                holder.ivPhoto.setAlpha(1f);
                holder.ivPhoto.setScaleX(1f);
                holder.ivPhoto.setScaleY(1f);
                return convertView;
            }

            ImageLoader.getInstance().displayImage(cPhoto.getPath(), holder.ivPhoto, imageOptions);
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The selected state is drawn from the item, not the view, so cells scrolled off and
            // back show the right state.
            if (cPhoto.isSelected()) {
                holder.ivPhoto.setAlpha(0.85f);
                holder.ivPhoto.setScaleX(0.80f);
                holder.ivPhoto.setScaleY(0.80f);
                holder.ivCheck.setAlpha(1f);
                holder.ivCheck.setImageResource(R.drawable.ic_checkbox_marked_circle_white);
            } else {
                holder.ivPhoto.setAlpha(1f);
                holder.ivPhoto.setScaleX(1f);
                holder.ivPhoto.setScaleY(1f);
                holder.ivCheck.setAlpha(0.75f);
                holder.ivCheck.setImageResource(R.drawable.ic_checkbox_blank_circle_white);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView ivPhoto;
        ImageView ivCheck;
    }
}
