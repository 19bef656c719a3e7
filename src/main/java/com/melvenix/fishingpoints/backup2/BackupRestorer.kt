/*
 * Restores a signed-in user's cloud backup from Firebase Storage into the local database, the
 * device's public Pictures folder and the app settings. restoreBackup drives the work in stages:
 * it downloads and parses the backup index, then downloads photos of enabled catches. It then
 * calls restoreLocations, which saves each location, clears its cached forecast files and, through
 * downloadCatches and importDataFile, imports the per-catch weather, tide and marine files.
 * Settings are fetched last from the app folder's set.json. The cancelled and offline flags are
 * shared between stages: cancel sets the first, a failed step that finds no connection sets the
 * second, and checks between stages and inside the download loops stop the work. Downloads block
 * on Tasks.await, so restoreBackup has to run on a background thread.
 */
package com.melvenix.fishingpoints.backup2

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.StreamDownloadTask
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvenix.fishingpoints.backup2.models.FP_BackupCatch
import com.melvenix.fishingpoints.backup2.models.FP_BackupCatchData
import com.melvenix.fishingpoints.backup2.models.FP_BackupCatchImage
import com.melvenix.fishingpoints.backup2.models.FP_BackupLocation
import com.melvenix.fishingpoints.backup2.models.FP_BackupLocationCommons
import com.melvenix.fishingpoints.backup2.models.FP_BackupRestore
import com.melvenix.fishingpoints.backup2.models.FP_BackupSettings
import com.melvenix.fishingpoints.backup2.models.FP_BackupTrolling
import com.melvenix.fishingpoints.backup2.models.FP_BackupTrotline
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo
import util.AndroidVersion
import unnamed.CatchRequestFactory
import unnamed.ExternalStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

// Restores backup data from Firebase Storage

