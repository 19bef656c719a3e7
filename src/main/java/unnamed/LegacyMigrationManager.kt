/*
 * Moves data from the legacy database and legacy forecast files into the new database in one pass,
 * with a shared-preferences flag recording that the pass has run. runMigration drives everything:
 * it reads the not-yet-migrated legacy locations, trotlines and trolling rows as builders and
 * saves each one as a new location with a checked timezone. It then saves the catches of the saved
 * locations, imports tide, weather and marine files for those locations, copies the allowance
 * counters and writes the flag. The value -10 marks both the whole run in preferences and each
 * migrated legacy row, so later runs skip finished rows unless requeue is set.
 */
package unnamed

import android.content.Context
import android.preference.PreferenceManager
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvenix.fishingpoints.database.DatabaseHelper
import com.melvenix.fishingpoints.database.FP_Location_Legacy
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.LocationDatabaseHelper
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import org.joda.time.DateTimeZone
import unnamed.CatchRequestFactory.CatchRequest
import unnamed.CatchRequestFactory.LocationType
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * Migrates legacy locations, catches and forecast files into the new database.
 */
class LegacyMigrationManager(private val context: Context) {

    /**
     * MIGRATION_MARKER is written both as the preference value read by needsMigration and, as a
     * float, into each migrated row's optional3, where the negative value makes the getLegacy
     * helpers skip that row.
     */
    companion object {
        private const val MIGRATION_MARKER = -10
    }

    /**
     * Both controllers are lateinit and assigned only at the start of runMigration; the private
     * helpers read them, so they must run after that assignment or the property access throws.
     */
    private lateinit var databaseControllerLegacy: DatabaseHelper
    private lateinit var fpDatabaseController: FishingDataManager
    /**
     * Optional receiver of progress; when it is null every callback below is skipped and the
     * migration still runs.
     */
    private var listener: MigrationListener? = null

    // region Interface

    interface MigrationListener {
        /** phase: 0 = locations, 1 = catches and forecasts */
        fun onPhaseStarted(phase: Int)
        /**
         * Progress counters are 1-based and count every item tried, including items whose save
         * fails, so current reaches total even when some items fail.
         */
        fun onLocationProgress(current: Int, total: Int)
        fun onForecastProgress(current: Int, total: Int)
        fun onCatchProgress(current: Int, total: Int)
        /**
         * locationCount and catchCount are the numbers saved and gathered; each Boolean is true
         * when nothing was attempted or when every attempt was saved.
         */
        fun onMigrationFinished(
            locationCount: Int,
            allLocationsSaved: Boolean,
            catchCount: Int,
            allCatchesSaved: Boolean,
            forecastFileCount: Int
        )
    }

    /**
     * Set before calling runMigration, because callbacks are only sent during that call.
     */
    fun setListener(listener: MigrationListener?) {
        this.listener = listener
    }

    // endregion

    // region Migration check

    fun needsMigration(): Boolean {
        // A missing key yields -1, so a fresh install reports that migration is needed.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val marker = prefs.getInt("settings_db_mig", -1)
        return marker != MIGRATION_MARKER
    }

    /**
     * True only when the stored settings version is at least 341.
     */
    fun hasRequiredPlayServices(): Boolean {
        val appPrefs = AppPreferences(context)
        return appPrefs.settingsVersion >= 341
    }

    // endregion

    // region Run migration

