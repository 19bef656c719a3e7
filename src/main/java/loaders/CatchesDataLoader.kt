package loaders

import android.content.Context
import com.melvenix.fishingpoints.database.FishingDataManager
import java.util.concurrent.Executors

/**
 * Makes sure the catch screen has its data: reads the places and catches from the database off the
 * main thread when they aren't loaded yet, then republishes them (FishingDataManager's live data)
 * so the list shows them.
 */
class CatchesDataLoader(context: Context) {
    private val appContext = context.applicationContext

    fun load() {
        executor.execute {
            FishingDataManager.getInstance(appContext).load(true, false)
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
