/*
 * Exports a list of location records to KMZ or GPX by handing them to a format-specific exporter
 * on the IO dispatcher, then passes the resulting paths, or null, to an optional callback. Two
 * entry points do the same thing, one for current and one for legacy record types. All work runs
 * under one shared Job that the owner's ON_DESTROY event cancels, so the manager must be added as
 * a lifecycle observer for that cancellation to reach running exports.
 */
package com.melvenix.fishingpoints.locations.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.melvenix.fishingpoints.database.Locations_Legacy
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LocationsFileExportManager(context: Context) : CoroutineScope, LifecycleObserver {
    private val appContext = context
    /**
     * Parent job for every export; despite its name it is a Job, not a CoroutineScope.
     */
    private val scope: CompletableJob = Job()

    enum class ExportFormat {
        KMZ,
        GPX
    }

    /**
     * Coroutines started from this object run on the Default dispatcher as children of the shared
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + scope

    // With a target directory a single file is written, otherwise the exporter writes its own set of files.
    suspend fun exportLocationItems(
        dataset: ArrayList<FP_BaseLocation>,
        format: ExportFormat,
        targetDirectory: String?,
        datasetName: String,
        callback: ((ArrayList<String>?) -> Unit)?
    ) {
        // Moves the export onto IO and makes the shared job its parent, so onDestroy cancels an
        // export still in progress.
        val result: ArrayList<String>? = withContext(Dispatchers.IO + scope) {
            return@withContext when (format) {
                ExportFormat.KMZ -> {
                    val kmzExporter = KmzExporter(dataset)
                    if (targetDirectory != null) {
                        // A single path is wrapped in a one-element list, and a null path stays
                        // null rather than becoming an empty list.
                        kmzExporter.exportToFile(
                            targetDirectory,
                            datasetName
                        )?.let { arrayListOf(it) }
                    } else {
                        kmzExporter.exportToFiles(datasetName)
                    }
                }
                ExportFormat.GPX -> {
                    val gpxExporter = GpxExporter(dataset)
                    if (targetDirectory != null) {
                        gpxExporter.exportToFile(
                            targetDirectory,
                            datasetName
                        )?.let { arrayListOf(it) }
                    } else {
                        gpxExporter.exportToFiles(datasetName)
                    }
                }
            }
        }
        // Runs after withContext returns, back on the caller's own context, not on IO.
        callback?.invoke(result)
    }

    /**
     * Mirrors exportLocationItems, but with the legacy KMZ and GPX exporters.
     */
    suspend fun exportLocationItems_Legacy(
        dataset: ArrayList<Locations_Legacy>,
        format: ExportFormat,
        targetDirectory: String?,
        datasetName: String,
        callback: ((ArrayList<String>?) -> Unit)?
    ) {
        val result: ArrayList<String>? = withContext(Dispatchers.IO + scope) {
            return@withContext when (format) {
                ExportFormat.KMZ -> {
                    val kmzExporter = LegacyKmzExporter(dataset)
                    if (targetDirectory != null) {
                        kmzExporter.exportToFile(
                            targetDirectory,
                            datasetName
                        )?.let { arrayListOf(it) }
                    } else {
                        kmzExporter.exportToFiles(datasetName)
                    }
                }
                ExportFormat.GPX -> {
                    val gpxExporter = LegacyGpxExporter(dataset)
                    if (targetDirectory != null) {
                        gpxExporter.exportToFile(
                            targetDirectory,
                            datasetName
                        )?.let { arrayListOf(it) }
                    } else {
                        gpxExporter.exportToFiles(datasetName)
                    }
                }
            }
        }
        callback?.invoke(result)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        scope.cancel()
    }
}