    suspend fun runMigration(requeue: Boolean = false) {
        // These assignments must come first: getLegacy*, migrateLocations, importCatches and the
        // counter copy all use these fields.
        fpDatabaseController = FishingDataManager.getInstance(context)
        databaseControllerLegacy = DatabaseHelper.getInstance(context)

        // Phase 0: Locations
        listener?.onPhaseStarted(0)

        // Builders are gathered in a fixed order (locations, then trotlines, then trolling), and
        // progress follows that order; with requeue false, rows already marked by an earlier run
        // are left out.
        val allBuilders = mutableListOf<FP_NewBaseLocationBuilder>()
        allBuilders.addAll(getLegacyLocations(requeue))
        allBuilders.addAll(getLegacyTrotlines(requeue))
        allBuilders.addAll(getLegacyTrolling(requeue))

        val savedLocations = migrateLocations(allBuilders)
        fpDatabaseController.addLocationsByType(savedLocations)
        // For example, 5 builders with 4 saved gives locationCount 4 and locationsComplete false,
        // while 0 builders gives true.
        val locationsComplete = allBuilders.size == 0 || allBuilders.size == savedLocations.size
        val locationCount = savedLocations.size

        // Phase 1: Catches
        listener?.onPhaseStarted(1)

        // Catches come only from saved locations, so catches of a location whose save failed are
        // neither counted nor imported.
        val allCatches = mutableListOf<FP_Catch>()
        for (location in savedLocations) {
            allCatches.addAll(location.catches)
        }
        val catchesSaved = importCatches(allCatches)
        fpDatabaseController.addCatchesQuietly(allCatches)
        // catchCount is the number of catches gathered, not the number saved; catchesComplete
        // reports whether the two match.
        val catchesComplete = allCatches.size == 0 || allCatches.size == catchesSaved.size
        val catchCount = allCatches.size

        // Forecasts are imported only for locations that were saved.
        val premiumLocations = allBuilders.filter { builder ->
            builder.defaultName?.let { defaultName ->
                savedLocations.any { it.locationId.equals(defaultName, ignoreCase = true) }
            } ?: false
        }
        // The filter above keeps a builder only if its defaultName matches the locationId of some
        // saved location, ignoring case; a builder with a null defaultName is dropped.
        val forecastCount = importForecastFiles(premiumLocations)

        // Copy the legacy counters to the new database.
        val realCounts = databaseControllerLegacy.allowanceCounters
        fpDatabaseController.applyCounts(realCounts)

        // The flag is written after all data and counters are handled, so needsMigration stays
        // true if anything above throws; commit writes synchronously before the listener hears of
        // the finish.
        saveMigrationFlag()

        listener?.onMigrationFinished(
            locationCount, locationsComplete,
            catchCount, catchesComplete,
            forecastCount
        )
    }

    // endregion

    // region Migrate locations

    private suspend fun migrateLocations(allBuilders: List<FP_NewBaseLocationBuilder>): List<FP_BaseLocation> {
        val saved = mutableListOf<FP_BaseLocation>()
        val totalCount = allBuilders.size
        var current = 0
        // One lookup and one legacy helper are shared across the loop; the helper is closed after
        // the loop.
        val timezoneLookup = TimezoneLookup2(context)
        val localDb = LocationDatabaseHelper(context, null, null, 1)

        for (builder in allBuilders) {
            current++
            listener?.onLocationProgress(current, totalCount)

            // Every builder from the getLegacy helpers must carry a source id; a null here throws.
            val oldId = builder.getSourceId()!!
            // When no valid timezone is found, the builder and its catch builders keep whatever
            // timezone they already had.
            val tzId = loadTimezone(timezoneLookup, oldId)

            if (tzId != null) {
                builder.setTimezoneId(tzId)
                for (catchBuilder in builder.catches) {
                    catchBuilder.timezoneId = tzId
                }
            }

            var locationToSave: FP_BaseLocation? = null

            // A type outside the three cases leaves locationToSave null, so the builder is skipped
            // without a save or a marker.
            when (builder.getTypeEnum()) {
                LocationType.LOCATION -> {
                    locationToSave = FP_Location(builder as FP_NewLocationBuilder, true)
                }
                LocationType.TROTLINE -> {
                    locationToSave = FP_Trotline(builder as FP_NewTrotlineBuilder, true)
                }
                LocationType.TROLLING -> {
                    locationToSave = FP_Trolling(builder as FP_NewTrollingBuilder, true)
                }
                else -> { }
            }

            if (locationToSave != null) {
                val validated = fpDatabaseController.saveLocationAsync(locationToSave)
                if (validated) {
                    saved.add(locationToSave)
                    // Mark as migrated in local DB
                    localDb.updateLocationOptional3(oldId, MIGRATION_MARKER.toFloat())
                }
            }
        }

        localDb.close()
        return saved
    }

    // endregion

    // region Import forecast files

