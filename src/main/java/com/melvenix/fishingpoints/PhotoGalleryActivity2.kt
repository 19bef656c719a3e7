/*
 * Lets the user pick photos, either through a system chooser opened at start or from an in-app
 * grid of device images with a camera tile first, and returns the picks to the caller as a string
 * list under "PHOTOS". onCreate loads the grid from MediaStore and, on a fresh start, opens the
 * chooser with request code 100. The camera tile calls launchCamera with request code 1. Both
 * capture paths store their target in photoUri, photoFile and photoFileName, which
 * onActivityResult reads when the camera returns and onSaveInstanceState keeps across recreation.
 * Grid selections live in PhotoAdapter, and the toolbar menu sends them back.
 */
package com.melvenix.fishingpoints

import android.Manifest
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

import com.google.android.gms.analytics.HitBuilders

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import unnamed.PermissionHelper
import utils.ApiLevels
import utils.StorageHelper

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The activity is its own grid click and toolbar menu listener, so onItemClick and onMenuItemClick
 * below receive those events directly.
 */
class PhotoGalleryActivity2 : BaseActivity(), AdapterView.OnItemClickListener, Toolbar.OnMenuItemClickListener {
    private lateinit var gridView: GridView
    private lateinit var emptyView: TextView
    private var adapter: PhotoAdapter? = null

    private var toolbar: Toolbar? = null

    /**
     * Capture target shared between the launch methods and onActivityResult. It is a FileProvider
     * or file URI for the app's own directory, or on scoped storage a MediaStore row URI.
     * onSaveInstanceState stores it under "URI".
     */
    private var photoUri: Uri? = null
    private var photoFile: File? = null
    /**
     * Timestamp name in the form FP_yyyyMMdd_HHmmss, without extension. It is saved instead of the
     * File so that onCreate can rebuild photoFile through createImageFile.
     */
    private var photoFileName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        val inst = this
        // Reports a screen view to the app's analytics tracker on every creation, recreations
        // included.
        val t = (application as AppClass).getTracker(AppClass.TrackerId.APP_TRACKER)
        t.setScreenName("Photo Gallery Pick")
        t.send(HitBuilders.ScreenViewBuilder().build())

        toolbar = findViewById(R.id.toolbarActionBar)
        emptyView = findViewById(R.id.txtDetailsMain)

        val tb = toolbar
        if (tb != null) {
            tb.navigationIcon = resources.getDrawable(R.drawable.ic_toolbar_back)
            tb.inflateMenu(R.menu.menu_gallery)
            tb.setOnMenuItemClickListener(this)
            tb.title = getString(R.string.photopicker_title)
            tb.setNavigationOnClickListener { inst.onNavigationClick(inst, it) }
        }

        gridView = findViewById(R.id.gridviewMain)
        gridView.onItemClickListener = this

        // Restores the capture target so that a camera result arriving after recreation still
        // finds photoUri and photoFile. A failure to rebuild the file is only logged and leaves
        // photoFile null.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("URI")
            photoFileName = savedInstanceState.getString("FILENAME")
            if (photoFileName != null) {
                try {
                    photoFile = createImageFile(photoFileName!!, ".jpg")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The grid is filled before the chooser opens. Cancelling the chooser matches no branch in
        // onActivityResult, so the user lands on this grid.
        loadGrid()

        // Only on a fresh start: a recreation keeps the restored capture target above.
        val galleryIntent = if (savedInstanceState == null) buildPickerIntent() else null
        if (galleryIntent != null) {
            startActivityForResult(galleryIntent, 100)
        }
    }

    /**
     * Build picker chooser intent with camera and gallery options.
     */
    private fun buildPickerIntent(): Intent? {
        val targetedIntents = ArrayList<Intent>()

        val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // EXTRA_ALLOW_MULTIPLE lets the picker return several images in clipData, which
        // onActivityResult reads item by item.
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        targetedIntents.add(gallery)

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null

        // createImageFile only builds the path, and delete removes a leftover file with the same
        // timestamp name. Any failure leaves photoFile null, and the chooser then offers the
        // gallery alone.
        try {
            var photoSideFileName = "FP_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            photoFileName = photoSideFileName
            photoFile = createImageFile(photoSideFileName, ".jpg")
            photoFile.delete()
        } catch (e: Exception) {
        }

        if (photoFile != null) {
            // A FileProvider content URI needs the write grant flag so that the camera app can
            // write into the app's file. Older API levels get a plain file URI instead.
            val photoUri = if (ApiLevels.hasFileProviderSupport()) {
                val uri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile)
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                this.photoUri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile)
                this.photoFile = photoFile
                uri
            } else {
                val uri = Uri.fromFile(photoFile)
                this.photoUri = uri
                this.photoFile = photoFile
                uri
            }

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            targetedIntents.add(captureIntent)
        }