class BackupRestorer(
    private val context: Context,
    private val listener: BackupListener?,
    private var user: FirebaseUser?,
    private var backupInfo: BackupInfo,
    private var useDevStorage: Boolean
) {

    companion object {
        private const val LOG_TAG = "RST DB"
    }

    /**
     * Set when a failed step or a stage check finds no connection, and never cleared here. From
     * then on restoreLocations stops at its next location, and notifyListener reports
     * onDone(false) even when it is called with true.
     */
    private var offline = false
    /**
     * Set only by cancel and never cleared, so a later restoreBackup call on the same instance
     * stops at its checks. The loops read it between downloads, so a download already in progress
     * still completes.
     */
    private var cancelled = false
    /**
     * Nullable so that getNetworkType can treat a missing service as no network (type 0).
     */
    private var connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Progress and result callbacks. Every callback except onDone runs on the thread running
     * restoreBackup, or on the thread calling cancel for onCancelled. onDone is posted to the main
     * dispatcher by notifyListener.
     */
    interface BackupListener {
        fun onCatchesStarted()
        fun onPhotosStarted()
        fun onPhotosDone(success: Boolean)
        fun onSettingsStarted()
        fun onDone(success: Boolean)
        fun onCancelled()
        fun onPhotoProgress(current: Int, total: Int)
        fun onLocationProgress(current: Int, total: Int)
        fun onCatchesRestored(success: Boolean)
        fun onSettingsRestored(success: Boolean)
    }

    /**
     * Only a connected mobile or Wi-Fi network counts. Any other active network type yields 0 and
     * is treated as offline.
     */
    private fun hasNetwork(): Boolean {
        return getNetworkType() != 0
    }

    /**
     * Returns 0 for no usable network, 1 for a connected mobile network and 2 for connected Wi-Fi.
     * hasNetwork only tells zero from non-zero.
     */
    private fun getNetworkType(): Int {
        if (connectivityManager == null) return 0
        var type = 0

        val networkInfo = connectivityManager!!.activeNetworkInfo
        if (networkInfo != null) {
            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected) {
                type = 1
            } else if (networkInfo.type == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected) {
                type = 2
            }
        }

        return type
    }

    /**
     * Decides whether a photo is already on the device, so restoreBackup can skip downloading it.
     * Before scoped storage it checks the file directly in the public Pictures/Fishing Points
     * Catch Photos folder, creating that folder if absent. With scoped storage it asks MediaStore
     * for an image whose relative path and display name match.
     */
    private fun catchPhotoExists(context: Context, fileName: String): Boolean {
        val cursor: Cursor?

        if (!AndroidVersion.usesScopedStorage()) {
            val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
            val backupDir = File(externalStoragePublicDirectory, "Fishing Points Catch Photos")

            if (!backupDir.exists()) backupDir.mkdir()

            val localFile = File(backupDir, fileName)
            return localFile.exists()
        }

        val projection: Array<String> = if (AndroidVersion.usesScopedStorage()) {
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH)
        } else {
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        }

        // Both selection arguments are LIKE patterns wrapped in %, so folder and name match as
        // substrings rather than exact values. For example, a RELATIVE_PATH of Pictures/Fishing
        // Points Catch Photos/ matches the folder pattern.
        val pathWithSlash = "%" + Environment.DIRECTORY_PICTURES + File.separator + "Fishing Points Catch Photos" + "%"

        val selection = if (AndroidVersion.usesScopedStorage()) {
            MediaStore.Images.Media.RELATIVE_PATH + " like ? and " + MediaStore.Images.Media.DISPLAY_NAME + " like ?"
        } else {
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ? and " + MediaStore.Images.Media.DISPLAY_NAME + " like ?"
        }

        cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            selection, arrayOf<String>(pathWithSlash, "%$fileName%"), null
        )

        cursor!!.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)

        // use closes the cursor, and one or more matching rows means the photo exists.
        return cursor.use { it.count > 0 }
    }

    /**
     * Downloads and imports the catch data files listed for one location. Each id is fetched from
     * the user's catch_data reference, under storageFolder, into a temporary .fpf file. The file
     * is read as text, parsed into FP_BackupCatchData and passed to importDataFile with the
     * location name. Any exception is swallowed, so one bad file does not stop the rest. A cancel
     * or lost network also returns true; the caller ignores the result and reads the flags
     * instead.
     */
    private suspend fun downloadCatches(locationId: Int, locationName: String, catchIds: List<String>): Boolean {
        if (user == null) return false

        for (catchId in catchIds) {
            if (cancelled) return true
            if (!hasNetwork()) {
                offline = true
                return true
            }

            val localFile = File.createTempFile("tmp", ".fpf")
            val dataRef = getCatchDataRef(catchId, backupInfo.storageFolder)

            if (dataRef != null) {
                try {
                    // Tasks.await blocks this thread until the download task finishes, and throws
                    // if the task fails; the catch below absorbs that.
                    val downloadAwait = Tasks.await(dataRef.getFile(localFile))
                    if (downloadAwait.task.isSuccessful) {
                        val raw = readFileText(localFile.path)
                        if (raw != null) {
                            val backupCatchData = FP_BackupCatchData.fromJson(raw)
                            importDataFile(backupCatchData, locationName)
                        }
                    } else {
                        if (!hasNetwork()) {
                            offline = true
                            return true
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // Removes the temporary copy once the catch has been imported, or once an exception
            // was absorbed.
            localFile.delete()
        }

        return true
    }

    /**
     * Builds the user's catch_data reference with folder and catchId as nested children. Returns
     * null when nobody is signed in.
     */
    private fun getCatchDataRef(catchId: String, folder: String): StorageReference? {
        if (user == null) return null

        val userId = user!!.uid
        return BackupRestoreService2.getUserStorageRef(userId, "catch_data", useDevStorage)
            .child(folder)
            .child(catchId)
    }

    /**
     * With a folder, value is a child of that folder's user reference, as in ("set.json", "app")
     * for the settings file. With a null folder, value itself is passed as the folder name, which
     * is how restoreBackup reaches the backup index.
     */
    private fun getStorageRef(value: String, folder: String?): StorageReference? {
        if (user == null) return null

        if (folder != null) {
            val userId = user!!.uid
            return BackupRestoreService2.getUserStorageRef(userId, folder, useDevStorage).child(value)
        }

        val userId = user!!.uid
        return BackupRestoreService2.getUserStorageRef(userId, value, useDevStorage)
    }

    /**
     * Reads the whole file into one string with the reader's default charset. use closes the
     * reader chain even on the early return, and an IOException yields null.
     */
    private fun readFileText(filePath: String): String? {
        try {
            FileInputStream(filePath).use { file ->
                InputStreamReader(file).use { isr ->
                    BufferedReader(isr).use { bufferedReader ->
                        val readText = bufferedReader.readText()
                        return readText
                    }
                }
            }
        } catch (ignored: IOException) {
        } catch (ignored: JsonSyntaxException) {
        } catch (ignored: IllegalStateException) {
        }

        return null
    }

    /**
     * Saves the given backup locations, then registers the saved ones and their catches with
     * FishingDataManager in two batches. Progress is reported before each entry, counting from 1:
     * three locations give 1/3, 2/3 and 3/3. Returns false as soon as the cancelled or offline
     * flag is seen, which skips batch registration for locations already saved. Otherwise it
     * returns true, even if individual saves failed.
     */
    private suspend fun restoreLocations(locations: List<FP_BackupLocationCommons>): Boolean {
        val total = locations.size
        var progress = 0

        val filesList = context.filesDir.toString() + File.separator
        // The directory listing is taken once, before the loop, and reused for every location's
        // cache cleanup.
        val filesDir = File(filesList).listFiles()
        val manager = FishingDataManager.getInstance(context.applicationContext)

        val restoredLocations = ArrayList<FP_BaseLocation>()

        for (backupLocation in locations) {
            progress++

            if (cancelled) return false
            if (offline) return false

            listener?.onLocationProgress(progress, total)

            val id = backupLocation.id
            // Entries lacking a name or an id are skipped entirely: no save, no cache cleanup and
            // no catch download.
            if (backupLocation.name != null && id != null) {
                var name: String? = null

                // kind selects both the backup subclass and the database model, and the cast
                // requires the runtime class to match kind. Other kinds leave name null, so their
                // cached forecasts are still removed but no catch data is downloaded.
                when (backupLocation.kind) {
                    CatchRequestFactory.LocationType.LOCATION -> {
                        val builder = (backupLocation as FP_BackupLocation).toBuilder()
                        if (builder != null) {
                            name = builder.defaultName
                            val location = FP_Location(builder, true)
                            // A location without an update time takes its creation date, so each
                            // restored location carries one.
                            if (location.updatedAt == null) {
                                location.updatedAt = location.createdDate
                            }
                            // name was set before this save, so catch data is downloaded even if
                            // validation rejects the location. Only accepted locations join
                            // restoredLocations.
                            if (manager.validateAndSaveLocation(location)) {
                                restoredLocations.add(location)
                            }
                        }
                    }
                    CatchRequestFactory.LocationType.TROTLINE -> {
                        val builder = (backupLocation as FP_BackupTrotline).toBuilder()
                        if (builder != null) {
                            name = builder.defaultName
                            val location = FP_Trotline(builder, true)
                            if (location.updatedAt == null) {
                                location.updatedAt = location.createdDate
                            }
                            if (manager.validateAndSaveLocation(location)) {
                                restoredLocations.add(location)
                            }
                        }
                    }
                    CatchRequestFactory.LocationType.TROLLING -> {
                        val builder = (backupLocation as FP_BackupTrolling).toBuilder()
                        if (builder != null) {
                            name = builder.defaultName
                            val location = FP_Trolling(builder, true)
                            if (location.updatedAt == null) {
                                location.updatedAt = location.createdDate
                            }
                            if (manager.validateAndSaveLocation(location)) {
                                restoredLocations.add(location)
                            }
                        }
                    }
                    else -> {
                    }
                }

                // Remove cached forecast files that belong to this location
                val oldFiles = ArrayList<File>()
                for (file in filesDir!!) {
                    val fileName = file.name
                    // A longer id that starts with this one (12 for 1) is another place's.
                    if (fileName.substringAfter('_').removePrefix("$id").firstOrNull()?.isDigit() == true) continue
                    // && binds tighter than ||, so each line pairs a prefix with its own
                    // extension. The extension test ignores case and the prefix test does not.
                    // Example for id 5: tfp_5.FPT and tzfp_5.fpz are removed, while wfp_5.fpt is
                    // kept.
                    if (fileName.startsWith("wfp_$id") && fileName.endsWith(".fpw", ignoreCase = true) ||
                        fileName.startsWith("tfp_$id") && fileName.endsWith(".fpt", ignoreCase = true) ||
                        fileName.startsWith("mfp_$id") && fileName.endsWith(".fpm", ignoreCase = true) ||
                        fileName.startsWith("tzfp_$id") && fileName.endsWith(".fpz", ignoreCase = true)
                    ) {
                        oldFiles.add(file)
                    }
                }

                // Deletion runs after the scan finishes. A file that fails to delete is left in
                // place without notice.
                for (file in oldFiles) {
                    file.delete()
                }

                // fileNames serves as the list of catch ids for downloadCatches. Its return value
                // is not used, so a cancel or lost connection there is noticed at the next loop
                // check, if there is one.
                if (name != null && backupLocation.hasCatchData()) {
                    downloadCatches(id, name, backupLocation.fileNames)
                }
            }
        }

        // Runs only after every location has been processed without a cancel or offline stop.
        manager.addLocationsByType(restoredLocations)

        val allCatches = ArrayList<FP_Catch>()
        // Catches come from the saved location models themselves, so catches of rejected locations
        // are never saved here.
        for (location in restoredLocations) {
            allCatches.addAll(location.catches)
        }

        val restoredCatches = ArrayList<FP_Catch>()
        for (catchItem in allCatches) {
            if (catchItem.updatedAt == null) {
                catchItem.updatedAt = catchItem.createdDate
            }
            // Only catches accepted by saveCatchWithPhotos are passed on for the batch
            // notification.
            if (manager.saveCatchWithPhotos(catchItem)) {
                restoredCatches.add(catchItem)
            }
        }

        manager.addCatchesAndNotify(restoredCatches)

        return true
    }

    /**
     * Copies the download stream into the MediaStore output in 1 KB chunks until read returns -1.
     * Neither stream is closed here; the caller's use block closes the output.
     */
    private fun copyStream(outputStream: OutputStream?, taskSnapshot: StreamDownloadTask.TaskSnapshot, inputStream: InputStream) {
        val buffer = ByteArray(1024)
        while (true) {
            val read = inputStream.read(buffer)
            if (read == -1) break
            outputStream!!.write(buffer, 0, read)
        }
    }

    /**
     * Imports one catch data file by its extension: .fpw as weather, .fpt as tide and .fpm as
     * marine data. Each branch parses json with Gson, builds a CatchRequest from the stored
     * timestamp and coordinates, and hands both to the matching FishingDataManager upload. It
     * returns that upload's result. A null json or extension, an unknown extension or a parse
     * failure returns false. timestamp, latitude and longitude must be present, or !! throws,
     * which downloadCatches absorbs.
     */
    private suspend fun importDataFile(data: FP_BackupCatchData, nameOverride: String?): Boolean {
        val json = data.json
        val extension = data.extension

        var restored = false

        if (json == null || extension == null) return restored

        when (extension) {
            ".fpw" -> {
                // A weather file needs metadata, and without it the file is skipped as not
                // restored. Marine files follow the same rule; tide files do not.
                if (data.metadata == null) return restored

                var weatherData: JSON_Weather? = null
                try {
                    val gson = Gson()
                    weatherData = gson.fromJson(json, JSON_Weather::class.java)
                } catch (e: JsonSyntaxException) {
                    return restored
                }

                // Gson returns null rather than throwing when json holds no value, so that case is
                // checked separately.
                if (weatherData == null) return restored

                val timestamp = data.timestamp!!
                val latLng = LatLng(data.latitude!!, data.longitude!!)

                val request = CatchRequestFactory.CatchRequest(timestamp, latLng)
                val manager = FishingDataManager.getInstance(context)
                restored = manager.uploadWeatherData(weatherData, request)
            }
            ".fpt" -> {
                var tideData: JSON_TideData? = null
                try {
                    val gson = Gson()
                    tideData = gson.fromJson(json, JSON_TideData::class.java)
                } catch (e: JsonSyntaxException) {
                    return restored
                }

                if (tideData == null) return restored

                data.clearMetadata()

                val timestamp = data.timestamp!!
                val latLng = LatLng(data.latitude!!, data.longitude!!)

                val request = CatchRequestFactory.CatchRequest(timestamp, latLng)
                val manager = FishingDataManager.getInstance(context)
                restored = manager.uploadTideData(tideData, request)
            }
            ".fpm" -> {
                if (data.metadata == null) return restored

                var marineData: JSON_MarineData? = null
                try {
                    val gson = Gson()
                    marineData = gson.fromJson(json, JSON_MarineData::class.java)
                } catch (e: JsonSyntaxException) {
                    return restored
                }

                if (marineData == null) return restored

                val timestamp = data.timestamp!!
                val latLng = LatLng(data.latitude!!, data.longitude!!)

                val request = CatchRequestFactory.CatchRequest(timestamp, latLng)
                val manager = FishingDataManager.getInstance(context)
                restored = manager.uploadMarineData(marineData, request)
            }
        }

        return restored
    }

    /**
     * Only raises the flag and reports onCancelled at once. The running restore stops at its next
     * check, after any download it is already awaiting has finished.
     */
    fun cancel() {
        cancelled = true
        listener?.onCancelled()
    }

    /**
     * notifyListener reads this to turn any outcome into a failure. Callers can read it after
     * onDone to tell a lost connection from other failures.
     */
    fun isOffline(): Boolean {
        return offline
    }

    /**
     * Runs the whole restore; call it off the main thread. A cancel or missing network found at a
     * stage check ends the run with onDone(false). Otherwise onDone(true) follows the settings
     * stage, whether or not settings were restored, unless offline was set along the way.
     */
    suspend fun restoreBackup() {
        if (user == null) {
            notifyListener(false)
            return
        }

        val backupFileName = backupInfo.backupFile
        val backupFileRef = getStorageRef(backupFileName, null)
        if (backupFileRef == null) {
            notifyListener(false)
            return
        }

        val tempDbFile = File.createTempFile("fpdb", ".json")

        var backupRestore: FP_BackupRestore? = null

        // Any failure to download or parse the index leaves backupRestore null instead of ending
        // the run.
        try {
            val downloadAwait = Tasks.await(backupFileRef.getFile(tempDbFile))
            if (downloadAwait.task.isSuccessful) {
                val raw = readFileText(tempDbFile.path)
                if (raw != null) {
                    backupRestore = FP_BackupRestore.fromJson(raw)
                }
            }
        } catch (ignored: Exception) {
        }

        // First check, after the index download. A cancel or missing network ends the run here
        // with onDone(false) and no other callbacks.
        if (cancelled) {
            notifyListener(false)
        } else if (!hasNetwork()) {
            offline = true
            notifyListener(false)
        } else {
            // A null index does not end the run: onCatchesRestored(false) is reported and the
            // settings stage still runs.
            if (backupRestore != null) {
                val storagePaths = ExternalStorage()
                listener?.onCatchesStarted()

                val photosToDownload = ArrayList<FP_BackupCatchImage>()
                val locationsToRestore = ArrayList<FP_BackupLocationCommons>()

                // Only enabled locations, and within them only enabled catches, contribute photos.
                // Example: an enabled location with an enabled catch holding two images and a
                // disabled catch holding one queues two photos.
                for (location in backupRestore.locations) {
                    if (location.isEnabled) {
                        locationsToRestore.add(location)
                    }
                }

                for (location in locationsToRestore) {
                    val catchesToRestore = ArrayList<FP_BackupCatch>()
                    for (catchItem in location.catches) {
                        if (catchItem.isEnabled) {
                            catchesToRestore.add(catchItem)
                        }
                    }
                    for (catchItem in catchesToRestore) {
                        photosToDownload.addAll(catchItem.images)
                    }
                }

                // photoCount counts every queued image, while photoIndex advances only for images
                // with both names and a storage reference. The last progress report can therefore
                // stay below the total.
                val photoCount = photosToDownload.size
                var photoIndex = 0

                for (photo in photosToDownload) {
                    val catchPhotoFileName = photo.fileName
                    val catchPhotoStorageName = photo.storageName

                    if (catchPhotoFileName != null && catchPhotoStorageName != null) {
                        // Remote copies live under catch_photos by storageName; the local copy is
                        // named by fileName.
                        val photoRef = getStorageRef(catchPhotoStorageName, "catch_photos")
                        if (photoRef != null) {
                            photoIndex++
                            listener?.onPhotoProgress(photoIndex, photoCount)

                            // An existing local photo is not downloaded again; only its localPath
                            // is filled in. On scoped storage that is a relative Pictures path,
                            // otherwise an absolute file path, matching what a fresh download
                            // records.
                            if (catchPhotoExists(context, catchPhotoFileName)) {
                                if (AndroidVersion.usesScopedStorage()) {
                                    photo.localPath = Environment.DIRECTORY_PICTURES +
                                        File.separator + "Fishing Points Catch Photos" +
                                        File.separator + catchPhotoFileName
                                } else {
                                    val externalStoragePublicDirectory =
                                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    val backupDir = File(externalStoragePublicDirectory, "Fishing Points Catch Photos")
                                    val localFile = File(backupDir, catchPhotoFileName)
                                    photo.localPath = localFile.path
                                }
                            } else {
                                var imageUri: Uri? = null

                                // On scoped storage, a new MediaStore JPEG entry is inserted into
                                // the photo folder and written through its content URI. Otherwise
                                // the folder is created if needed, and a Uri wrapping the plain
                                // file path is built so that path gives that file path back.
                                if (AndroidVersion.usesScopedStorage()) {
                                    val photoContentValues = ContentValues()
                                    photoContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, catchPhotoFileName)
                                    photoContentValues.put(MediaStore.Images.Media.TITLE, catchPhotoFileName)
                                    photoContentValues.put(
                                        MediaStore.Images.Media.RELATIVE_PATH,
                                        Environment.DIRECTORY_PICTURES + File.separator + "Fishing Points Catch Photos"
                                    )
                                    photoContentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

                                    imageUri = context.contentResolver.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoContentValues
                                    )
                                } else {
                                    val externalStoragePublicDirectory =
                                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    val backupDir = File(externalStoragePublicDirectory, "Fishing Points Catch Photos")
                                    if (!backupDir.exists()) backupDir.mkdir()
                                    imageUri = Uri.parse(backupDir.toString() + File.separator + catchPhotoFileName)
                                }

                                val photoUri = imageUri!!
                                // localFile is used only in the non-scoped branch, where the Uri
                                // wraps a plain path.
                                val localFile = File(photoUri.path!!)

                                try {
                                    var restored = false
                                    if (AndroidVersion.usesScopedStorage()) {
                                        val outputStream = context.contentResolver.openOutputStream(photoUri)
                                        // use closes the MediaStore output after Tasks.await
                                        // returns, that is, after copyStream has written the whole
                                        // stream.
                                        val downloadAwaitPhoto = outputStream.use {
                                            Tasks.await(
                                                photoRef.getStream { taskSnapshot, inputStream ->
                                                    copyStream(outputStream, taskSnapshot, inputStream)
                                                }
                                            )
                                        }
                                        restored = downloadAwaitPhoto.task.isSuccessful
                                        if (restored) photo.localPath = Environment.DIRECTORY_PICTURES +
                                            File.separator + "Fishing Points Catch Photos" + File.separator + catchPhotoFileName
                                    } else {
                                        val downloadAwaitPhoto = Tasks.await(photoRef.getFile(localFile))
                                        restored = downloadAwaitPhoto.task.isSuccessful
                                        if (restored) photo.localPath = localFile.path
                                    }

                                    // A failed download with no network marks the run offline and
                                    // leaves the photo loop; with a network the next photo is
                                    // tried. Exceptions, including the one Tasks.await throws for
                                    // a failed task, are absorbed, so that photo is simply
                                    // skipped.
                                    if (!restored) {
                                        if (!hasNetwork()) {
                                            offline = true
                                            break
                                        }
                                    }
                                } catch (ignored: Exception) {
                                }

                                // Cancellation is checked only after a photo that needed
                                // downloading, so a run of photos already present is walked
                                // through before a cancel is seen.
                                if (cancelled) break
                            }
                        }
                    }
                }

                // Reported as successful whether or not individual photos were restored.
                listener?.onPhotosDone(true)

                // Second check, before any location or catch is written.
                if (cancelled) {
                    notifyListener(false)
                    return
                }
                if (!hasNetwork()) {
                    offline = true
                    notifyListener(false)
                    return
                }

                listener?.onPhotosStarted()
                val locationsRestored = restoreLocations(backupRestore.locations)

                // Summary counts from the backup's extra section are applied after the locations,
                // and only when both extra and summary are present.
                val extra = backupRestore.extra
                if (extra != null) {
                    val summary = extra.summary
                    if (summary != null) {
                        val manager = FishingDataManager.getInstance(context.applicationContext)
                        manager.applyCounts(summary)
                    }
                }

                listener?.onCatchesRestored(locationsRestored)
            } else {
                listener?.onCatchesRestored(false)
            }

            // Third check, reached with or without a parsed index, before the settings download.
            if (cancelled) {
                notifyListener(false)
            } else if (!hasNetwork()) {
                offline = true
                notifyListener(false)
            } else {
                listener?.onSettingsStarted()

                var settingsRestored = false
                val settingsRef = getStorageRef("set.json", "app")

                if (settingsRef != null) {
                    val settingsFile = File.createTempFile("fpset", ".json")
                    // A missing file or failed download throws; it is handled as a failed task.
                    val downloadAwaitSet = try { Tasks.await(settingsRef.getFile(settingsFile)) } catch (ignored: Exception) { null }

                    // Settings count as restored only after a successful download that reads as
                    // text. A failed download with no network sets offline, which turns the final
                    // onDone(true) into onDone(false).
                    if (downloadAwaitSet?.task?.isSuccessful == true) {
                        val raw = readFileText(settingsFile.path)
                        if (raw != null) {
                            val backupSettings = FP_BackupSettings.fromJson(raw)
                            backupSettings.applySettings(context)
                            settingsRestored = true
                        }
                    } else {
                        if (!hasNetwork()) {
                            offline = true
                        }
                    }
                }

                listener?.onSettingsRestored(settingsRestored)
                // Called with true whatever the settings outcome; notifyListener still reports
                // false when offline was set during the run.
                notifyListener(true)
            }
        }
    }

    /**
     * Posts onDone to the main dispatcher in a new scope and returns without waiting. The offline
     * flag is read when the posted block runs, so onDone(false) is reported whenever offline is
     * set by then.
     */
    private suspend fun notifyListener(success: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            if (isOffline()) {
                listener?.onDone(false)
            } else {
                listener?.onDone(success)
            }
        }
    }
}
