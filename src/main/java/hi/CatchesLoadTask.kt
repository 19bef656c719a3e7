package hi

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import java.util.concurrent.Executors

/**
 * Loads the catches off the main thread (reading the database first if it wasn't yet): all of them, or only those of one location when a
 * location id is given. The callback hears onLoadStarted at once and onCatchesLoaded on the main
 * thread (null when loading failed).
 */
class CatchesLoadTask @JvmOverloads constructor(
    context: Context,
    private val callback: Callback,
    private val locationId: String? = null
) {
    interface Callback {
        fun onLoadStarted()
        fun onCatchesLoaded(catches: List<FP_Catch>?)
    }

    private val appContext = context.applicationContext

    fun execute() {
        callback.onLoadStarted()
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val catches: List<FP_Catch>? = try {
                val data = FishingDataManager.getInstance(appContext)
                data.load(false, false)
                val all = synchronized(data.locations) { data.catches.toList() }
                if (locationId != null) all.filter { it.getLocationId().equals(locationId, true) } else all
            } catch (e: Exception) {
                null
            }
            main.post { callback.onCatchesLoaded(catches) }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
