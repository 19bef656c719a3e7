/*
 * Collects the track files from the directory given by getKmzDir and zips them in memory on a
 * background thread. The listener gets an InputStream over the zip bytes, or null when nothing
 * could be zipped. The listener hears onStart first, then onZipReady once with the result. Every
 * failure on the way returns null rather than throwing.
 */
package com.melvenix.fishingpoints.backup2

import android.content.Context
import android.os.AsyncTask
import unnamed.ExternalStorage
import unnamed.ZipUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

class BackupZipTask(
    private val context: Context,
    private val listener: ZipListener?
) : AsyncTask<Any?, Any?, Any?>() {

    override fun onPreExecute() {
        super.onPreExecute()
        listener?.onStart()
    }

    override fun doInBackground(vararg params: Any?): Any? {
        // Only String arguments are passed on to zipBackupFiles, and arguments of other types are
        // dropped.
        return zipBackupFiles(*params.filterIsInstance<String>().toTypedArray())
    }

    override fun onPostExecute(result: Any?) {
        deliverResult(result as InputStream?)
    }

    protected fun zipBackupFiles(vararg params: String): InputStream? {
        if (context == null) {
            return null
        }

        val storagePaths = ExternalStorage()
        // If the media state cannot be refreshed, no zip is made and the listener gets null.
        val refreshed = storagePaths.refreshMediaState()
        if (!refreshed) {
            return null
        }

        val gpxSourceDir = storagePaths.getKmzDir()
        if (!gpxSourceDir.exists()) {
            // A missing directory is created, but the run still ends with null because a new
            // directory has no files to zip.
            gpxSourceDir.mkdir()
            return null
        }

        val gpxFiles = ArrayList<File>()
        val gpsFileArray = gpxSourceDir.listFiles()


        if (gpsFileArray != null) {
            for (gpxFile in gpsFileArray) {
                val filename = gpxFile.name
                if (ExternalStorage.isTrackFile(filename)) {
                    gpxFiles.add(gpxFile)
                }
            }
        }

        // Null is returned when no file passes isTrackFile, rather than an empty archive.
        if (gpxFiles.isEmpty()) {
            return null
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            ZipUtils.zipFiles(gpxFiles, byteArrayOutputStream)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        // The whole archive is held in memory, and the returned stream reads from a copy of the
        // buffered bytes.
        return ByteArrayInputStream(byteArrayOutputStream.toByteArray())
    }

    protected fun deliverResult(result: InputStream?) {
        super.onPostExecute(result)
        listener?.onZipReady(result)
    }

    interface ZipListener {
        fun onStart()
        fun onZipReady(zipData: InputStream?)
    }

    companion object {
        private const val TAG = "BKP ZK UL"
    }
}
