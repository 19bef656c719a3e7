/*
 * Lets the user pick catch photos from the device's image store or take a new one, and returns the
 * chosen locations to the calling activity as a "PHOTOS" string list in the result intent. On a
 * fresh start, onCreate fills a grid from a MediaStore query whose first cell is a camera
 * placeholder, then at once opens a chooser that offers a gallery pick or a camera capture.
 * Tapping the camera cell runs launchCamera, tapping any other cell toggles its selection in
 * GalleryAdapter, and the toolbar menu item returns the selected paths. photoUri, photoFileName
 * and photoFile carry the pending capture target from the launching method to onActivityResult,
 * and photoUri and photoFileName are saved in the instance state so a recreated activity can still
 * finish the capture.
 */
package com.melvenix.fishingpoints.catches

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.melvenix.fishingpoints.R

import util.AndroidVersion
import util.CatchPhotoDirectory
import permissions.StoragePermissions
import imageloader.DisplayImageOptions
import imageloader.ImageLoader
import imageloader.ImageLoaderConfiguration

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The activity is its own grid item listener and toolbar menu listener, so onItemClick and
 * onMenuItemClick below receive those events.
 */
class PhotoGalleryActivity2 : CatchBaseActivity(), AdapterView.OnItemClickListener, Toolbar.OnMenuItemClickListener {
    private var gridView: GridView? = null
    private var emptyView: TextView? = null
    private var adapter: GalleryAdapter? = null
    private var toolbar: Toolbar? = null

    /**
     * Where the camera was told to write the photo. It is read back in onActivityResult and
     * restored from the "URI" key after recreation.
     */
    private var photoUri: Uri? = null
    /**
     * "FP_" plus a timestamp, without extension. It is saved as "FILENAME" so onCreate can rebuild
     * photoFile.
     */
    private var photoFileName: String? = null
    /**
     * The file behind the capture. scanMediaFile does nothing while it is null, and the Android Q
     * branch of launchCamera sets it to null.
     */
    private var photoFile: File? = null


    /**
     * Only builds the path: for name "FP_<timestamp>" and extension ".jpg" it returns "<photo
     * directory>/FP_<timestamp>.jpg" without creating the file. CatchPhotoDirectory.prepare() is
     * called before directoryPath() is read.
     */
    private fun createPhotoFile(name: String, extension: String): File {
        CatchPhotoDirectory.prepare()

        val directory = CatchPhotoDirectory()
        val path = File(directory.directoryPath())

        // Make sure the path directory exists.
        if (!path.exists()) {
            // it does not exist, so create it.
            path.mkdir()
        }

        return File(path, name + extension)
    }

    /**
     * Builds a chooser whose main target is the camera capture, with the gallery pick as an extra
     * initial intent. The gallery intent is added first and the camera intent last, so
     * removeAt(size - 1) takes the camera when it exists. If the photo file could not be made,
     * only the gallery intent is in the list; it then becomes the main target with an empty extras
     * array. Because the gallery intent is always added, the size check passes and the final
     * non-null assertion holds.
     */
    private fun createCameraIntent(): Intent {
        val intents = ArrayList<Intent>()
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Lets the picker return several images, which arrive in clipData and are handled in
        // onActivityResult.
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intents.add(galleryIntent)

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var file: File? = null
        try {
            // The name has second resolution, so two names made within the same second are equal.
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
            photoFileName = "FP_" + dateFormat.format(Date())

            file = createPhotoFile(photoFileName!!, ".jpg")
            // Removes any earlier file with this name so the camera writes a new one. If
            // createPhotoFile throws, file stays null and no camera intent is added.
            file.delete()
        } catch (e: Exception) {
        }

        if (file != null) {
            val outputUri: Uri

            // From Android 7 on a file:// Uri can't be handed to another app, so a content:// Uri from FileProvider is used.
            if (AndroidVersion.isAtLeastN()) {
                // FileProvider.getUriForFile needs this authority to match a provider declared in
                // the app manifest. The write grant lets the camera app write through the content
                // Uri.
                outputUri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", file)
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                photoUri = FileProvider.getUriForFile(this@PhotoGalleryActivity2, "com.melvenix.fishingpoints.provider", file)
                photoFile = file
            } else {
                // Below Android 7 the plain file Uri is passed to the camera and also kept as
                // photoUri.
                outputUri = Uri.fromFile(file)
                photoUri = outputUri
                photoFile = file
            }

            // Add extra to the intent that specifies the location where the image should be saved.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)

            // The camera intent is offered only when a target file path was obtained.
            intents.add(cameraIntent)
        }

        var chooserIntent: Intent? = null
        if (intents.size > 0) {
            // An empty chooser title is not possible here because the string resource is read each
            // time the chooser is built.
            chooserIntent = Intent.createChooser(intents.removeAt(intents.size - 1), getString(R.string.string_catch_photo_take))
            chooserIntent!!.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
        }

        return chooserIntent!!
    }