        var chooser: Intent? = null

        if (targetedIntents.isNotEmpty()) {
            // The last list entry becomes the chooser's main target and the rest become initial
            // intents. Example: with both present, the capture intent is the target and the
            // gallery intent is the single initial intent. If capture setup failed, the gallery
            // intent is the target and the initial array is empty.
            chooser = Intent.createChooser(targetedIntents.removeAt(targetedIntents.size - 1), getString(R.string.photopicker_dialog))
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toTypedArray<Parcelable>())
        }

        return chooser
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is used by launchCamera and 100 by the chooser opened in onCreate. Other
        // results go straight to super.
        if (resultCode == RESULT_OK && requestCode == 100 && (data?.clipData != null || data?.data != null)) {
            // Gallery picks: several items arrive in clipData and a single one in data. Each URI
            // string becomes a path with %20 turned into spaces.
            val picked = data!!
            val extras = ArrayList<String>()
            val clip = picked.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) extras.add(PhotoItem(clip.getItemAt(i).uri).path)
            } else {
                extras.add(PhotoItem(picked.data).path)
            }
            val intent = Intent()
            intent.putStringArrayListExtra("PHOTOS", extras)
            setResult(RESULT_OK, intent)
            finish()
        } else if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 100)) {
            if (photoUri != null) {
                // notifyChange tells observers of the capture URI that its content changed.
                contentResolver.notifyChange(photoUri!!, null)

                try {
                    val extras = ArrayList<String>()
                    PhotoItem(photoUri).path.also { extras.add(it) }

                    val intent = Intent()
                    intent.putStringArrayListExtra("PHOTOS", extras)
                    intent.putExtra("TAKE_PHOTO", true)
                    setResult(RESULT_OK, intent)

                    // scanFile runs after setResult. When photoFile is null, as on scoped storage,
                    // it does nothing.
                    scanFile(photoUri!!)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == 1 && resultCode != RESULT_OK && photoUri != null && ApiLevels.hasScopedStorage()) {
            // The capture did not complete, so the MediaStore row inserted for it is removed.
            contentResolver.delete(photoUri!!, null, null)
            photoUri = null
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Any toolbar menu item ends the activity. A result with the selected paths is set only when
     * at least one photo is selected.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val currentAdapter = adapter
        if (currentAdapter != null && currentAdapter.selectedCount > 0) {
            val intent = Intent().apply {
                putStringArrayListExtra("PHOTOS", currentAdapter.selectedPaths())
            }
            setResult(RESULT_OK, intent)
        }

        finish()
        return true
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Position 0 holds the camera tile that loadPhotos adds first, so a tap there opens the
        // camera instead of toggling a selection.
        val currentAdapter = adapter!!

        if (currentAdapter.getPhoto(position).isCamera) {
            launchCamera()
            return
        }

        val selected = currentAdapter.toggleSelection(position)
        // The holder is built from the tapped view's children rather than its tag. The animation
        // targets equal the static values getView sets, so a cell redrawn later shows the same
        // state.
        val holder = ViewHolder().apply {
            photoView = view.findViewById(R.id.imgPhotoThumb)
            badgeView = view.findViewById(R.id.imgPhotoSelect)
        }

        if (selected) {
            holder.photoView.animate()
                .alpha(0.85f)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(200)
                .start()
            holder.badgeView.animate()
                .alpha(1f)
                .setDuration(200)
                .start()
            holder.badgeView.setImageResource(R.drawable.photo_select_pick)
        } else {
            holder.photoView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .start()
            holder.badgeView.animate()
                .alpha(0.75f)
                .setDuration(200)
                .start()
            holder.badgeView.setImageResource(R.drawable.photo_add)
        }

        // Example: after three photos are selected, the title reads 3 and the first menu item is
        // shown. Back at zero, the picker title returns and the item is hidden again.
        if (currentAdapter.selectedCount > 0) {
            toolbar!!.title = currentAdapter.selectedCount.toString()
            toolbar!!.menu.getItem(0).isVisible = true
        } else {
            val tb = toolbar!!
            tb.title = getString(R.string.photopicker_title)
            tb.menu.getItem(0).isVisible = false
        }
    }

    /**
     * Only delegates. launchCamera returns right after asking for permissions, so the camera opens
     * only on a later tap of the camera tile.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun onNavigationClick(activity: PhotoGalleryActivity2, view: View) {
        activity.finish()
    }

    private fun launchCamera() {
        // A device without any camera feature ignores the tap.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // When storage permission is missing, the camera and storage write permissions are
            // requested under code 103 and nothing is launched.
            if (!PermissionHelper.hasStoragePermission(this)) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(PermissionHelper.getCameraPermission(), Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_TAKE_PHOTO_PERMISSIONS
                )
                return
            }

            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            var photoFile: File? = null

            try {
                var photoSideFileName = "FP_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                photoFileName = photoSideFileName
                photoFile = createImageFile(photoSideFileName, ".jpg")
                photoFile.delete()
            } catch (e: Exception) {
            }

            if (photoFile != null) {
                // On scoped storage the capture target is a MediaStore row under Pictures/Fishing
                // Points Catch Photos. photoUri is overwritten with that row's URI.
                val photoUri = if (ApiLevels.hasScopedStorage()) {
                    FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile)
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    this.photoUri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile)
                    // The camera writes to the row, not to this file, so scanFile has nothing to scan.
                    this.photoFile = null

                    // The row is inserted with IS_PENDING set and then updated to not pending
                    // right away, and update failures are ignored. photoUri ends as the inserted
                    // row's URI, or null if insert returns null.
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.TITLE, photoFile.name)
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + File.separator + "Fishing Points Catch Photos"
                        )
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                        put(MediaStore.Images.Media.IS_PENDING, true)
                    }

                    this.photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    if (this.photoUri != null) {
                        try {
                            values.put(MediaStore.Images.Media.IS_PENDING, false)
                            contentResolver.update(this.photoUri!!, values, null, null)
                        } catch (e: Exception) {
                        }
                    }
                    this.photoUri
                } else if (ApiLevels.hasFileProviderSupport()) {
                    val uri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile)
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    this.photoUri = FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", photoFile)
                    this.photoFile = photoFile
                    uri
                } else {
                    val uri = Uri.fromFile(photoFile)
                    this.photoUri = uri
                    this.photoFile = photoFile
                    uri
                }

                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                // Code 1 routes a successful return to the capture branch of onActivityResult. On
                // scoped storage, a cancelled one goes to the row deletion.
                startActivityForResult(captureIntent, 1)
            }
        }
    }

    /**
     * Keeps only the URI and the file name; onCreate rebuilds photoFile from the name.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("URI", photoUri)
        outState.putString("FILENAME", photoFileName)
    }

    /**
     * Builds a new adapter on each call, so any selection and selectedCount start over.
     */
    fun loadGrid() {
        val photos = loadPhotos(this)
        adapter = PhotoAdapter(this, photos)
        gridView.adapter = adapter

        if (adapter!!.count == 0) {
            gridView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
            gridView.visibility = View.VISIBLE
        }
    }

    /**
     * Queries every external image, newest DATE_TAKEN first. It returns a list whose first entry
     * is the camera tile, followed by one item per row, each holding a file URI built from the
     * DATA column path.
     */
    fun loadPhotos(context: Context): ArrayList<PhotoItem> {
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID)
        val orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC"
        val cursor = context.contentResolver
            .query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                null,
                null,
                orderBy
            )!!

        // Capacity is the row count plus one for the camera tile.
        val piList = ArrayList<PhotoItem>(cursor.count + 1)
        piList.add(PhotoItem())

        if (cursor.moveToFirst()) {
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            do {
                val uri = Uri.parse("file://" + cursor.getString(dataColumn))
                piList.add(PhotoItem(uri))
            } while (cursor.moveToNext())
        }

        cursor.close()
        return piList
    }

    /**
     * Returns a File in the StorageHelper directory without creating it on disk. mkdir makes only
     * the last directory level.
     */
    private fun createImageFile(fileName: String, imageFileExtension: String): File {
        StorageHelper.ensureDirectory()
        var helper = StorageHelper()

        val pictureSideDir = File(helper.getDirectoryPath())
        if (!pictureSideDir.exists()) {
            pictureSideDir.mkdir()
        }

        return File(pictureSideDir, fileName + imageFileExtension)
    }

    /**
     * Adds the captured JPEG to the media index by its absolute path so that galleries list it. It
     * returns at once when photoFile is null, and the scan callback is ignored.
     */
    private fun scanFile(uri: Uri) {
        val tempFile = photoFile ?: return
        FileProvider.getUriForFile(this, "com.melvenix.fishingpoints.provider", tempFile)

        MediaScannerConnection.scanFile(
            this,
            arrayOf(tempFile.absolutePath),
            null
        ) { _, _ -> }
    }

    /**
     * A grid entry: the no-argument constructor makes the camera tile, and the other wraps a photo
     * URI. Selection is changed only through PhotoAdapter.toggleSelection.
     */
    inner class PhotoItem {
        private var uri: Uri? = null
        private var selected = false
        private var camera = false

        val isCamera: Boolean
            get() = camera

        constructor() {
            camera = true
        }

        constructor(uri: Uri?) {
            this.uri = uri
        }

        val path: String
            get() = java.lang.String.valueOf(uri).replace("%20", " ")

        fun isSelected(): Boolean {
            return selected
        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
        }
    }

    /**
     * Holds the two image views of one grid cell; getView stores it in the cell's tag for reuse.
     */
    class ViewHolder {
        lateinit var photoView: ImageView
        lateinit var badgeView: ImageView
    }

    /**
     * Copies the list it receives, so later changes to the caller's list do not reach the grid.
     */
    inner class PhotoAdapter(private val context: Context, images: ArrayList<PhotoItem>) : BaseAdapter() {
        private val items: ArrayList<PhotoItem> = ArrayList(images)
        private val inflater: LayoutInflater
        private val displayOptions: DisplayImageOptions
        /**
         * Count of selected photos. Only toggleSelection changes it, and selectedPaths uses it to
         * stop early.
         */
        var selectedCount: Int = 0
            private set

        init {
            inflater = LayoutInflater.from(context)

            // RGB_565 uses two bytes per pixel instead of four. resetViewBeforeLoading clears a
            // recycled cell's old image before the new one loads.
            displayOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(null)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

            // The shared ImageLoader is set up once with default settings, and later adapters
            // reuse it.
            if (!ImageLoader.getInstance().isInited) {
                val config = ImageLoaderConfiguration.Builder(context).build()
                ImageLoader.getInstance().init(config)
            }
        }

        /**
         * Flips the photo's selection, keeps selectedCount in step and returns the new state. The
         * camera tile is never selectable and returns false.
         */
        fun toggleSelection(position: Int): Boolean {
            if (getPhoto(position).isCamera) return false

            getPhoto(position).setSelected(!getPhoto(position).isSelected())
            if (getPhoto(position).isSelected()) {
                selectedCount += 1
            } else {
                selectedCount -= 1
            }
            return getPhoto(position).isSelected()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): PhotoItem {
            return getPhoto(position)
        }

        fun getPhoto(position: Int): PhotoItem {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Every visual property is set in both branches because recycled cells keep the alpha,
         * scale and badge of whatever they last showed.
         */
        override fun getView(position: Int, reusableView: View?, parent: ViewGroup?): View {
            val viewToInflate: View
            val holder: ViewHolder

            if (reusableView == null) {
                viewToInflate = inflater.inflate(R.layout.item_gallery, parent, false)
                holder = ViewHolder()
                holder.photoView = viewToInflate.findViewById(R.id.imgPhotoThumb) as ImageView
                holder.badgeView = viewToInflate.findViewById(R.id.imgPhotoSelect) as ImageView
                viewToInflate.tag = holder
            } else {
                viewToInflate = reusableView
                holder = viewToInflate.tag as ViewHolder
            }

            val photo = getItem(position)

            if (photo.isCamera) {
                holder.photoView.setImageResource(R.drawable.photo_camera)
                holder.badgeView.visibility = View.GONE
                holder.photoView.scaleType = ImageView.ScaleType.CENTER
                holder.photoView.alpha = 1f
                holder.photoView.scaleX = 1f
                holder.photoView.scaleY = 1f
            } else {
                ImageLoader.getInstance().displayImage(photo.path, holder.photoView, displayOptions)
                holder.badgeView.visibility = View.VISIBLE
                holder.photoView.scaleType = ImageView.ScaleType.CENTER_CROP

                if (photo.isSelected()) {
                    holder.photoView.alpha = 0.85f
                    holder.photoView.scaleX = 0.8f
                    holder.photoView.scaleY = 0.8f
                    holder.badgeView.alpha = 1f
                    holder.badgeView.setImageResource(R.drawable.photo_select_pick)
                } else {
                    holder.photoView.alpha = 1f
                    holder.photoView.scaleX = 1f
                    holder.photoView.scaleY = 1f
                    holder.badgeView.alpha = 0.75f
                    holder.badgeView.setImageResource(R.drawable.photo_add)
                }
            }

            return viewToInflate
        }

        /**
         * Collects selected paths in grid order, which is newest first. It stops once it holds as
         * many as selectedCount.
         */
        fun selectedPaths(): ArrayList<String> {
            val list = ArrayList<String>()
            for (photo in items) {
                if (!photo.isSelected()) continue
                list.add(photo.path)
                if (list.size == selectedCount) break
            }
            return list
        }
    }

    companion object {
        /**
         * Request code for the camera and storage permission request made in launchCamera.
         */
        private const val REQUEST_TAKE_PHOTO_PERMISSIONS = 103
    }
}
