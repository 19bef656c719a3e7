package migration

import android.content.Context
import androidx.preference.PreferenceManager
import unnamed.LegacyMigrationManager

/**
 * Moves the locations, catches and catch forecasts of the old database ("bazaLokacij") into the
 * new one, once. The work is done by [LegacyMigrationManager]; this reports it to the loading
 * screen.
 */
class LegacyMigration(private val context: Context) {

    interface Listener {
        fun onStarted(count: Int)
        fun onLocationsProgress(progress: Int, total: Int)
        fun onCatchesProgress(progress: Int, total: Int)
        fun onCatchForecastsProgress(progress: Int, total: Int)
        fun onFinished(locationCount: Int, locationsSuccess: Boolean, catchCount: Int, catchesSuccess: Boolean, catchForecastCount: Int)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** The old database file is still there. */
    fun hasLegacyData(): Boolean = context.getDatabasePath(LEGACY_DATABASE).exists()

    /** The migration has run on this install (the marker LegacyMigrationManager stores). */
    fun isFinished(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getInt("settings_db_mig", -1) == MIGRATION_MARKER

    suspend fun migrate() {
        val manager = LegacyMigrationManager(context)
        manager.setListener(object : LegacyMigrationManager.MigrationListener {
            override fun onPhaseStarted(phase: Int) {
                if (phase == 0) listener?.onStarted(0)
            }

            override fun onLocationProgress(current: Int, total: Int) {
                listener?.onLocationsProgress(current, total)
            }

            override fun onForecastProgress(current: Int, total: Int) {
                listener?.onCatchForecastsProgress(current, total)
            }

            override fun onCatchProgress(current: Int, total: Int) {
                listener?.onCatchesProgress(current, total)
            }

            override fun onMigrationFinished(locationCount: Int, allLocationsSaved: Boolean, catchCount: Int, allCatchesSaved: Boolean, forecastFileCount: Int) {
                listener?.onFinished(locationCount, allLocationsSaved, catchCount, allCatchesSaved, forecastFileCount)
            }
        })
        manager.runMigration()
    }

    companion object {
        private const val LEGACY_DATABASE = "bazaLokacij"
        private const val MIGRATION_MARKER = -10
    }
}