    /**
     * Asks the media scanner to index photoFile's absolute path, so the new photo shows up in
     * MediaStore queries such as loadGalleryImages. Scanning runs asynchronously and the
     * completion callback does nothing. It returns early when photoFile is null, which is the
     * state after an Android Q and later capture, where the photo already has a MediaStore row.
     */
    private fun scanMediaFile(photoUri: Uri) {
        if (photoFile == null)
            return

        val photoURI = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile!!)

        photoFile?.let {
            MediaScannerConnection.scanFile(
                    this,
                    arrayOf(it.absolutePath),
                    null
            ) { path, uri -> }
        }
    }

    /**
     * Acts only when the device reports any camera. Without storage access it requests permissions
     * with code 103 and returns, so the camera is not started on that tap;
     * onRequestPermissionsResult only forwards to super.
     */
    private fun launchCamera() {
        // detects camera
        val pm = packageManager
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

            if (!StoragePermissions.hasAccess(this)) {
                ActivityCompat.requestPermissions(this, arrayOf(StoragePermissions.storagePermission(), "android.permission.WRITE_EXTERNAL_STORAGE"), 103)
                return
            }

            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            var file: File? = null
            try {
                val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
                photoFileName = "FP_" + dateFormat.format(Date())

                file = createPhotoFile(photoFileName!!, ".jpg")
                file.delete()
            } catch (e: Exception) {
            }

            if (file != null) {
                val outputUri: Uri?

                if (AndroidVersion.isAtLeastQ()) {
                    FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", file)
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                    photoUri = FileProvider.getUriForFile(this@PhotoGalleryActivity2, "com.melvenix.fishingpoints.provider", file)
                    // With photoFile null, scanMediaFile skips this capture.
                    photoFile = null


                    val photoDetails = ContentValues()
                    photoDetails.put(MediaStore.Images.Media.TITLE, file.name)
                    photoDetails.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Fishing Points Catch Photos")
                    photoDetails.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    photoDetails.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                    photoDetails.put(MediaStore.Images.Media.IS_PENDING, true)

                    // insert can return null. photoUri and outputUri are then null, and
                    // EXTRA_OUTPUT is set to null.
                    photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoDetails)

                    photoUri?.let {

                        try {
                            // The pending flag is cleared right after the insert, before the
                            // camera has written anything, so the row is visible from that point
                            // on. Failures of this update are ignored.
                            photoDetails.put(MediaStore.Images.Media.IS_PENDING, false)
                            contentResolver.update(it, photoDetails, null, null)
                        } catch (e: Exception) {
                        }
                    }
                    outputUri = photoUri

                } else if (AndroidVersion.isAtLeastN()) {
                    // need to use FileProvider for Android Nougat & higher
                    outputUri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", file)
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                    photoUri = FileProvider.getUriForFile(this@PhotoGalleryActivity2, "com.melvenix.fishingpoints.provider", file)
                    photoFile = file

                } else {
                    outputUri = Uri.fromFile(file)
                    photoUri = outputUri
                    photoFile = file
                }

                // Add extra to the intent that specifies the location where the image should be saved.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)


                // The result comes back in onActivityResult with CAMERA_REQUEST_CODE (1).
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
            }
        }
    }

    /**
     * Queries the DATA and _ID columns of every external image, newest first by DATE_TAKEN. The
     * list starts with a camera placeholder at index 0. For three images the list has size 4, with
     * the images at positions 1 to 3. A null cursor makes the assertion throw.
     */
    fun loadGalleryImages(context: Context): ArrayList<PhotoItem> {
        var photos: ArrayList<PhotoItem>
        val proj = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID)
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC")

        photos = ArrayList<PhotoItem>(cursor!!.count + 1)
        var photo: PhotoItem

        // the first item opens the camera
        photo = PhotoItem()
        photos.add(photo)

        if (cursor.moveToFirst()) {
            val col = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            do {
                val path = "file://" + cursor.getString(col)
                photo = PhotoItem(Uri.parse(path))
                photos.add(photo)
            } while (cursor.moveToNext())
        }

        // The cursor is closed only on this normal path. An exception thrown between the query and
        // here would skip the close.
        cursor.close()
        return photos
    }

    /**
     * Replaces the adapter with a new one built from a fresh query, so all selections and the
     * selected count start again from zero.
     */
    fun updateGridView() {
        adapter = GalleryAdapter(this, loadGalleryImages(this))
        gridView!!.setAdapter(adapter)

        if (adapter!!.getCount() == 0) {
            gridView!!.setVisibility(View.GONE)
            emptyView!!.setVisibility(View.VISIBLE)
        } else {
            emptyView!!.setVisibility(View.GONE)
            gridView!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * A successful CAMERA_REQUEST_CODE result with a known photoUri, or the chooser's 100 (picked
     * photos, or a photo taken through it), is handed back to the caller. Other request codes go
     * straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (Activity.RESULT_OK == resultCode) {
            // A picker result carries several images in clipData or one in data. Each Uri's text
            // goes through PhotoItem.path, which turns "%20" into spaces.
            if (100 == requestCode && (data?.clipData != null || data?.data != null)) {
                var photos = ArrayList<String>()
                val clip = data!!.clipData
                if (clip != null) {
                    for (i in 0 until clip.itemCount) photos.add(PhotoItem(clip.getItemAt(i).uri).path)
                } else {
                    photos.add(PhotoItem(data.data).path)
                }
                var returnIntent = Intent()
                returnIntent.putStringArrayListExtra("PHOTOS", photos)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            } else if (CAMERA_REQUEST_CODE == requestCode || 100 == requestCode) {
                if (null != photoUri) {
                    // Notifies observers of that Uri that its content changed before the result is
                    // returned.
                    this@PhotoGalleryActivity2.getContentResolver().notifyChange(photoUri!!, null)
                    try {
                        var photos  = ArrayList<String>()
                        var photo = PhotoItem(photoUri).path
                        photos.add(photo)
                        var returnIntent = Intent()
                        returnIntent.putStringArrayListExtra("PHOTOS", photos)
                        returnIntent.putExtra("TAKE_PHOTO", true)
                        setResult(Activity.RESULT_OK, returnIntent)

                        // The result is set before scanning and finishing. If anything here
                        // throws, the stack trace is printed and the activity stays open.
                        scanMediaFile(photoUri!!)

                        finish()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        } else if (CAMERA_REQUEST_CODE == requestCode && null != photoUri && AndroidVersion.isAtLeastQ()) {
            // The capture did not complete, so the MediaStore row inserted for it is removed.
            contentResolver.delete(photoUri!!, null, null)
            // Cleared so a later onSaveInstanceState does not store the Uri of the deleted row.
            photoUri = null
        }

        // Every result, handled here or not, is also passed to super.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Order matters: the views are bound first, then any pending capture state is restored, then
     * the grid is filled, and only then is the chooser launched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gallery)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        emptyView = findViewById<View>(R.id.tvEmpty) as TextView

        // set toolbar
        if (toolbar != null) {
            (toolbar as Toolbar).setNavigationIcon(resources.getDrawable(R.drawable.ic_close_white))

            (toolbar as Toolbar).inflateMenu(R.menu.menu_photos)
            (toolbar as Toolbar).setOnMenuItemClickListener(this)
            (toolbar as Toolbar).title = getString(R.string.string_catches_select_photos)
            (toolbar as Toolbar).setNavigationOnClickListener { finish() }
        }

        gridView = findViewById<View>(R.id.gvPhotos) as GridView
        gridView!!.setOnItemClickListener(this)


        // After recreation photoFile is rebuilt whenever a name was saved, on any Android version.
        // createPhotoFile only builds the path and does not recreate the file.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("URI")
            photoFileName = savedInstanceState.getString("FILENAME")

            try {
                if (photoFileName != null)
                    photoFile = createPhotoFile(photoFileName!!, ".jpg")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        updateGridView()

        val taketPhotoIntent = if (savedInstanceState == null) createCameraIntent() else null
        if (taketPhotoIntent != null)
            // The chooser is started only on a fresh onCreate, not on recreation after a
            // configuration change.
            startActivityForResult(taketPhotoIntent, 100)

    }

    /**
     * The camera cell starts launchCamera. Any other cell is toggled in the adapter and animated
     * in place through a throwaway ViewHolder built from v. The end values (alpha 0.85 and scale
     * 0.8 when selected) match the ones getView sets, so a later rebind looks the same.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, v: View, position: Int, l: Long) {
        val adapter = adapter

        if (adapter!!.getPhoto(position).isCamera()) {
            // launch camera activity
            launchCamera()
            return
        }

        val selected = adapter.toggleSelection(position)
        val viewHolder = ViewHolder()
        viewHolder.setImageView(v.findViewById<View>(R.id.ivPhoto) as ImageView)
        viewHolder.setSelectedImageView(v.findViewById<View>(R.id.ivPhotoSelected) as ImageView)

        if (selected) {
            viewHolder.getImageView()!!.animate().alpha(0.85f).scaleX(0.8f).scaleY(0.8f).setDuration(200).start()
            viewHolder.getSelectedImageView()!!.animate().alpha(1.0f).setDuration(200).start()
            viewHolder.getSelectedImageView()!!.setImageResource(R.drawable.ic_checkbox_marked_circle_blue_shadow)
        } else {
            viewHolder.getImageView()!!.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
            viewHolder.getSelectedImageView()!!.animate().alpha(0.75f).setDuration(200).start()
            viewHolder.getSelectedImageView()!!.setImageResource(R.drawable.ic_checkbox_blank_circle_outline_white_shadow)
        }

        // With two photos selected the title reads "2" and menu item 0 is shown. At zero the title
        // is reset and the item is hidden.
        if (adapter.getSelectedCount() > 0) {
            toolbar!!.title = Integer.toString(adapter.getSelectedCount())
            toolbar!!.menu.getItem(0).isVisible = true
        } else {
            toolbar!!.title = getString(R.string.string_catches_select_photos)
            toolbar!!.menu.getItem(0).isVisible = false
        }
    }

    /**
     * Any menu item ends the activity. A result intent is set only when photos are selected;
     * otherwise the activity finishes with the default result, RESULT_CANCELED.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val adapter = adapter
        if (adapter != null) {
            if (adapter.getSelectedCount() > 0) {
                val returnIntent = Intent()
                returnIntent.putStringArrayListExtra("PHOTOS", adapter.getSelectedPaths())
                setResult(Activity.RESULT_OK, returnIntent)
            }
        }

        finish()
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * photoFile is not saved; onCreate rebuilds it from the saved file name.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("URI", photoUri)
        outState.putString("FILENAME", photoFileName)
    }

    /**
     * The no-argument constructor makes the camera placeholder with a null uri. The Uri
     * constructor makes a normal, unselected photo.
     */
    inner class PhotoItem {
        private var uri: Uri? = null
        private var selected: Boolean = false
        private var camera: Boolean = false

        constructor() {
            camera = true
            selected = false
        }

        constructor(uri: Uri?) {
            this.uri = uri
            selected = false
        }

        val path: String
            get() = uri.toString().replace("%20", " ")

        fun isCamera(): Boolean =
                camera

        var isSelected: Boolean
            get() = selected
            set(selected) {
                this.selected = selected
            }
    }

    /**
     * Holds its own copy of the items. selectedCount is kept in step by toggleSelection so the
     * count needs no scan. The shared ImageLoader is initialised on first use only.
     */
    inner class GalleryAdapter(private val context: Context, images: ArrayList<PhotoItem>) : BaseAdapter() {

        private val inflater: LayoutInflater
        private val displayOptions: DisplayImageOptions
        private var images: ArrayList<PhotoItem>? = null
        private var selectedCount: Int = 0

        init {
            this.images = ArrayList(images)
            inflater = LayoutInflater.from(context)
            selectedCount = 0

            // RGB_565 stores two bytes per pixel, half of ARGB_8888. EXIF orientation is applied,
            // and a recycled cell is cleared before its new image loads.
            displayOptions = DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).displayer(null)
                    .considerExifParams(true).resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build()

            if (!ImageLoader.getInstance().isInited) {
                val config = ImageLoaderConfiguration.Builder(context).build()
                ImageLoader.getInstance().init(config)
            }
        }

        /**
         * Returns the new selected state and adjusts selectedCount by one. The camera placeholder
         * is never selected and returns false unchanged.
         */
        fun toggleSelection(position: Int): Boolean {
            if (images!![position].isCamera())
                return false

            images!![position].isSelected = !images!![position].isSelected
            if (images!![position].isSelected) {
                selectedCount++
            } else {
                selectedCount--
            }

            return images!![position].isSelected
        }

        override fun getItem(position: Int): PhotoItem {
            return images!![position]
        }

        /**
         * Every position reports id 0.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getCount(): Int {
            return images!!.size
        }

        fun getSelectedCount(): Int {
            return selectedCount
        }

        /**
         * Collects paths in grid order and stops once selectedCount of them are found. With
         * selections at positions 3 and 7 and a count of 2, the loop ends at position 7.
         */
        fun getSelectedPaths(): ArrayList<String> {
            var selectedPhotos: ArrayList<String>
            selectedPhotos = ArrayList()
            var selected = 0

            for (photoItem in images!!) {
                if (photoItem.isSelected) {
                    selectedPhotos.add(photoItem.path)
                    selected++
                    if (selected == selectedCount)
                        break
                }
            }

            return selectedPhotos
        }

        fun getPhoto(position: Int): PhotoItem {
            return images!![position]
        }

        /**
         * Recycles cells through the ViewHolder stored in the view's tag. Both branches set every
         * visual property, because a recycled view may still carry the other kind of cell's scale,
         * alpha or checkbox.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView

            var viewHolder: ViewHolder
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photo_item_gallery, parent, false)
                viewHolder = ViewHolder()
                viewHolder.setImageView(convertView!!.findViewById<View>(R.id.ivPhoto) as ImageView)
                viewHolder.setSelectedImageView(convertView!!.findViewById<View>(R.id.ivPhotoSelected) as ImageView)
                convertView!!.tag = viewHolder
            } else {
                viewHolder = convertView!!.tag as ViewHolder
            }

            val item = images!![position]
            if (item.isCamera()) {
                viewHolder.getImageView()!!.setImageResource(R.drawable.ic_camera_plus_blue_big)
                viewHolder.getSelectedImageView()!!.visibility = View.GONE
                viewHolder.getImageView()!!.scaleType = ImageView.ScaleType.CENTER
                viewHolder.getImageView()!!.alpha = 1.0f
                viewHolder.getImageView()!!.scaleX = 1.0f
                viewHolder.getImageView()!!.scaleY = 1.0f
            } else {
                // Loads the image asynchronously from the path string into the cell, using the
                // adapter's cache and decode options.
                ImageLoader.getInstance().displayImage(item.path, viewHolder.getImageView(), displayOptions)
                viewHolder.getSelectedImageView()!!.visibility = View.VISIBLE
                viewHolder.getImageView()!!.scaleType = ImageView.ScaleType.CENTER_CROP

                if (item.isSelected) {
                    viewHolder.getImageView()!!.alpha = 0.85f
                    viewHolder.getImageView()!!.scaleX = 0.8f
                    viewHolder.getImageView()!!.scaleY = 0.8f
                    viewHolder.getSelectedImageView()!!.alpha = 1.0f
                    viewHolder.getSelectedImageView()!!.setImageResource(R.drawable.ic_checkbox_marked_circle_blue_shadow)
                } else {
                    viewHolder.getImageView()!!.alpha = 1.0f
                    viewHolder.getImageView()!!.scaleX = 1.0f
                    viewHolder.getImageView()!!.scaleY = 1.0f
                    viewHolder.getSelectedImageView()!!.alpha = 0.75f
                    viewHolder.getSelectedImageView()!!.setImageResource(R.drawable.ic_checkbox_blank_circle_outline_white_shadow)
                }
            }

            return convertView!!
        }
    }

    /**
     * Holds the photo and checkbox image views of one grid cell. getView stores it as the cell's
     * tag so it can be reused.
     */
    class ViewHolder {
        private var imageView: ImageView? = null
        private var selectedImageView: ImageView? = null

        fun getImageView(): ImageView? {
            return imageView
        }

        fun setImageView(imageView: ImageView?) {
            this.imageView = imageView
        }

        fun getSelectedImageView(): ImageView? {
            return selectedImageView
        }

        fun setSelectedImageView(selectedImageView: ImageView?) {
            this.selectedImageView = selectedImageView
        }
    }

    companion object {
        /**
         * Kept apart from the chooser's request code 100 and the permission request code 103 so
         * onActivityResult can tell the sources apart.
         */
        private val CAMERA_REQUEST_CODE = 1
    }
}
