/*
 * Builds a list of backup entries from the weather, tide and marine payloads stored for each saved
 * point in a restore set, then hands that list and the total payload size to a listener.
 * prepareBackupFiles walks backupRestore.commons and resolves one coordinate per point from its
 * type code. It asks FishingDataManager for the records stored at that coordinate and wraps each
 * payload in a prepared FP_BackupCatchData whose file name is copied back onto the point. The
 * cancelled flag set by cancel() is checked between records and between the three data kinds, and
 * bytesRead accumulates across the whole run to give the megabyte figure that postResult reports.
 */
package com.melvenix.fishingpoints.backup2

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvenix.fishingpoints.backup2.models.FP_BackupCatchData
import com.melvenix.fishingpoints.backup2.models.FP_BackupLocation
import com.melvenix.fishingpoints.backup2.models.FP_BackupRestore
import com.melvenix.fishingpoints.backup2.models.FP_BackupTrolling
import com.melvenix.fishingpoints.backup2.models.FP_BackupTrotline
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopeFactory
import unnamed.Dispatchers2
import java.io.File

class BackupPreparer(
    private val context: Context,
    private val backupRestore: FP_BackupRestore,
    private val listener: Listener
) {
    /**
     * Sum of the byte lengths of every payload read, counted after decoding and re-encoding the
     * text; it is never reset, so a second run on the same instance adds to the first total.
     */
    private var bytesRead = 0L
    /**
     * Written by cancel() and read by every loop in prepareBackupFiles, which stop at their next
     * check.
     */
    private var cancelled = false
    /**
     * Returns null for null input or when Gson throws JsonSyntaxException or
     * IllegalStateException; the caller then skips the record, and any other exception propagates.
     */
    private fun parseWeatherData(strJSON: String?): JSON_Weather? {
        var weather: JSON_Weather? = null
        if (strJSON != null) try {
            weather = Gson().fromJson(strJSON, JSON_Weather::class.java)
        } catch (ex: JsonSyntaxException) {
            // invalid JSON yields null
        } catch (ex: IllegalStateException) {
            // invalid JSON yields null
        }
        return weather
    }

    /**
     * Same contract as parseWeatherData, applied to marine payloads.
     */
    private fun parseMarineData(strJSON: String?): JSON_MarineData? {
        var marineData: JSON_MarineData? = null
        if (strJSON != null) try {
            marineData = Gson().fromJson(strJSON, JSON_MarineData::class.java)
        } catch (ex: JsonSyntaxException) {
            // invalid JSON yields null
        } catch (ex: IllegalStateException) {
            // invalid JSON yields null
        }
        return marineData
    }

    /**
     * If called during prepareBackupFiles, the listener gets onCancelled now and later onPrepared
     * with an empty list once the run reaches postResult.
     */
    fun cancel() {
        cancelled = true
        listener?.onCancelled()
    }

    /**
     * onPrepared is invoked from the coroutine that postResult launches, not from the thread
     * running prepareBackupFiles.
     */
    interface Listener {
        /**
         * megabytes is bytesRead / 1024 / 1024, so 3,145,728 bytes arrive as 3.0.
         */
        fun onPrepared(list: List<FP_BackupCatchData>, megabytes: Float)
        fun onCancelled()
    }

    /**
     * Does nothing but post an empty-looking result when countTotal is zero; otherwise each point
     * yields zero or more entries per data kind, in the order weather, tides, marine.
     */
    suspend fun prepareBackupFiles() {
        val listNewBackupCatchData: MutableList<FP_BackupCatchData> = ArrayList()

        val filesDirString = context.filesDir.toString() + File.separator
        val dir = File(filesDirString)
        val files = dir.listFiles()

        //if data exists
        if (backupRestore.countTotal > 0) {
            val fishingDataManager = FishingDataManager.getInstance(context.applicationContext)

            //walk through everything and create new entries
            for (fp_backupCommon in backupRestore.commons) {
                // Points without an id are skipped, since every entry built below is keyed by that
                // id.
                if (fp_backupCommon.id == null) continue
                var latLng: LatLng? =
                    null
                // Type 0 has one coordinate; types 1 and 2 use the first of their coordinate list.
                // Any other code leaves latLng null, and the point is skipped just below.
                when (fp_backupCommon.type!!) {
                    0 -> latLng = (fp_backupCommon as FP_BackupLocation).coordinates!!.getLatLng()
                    1 -> latLng =
                        (fp_backupCommon as FP_BackupTrotline).coordinates!![0].getLatLng()
                    2 -> latLng =
                        (fp_backupCommon as FP_BackupTrolling).coordinates!![0].getLatLng()
                }
                if (latLng == null) continue

                //-----------------------------------------------------------------------
                // weather
                val listLW = fishingDataManager.fetchWeatherAt(latLng)
                for (lw in listLW) {
                    // After cancel, each remaining point still computes its coordinate and calls
                    // fetchWeatherAt, but this break and the two continues below keep it from
                    // adding entries.
                    if (cancelled) break
                    if (lw.hasPayload()) {
                        val strJSON = String(lw.payload!!)
                        // Counted before parsing, so payloads that fail to parse still add to the
                        // reported size.
                        bytesRead += strJSON.toByteArray().size.toLong()
                        val jWeather = parseWeatherData(strJSON) ?: continue
                        val dt = jWeather.dt
                        // These start as the forecast's own coordinates, but every point that
                        // reaches here has type 0 to 2, so they are always replaced by the saved
                        // point's position.
                        var lat: Number? = jWeather.latitude
                        var lng: Number? = jWeather.longitude
                        when (fp_backupCommon.type!!) {
                            0 -> {
                                val fpbl = fp_backupCommon as FP_BackupLocation
                                lat = fpbl.coordinates!!.latitude!!
                                lng = fpbl.coordinates!!.longitude!!
                            }
                            1 -> {
                                val fpbtl = fp_backupCommon as FP_BackupTrotline
                                lat = fpbtl.coordinates!![0].latitude!!
                                lng = fpbtl.coordinates!![0].longitude!!
                            }
                            2 -> {
                                val fpbtrl = fp_backupCommon as FP_BackupTrolling
                                lat = fpbtrl.coordinates!![0].latitude!!
                                lng = fpbtrl.coordinates!![0].longitude!!
                            }
                        }
                        // Weather entries carry the ".fpw" marker and the forecast timestamp dt.
                        val fp_backup_cd = FP_BackupCatchData(
                            fp_backupCommon.id!!,
                            ".fpw", "", "",
                            lat!!.toDouble(), lng!!.toDouble(),
                            dt, strJSON
                        )
                        // fileName is read right after prepare() and must be non-null by then.
                        fp_backup_cd.prepare()
                        // Every entry overwrites this field, so the point ends up holding the file
                        // name of the last entry added for it across all three kinds.
                        fp_backupCommon.fileName = fp_backup_cd.fileName!!
                        listNewBackupCatchData.add(fp_backup_cd)
                    }
                }

                //-----------------------------------------------------------------------
                // tides
                if (cancelled) continue
                // Tide payloads are not parsed, so their text is stored even if it is not valid
                // JSON.
                val listLT = fishingDataManager.fetchTideAt(latLng)
                for (lt in listLT) {
                    if (cancelled) break
                    if (lt.hasPayload()) {
                        val strJSON = String(lt.payload!!)
                        bytesRead += strJSON.toByteArray().size.toLong()
                        // These zero defaults would survive only for type codes outside 0 to 2,
                        // and those points never get this far.
                        var lat = 0.0
                        var lng = 0.0
                        when (fp_backupCommon.type!!) {
                            0 -> {
                                val fpbl = fp_backupCommon as FP_BackupLocation
                                lat = fpbl.coordinates!!.latitude!!
                                lng = fpbl.coordinates!!.longitude!!
                            }
                            1 -> {
                                val fpbtl = fp_backupCommon as FP_BackupTrotline
                                lat = fpbtl.coordinates!![0].latitude!!
                                lng = fpbtl.coordinates!![0].longitude!!
                            }
                            2 -> {
                                val fpbtrl = fp_backupCommon as FP_BackupTrolling
                                lat = fpbtrl.coordinates!![0].latitude!!
                                lng = fpbtrl.coordinates!![0].longitude!!
                            }
                        }
                        // Tide entries use the ".fpt" marker and no timestamp.
                        val fp_backup_cd = FP_BackupCatchData(
                            fp_backupCommon.id!!, ".fpt", "", "",
                            lat, lng, null, strJSON
                        )
                        fp_backup_cd.prepare()
                        fp_backupCommon.fileName = fp_backup_cd.fileName!!
                        listNewBackupCatchData.add(fp_backup_cd)
                    }
                }

                //-----------------------------------------------------------------------
                // marine
                if (cancelled) continue
                // Marine records are looked up at the same coordinate used for weather and tides.
                val listLM = fishingDataManager.fetchMarineAtLatLng(
                    latLng
                )
                for (lm in listLM) {
                    if (cancelled) break
                    if (lm.hasPayload()) {
                        val strJSON = String(lm.payload!!)
                        bytesRead += strJSON.toByteArray().size.toLong()
                        val jsonMarine = parseMarineData(strJSON) ?: continue
                        // The marine timestamp comes from timeDt. The meta coordinates are then
                        // replaced by the point's own, exactly as for weather.
                        val dtMarine = jsonMarine.timeDt
                        var lat: Number? = jsonMarine.meta.lat
                        var lng: Number? = jsonMarine.meta.lon
                        when (fp_backupCommon.type!!) {
                            0 -> {
                                val fpbl = fp_backupCommon as FP_BackupLocation
                                lat = fpbl.coordinates!!.latitude!!
                                lng = fpbl.coordinates!!.longitude!!
                            }
                            1 -> {
                                val fpbtl = fp_backupCommon as FP_BackupTrotline
                                lat = fpbtl.coordinates!![0].latitude!!
                                lng = fpbtl.coordinates!![0].longitude!!
                            }
                            2 -> {
                                val fpbtrl = fp_backupCommon as FP_BackupTrolling
                                lat = fpbtrl.coordinates!![0].latitude!!
                                lng = fpbtrl.coordinates!![0].longitude!!
                            }
                        }
                        // Marine entries use the ".fpm" marker.
                        val fp_backup_cd = FP_BackupCatchData(
                            fp_backupCommon.id!!,
                            ".fpm", "", "",
                            lat!!.toDouble(), lng!!.toDouble(),
                            dtMarine, strJSON
                        )
                        fp_backup_cd.prepare()
                        fp_backupCommon.fileName = fp_backup_cd.fileName!!
                        listNewBackupCatchData.add(fp_backup_cd)
                    }
                }
            }
        } // end data loop

        // a cancelled run reports an empty list
        if (cancelled) {
            postResult(false, emptyList())
        } else {
            postResult(true, listNewBackupCatchData)
        }
    }

    /**
     * Launches a new coroutine on the dispatcher from Dispatchers2 and returns without waiting.
     * The size in megabytes is computed when that coroutine runs, for example 524,288 bytes gives
     * 0.5.
     */
    private suspend fun postResult(completed: Boolean, list: List<FP_BackupCatchData>) {
        CoroutineLauncher.launch(CoroutineScopeFactory.create(Dispatchers2.dispatcher())) {
            listener?.onPrepared(list, bytesRead / 1024f / 1024)
        }
    }

    companion object {
        private val LOG_TAG: String? = "BKP PREP CD"
    }
}
