/*
 * Writes a list of places to KMZ or GPX files on a worker dispatcher, then passes the resulting
 * list of paths to an optional callback. buildExport picks the exporter by format. With a non-null
 * folderUri it makes one file and wraps the result in a one-element list. Otherwise it uses the
 * exporter's multi-file method. The class is also a lifecycle observer: onDestroy cancels the job
 * shared by both dispatcher contexts, and the other callbacks only defer to the defaults.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class GpxKmzExporter(
    private val appContext: Context
) : CoroutineScope, DefaultLifecycleObserver {

    /**
     * This job is part of both coroutineContext and the worker context in buildExport. Cancelling
     * it stops an export that is still running inside withContext.
     */
    private val scope = CoroutineUtils.newJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers2.scopeDispatcher() + scope

    enum class ExportFormat { KMZ, GPX }

    suspend fun buildExport(
        places: List<FP_BaseLocation>,
        format: ExportFormat,
        folderUri: String?,
        timestamp: String,
        onComplete: (suspend (ArrayList<String>?) -> Unit)?
    ) {
        val files = withContext(Dispatchers2.workerDispatcher() + scope) { when (format) {
            ExportFormat.KMZ -> {
                val exporter = KmlExporter(places)
                if (folderUri != null) {
                    // With a file name (folderUri) the places go into that one file in the directory
                    // (timestamp); null from it passes through as a null list.
                    exporter.exportKmz(folderUri, timestamp)?.let { arrayListOf(it) }
                } else {
                    ArrayList(exporter.exportEachLocation(timestamp).map { it as String })
                }
            }
            ExportFormat.GPX -> {
                val exporter = GpxReader(places)
                if (folderUri != null) {
                    exporter.exportToFolder(folderUri, timestamp)?.let { arrayListOf(it) }
                } else {
                    exporter.exportFiles(timestamp)
                }
            }
        } }

        // files is null when the single-file export returned null. The callback runs after
        // withContext returns, back on the caller's context.
        onComplete?.invoke(files)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        scope.cancel()
    }
}