    private suspend fun importForecastFiles(premiumLocations: List<FP_NewBaseLocationBuilder>): Int {
        val timezoneLookup = TimezoneLookup2(context)
        // List the files once and filter them by prefix
        val filesDir = File(context.filesDir.toString() + File.separator)
        // The directory is listed once; a null listing becomes an empty list and no forecast is
        // imported.
        val allFileNames = filesDir.listFiles()?.map { it.name } ?: emptyList()

        // Pre-build file name lists by prefix
        val wfpFiles = filterFilesByPrefix(allFileNames, "wfp_", ".fpw")
        val tfpFiles = filterFilesByPrefix(allFileNames, "tfp_", ".fpt")
        val mfpFiles = filterFilesByPrefix(allFileNames, "mfp_", ".fpm")

        var uploadedForecasts = 0
        val totalCount = premiumLocations.size
        var current = 0

        for (builder in premiumLocations) {
            current++
            listener?.onForecastProgress(current, totalCount)

            val oldId = builder.getSourceId() ?: continue

            // The position tagged on forecasts is the location's point, the first trotline point
            // or the first trolling coordinate; with no position the location's files are skipped.
            val latLng: LatLng? = when (builder.getTypeEnum()) {
                LocationType.LOCATION -> (builder as FP_NewLocationBuilder).getLatLng()
                LocationType.TROTLINE -> (builder as FP_NewTrotlineBuilder).getFirstLatLng()
                LocationType.TROLLING -> (builder as FP_NewTrollingBuilder).getCoordinates()?.firstOrNull()?.toLatLng()
                else -> null
            }
            if (latLng == null) continue

            // Tide files: tfp_{oldId}*.fpt
            for (fileName in filterFilesByPrefix(tfpFiles, "tfp_$oldId", ".fpt").filter { endsIdAt(it, "tfp_$oldId") }) {
                val jsonData = readFileText(fileName)
                val tide = parseTideData(jsonData)
                if (tide != null) {
                    // Tide files are tagged with the current time.
                    val catchRequest = CatchRequest(Date().time, latLng)
                    if (fpDatabaseController.uploadTideData(tide, catchRequest)) uploadedForecasts++
                }
            }

            // Weather files: wfp_{oldId}*.fpw
            for (fileName in filterFilesByPrefix(wfpFiles, "wfp_$oldId", ".fpw").filter { endsIdAt(it, "wfp_$oldId") }) {
                val jsonData = readFileText(fileName)
                val weather = parseWeatherData(jsonData)
                // A file that fails to read or parse, or that lacks a time, is skipped without
                // stopping the loop.
                if (weather?.dt != null) {
                    val catchRequest = CatchRequest(weather.dt * 1000L, latLng)
                    if (fpDatabaseController.uploadWeatherData(weather, catchRequest)) uploadedForecasts++
                }
            }

            // Marine files: mfp_{oldId}*.fpm
            for (fileName in filterFilesByPrefix(mfpFiles, "mfp_$oldId", ".fpm").filter { endsIdAt(it, "mfp_$oldId") }) {
                val jsonData = readFileText(fileName)
                val marine = parseMarineData(jsonData)
                if (marine?.timeDt != null) {
                    val catchRequest = CatchRequest(marine.timeDt * 1000L, latLng)
                    if (fpDatabaseController.uploadMarineData(marine, catchRequest)) uploadedForecasts++
                }
            }
        }

        // The count covers individual files whose upload returned true, not locations, so one
        // location can add several.
        return uploadedForecasts
    }

    // endregion

    // region Import catches

    private suspend fun importCatches(allCatches: List<FP_Catch>): List<FP_Catch> {
        val saved = mutableListOf<FP_Catch>()
        val totalCount = allCatches.size
        var current = 0
        for (c in allCatches) {
            current++
            listener?.onCatchProgress(current, totalCount)
            // Catches are saved one by one in list order; a failed save only leaves that catch out
            // of the returned list.
            if (fpDatabaseController.saveCatchAsync(c)) {
                saved.add(c)
            }
        }
        return saved
    }

    // endregion

    // region Helpers

    private suspend fun getLegacyLocations(requeue: Boolean): List<FP_NewBaseLocationBuilder> {
        // filterIsInstance drops rows of any other type before the marker check.
        val rawLocations = databaseControllerLegacy.locations.filterIsInstance<FP_Location_Legacy>()
        val filtered = ArrayList<FP_Location_Legacy>()
        for (location in rawLocations) {
            // Rows marked migrated (a negative optional 3, set by migrateLocations) are skipped
            // unless requeue is true, in which case every row is taken.
            if (location.optional3 >= 0 || requeue) {
                filtered.add(location)
            }
        }
        // mapTo keeps the filtered order and converts each legacy row into a new builder.
        return filtered.mapTo(ArrayList(filtered.size)) { LegacyLocationMigrator.convertLocation(it) }
    }

    private suspend fun getLegacyTrotlines(requeue: Boolean): List<FP_NewBaseLocationBuilder> {
        val rawTrotlines = databaseControllerLegacy.trotlines.filterIsInstance<FP_Trotline_Legacy>()
        val filtered = ArrayList<FP_Trotline_Legacy>()
        for (trotline in rawTrotlines) {
            // Trotline rows use the same marker and requeue rule as locations.
            if (trotline.optional3 >= 0 || requeue) {
                filtered.add(trotline)
            }
        }
        return filtered.mapTo(ArrayList(filtered.size)) { LegacyLocationMigrator.convertTrotline(it) }
    }

    private suspend fun getLegacyTrolling(requeue: Boolean): List<FP_NewBaseLocationBuilder> {
        val rawTrollings = databaseControllerLegacy.trollings.filterIsInstance<FP_Trolling_Legacy>()
        val filtered = ArrayList<FP_Trolling_Legacy>()
        for (trolling in rawTrollings) {
            // Trolling rows use the same marker and requeue rule as locations.
            if (trolling.optional3 >= 0 || requeue) {
                filtered.add(trolling)
            }
        }
        return filtered.mapTo(ArrayList(filtered.size)) { LegacyLocationMigrator.convertTrolling(it) }
    }

    private suspend fun loadTimezone(timezoneLookup: TimezoneLookup2, oldId: Int): String? {
        if (timezoneLookup.hasTimezone(oldId)) {
            val tzEntry = timezoneLookup.getTimezone(oldId)
            return try {
                // Joda's forID throws IllegalArgumentException for an id it does not know, so only
                // ids Joda accepts are returned; anything else gives null.
                DateTimeZone.forID(tzEntry.timezone)
                tzEntry.timezone
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        return null
    }

    private fun filterFilesByPrefix(allFileNames: List<String>, prefix: String, extension: String): List<String> {
        val result = mutableListOf<String>()
        for (fileName in allFileNames) {
            // The prefix match is case-sensitive and the extension match is not; for example,
            // "tfp_7.FPT" passes for prefix "tfp_7" and extension ".fpt".
            if (fileName.startsWith(prefix) && fileName.endsWith(extension, true)) {
                result.add(fileName)
            }
        }
        return result
    }

    private fun endsIdAt(fileName: String, prefix: String): Boolean {
        // Looks at the character right after the prefix: for prefix "tfp_12", "tfp_12.fpt" and
        // "tfp_12_a.fpt" pass, while "tfp_123.fpt" fails because '3' is a digit.
        val next = fileName.getOrNull(prefix.length)
        return next == null || !next.isDigit()
    }

    private fun readFileText(fileName: String): String? {
        return try {
            // A missing or unreadable file gives null, which each parse method turns into null, so
            // that file is skipped.
            context.openFileInput(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        } catch (e: JsonSyntaxException) {
            null
        } catch (e: IllegalStateException) {
            null
        }
    }

    private fun parseWeatherData(weatherString: String?): JSON_Weather? {
        if (weatherString == null) return null
        // A new Gson is built per call; malformed or mismatched JSON gives null, and the caller
        // skips that file.
        return try { Gson().fromJson(weatherString, JSON_Weather::class.java) }
        catch (e: JsonSyntaxException) { null } catch (e: IllegalStateException) { null }
    }

    private fun parseTideData(tideString: String?): JSON_TideData? {
        if (tideString == null) return null
        return try { Gson().fromJson(tideString, JSON_TideData::class.java) }
        catch (e: JsonSyntaxException) { null } catch (e: IllegalStateException) { null }
    }

    private fun parseMarineData(marineString: String?): JSON_MarineData? {
        if (marineString == null) return null
        return try { Gson().fromJson(marineString, JSON_MarineData::class.java) }
        catch (e: JsonSyntaxException) { null } catch (e: IllegalStateException) { null }
    }

    private fun saveMigrationFlag() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        // The preference written here is the same one needsMigration compares against
        // MIGRATION_MARKER.
        editor.putInt("settings_db_mig", MIGRATION_MARKER)
        editor.commit()
    }

    // endregion
}
