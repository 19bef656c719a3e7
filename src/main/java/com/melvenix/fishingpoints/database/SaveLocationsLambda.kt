/*
 * Saves a batch of new location, trotline and trolling builders, then updates the manager's
 * in-memory lists, counters, listeners and analytics. Each builder is named and turned into a
 * typed location that the manager saves. Only the ones that save are added to the manager's list
 * for their kind and counted. Their attached catches are collected and saved together in one call
 * after the loop. The follow-up work runs only when at least one location was added to the saved
 * list.
 */
package com.melvenix.fishingpoints.database

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder

import unnamed.AppSettingsStore
import org.greenrobot.eventbus.EventBus
import events.LocationSavedEvent
import unnamed.FirebaseEventLogger
import unnamed.EventLogger
import unnamed.CatchRequestFactory.LocationType
import unnamed.SyncModel

class SaveLocationsLambda(
    private val allLocations: List<FP_NewBaseLocationBuilder>,
    private val manager: FishingDataManager,
    private val notify: Boolean,
) {

    suspend operator fun invoke() {
        // Collects the saved locations for the event posted at the end, and gives the empty check
        // after the loop that stops all later work.
        val allSaved = mutableListOf<FP_BaseLocation>()
        var savedLocation = 0
        var savedTrotline = 0
        var savedTrolling = 0

        // Filled only from builders whose location saved, then flushed in one batch after the
        // loop.
        val newCatches: ArrayList<FP_NewCatchBuilder> = ArrayList()

        // Save Base locations

        for (locBuilder in allLocations) {
            // Runs before conversion, so the typed location is built from a builder that already
            // has the manager's three type names.
            locBuilder.ensureName(
                manager.locationTypeName,
                manager.trotlineTypeName,
                manager.trollingTypeName
            )
            val basePoint: FP_BaseLocation? = when (locBuilder.getTypeEnum()) {
                // Each cast assumes the builder's subclass matches its type enum; a mismatch
                // throws ClassCastException.
                LocationType.LOCATION -> FP_Location(locBuilder as FP_NewLocationBuilder, false)
                LocationType.TROTLINE -> FP_Trotline(locBuilder as FP_NewTrotlineBuilder, false)
                LocationType.TROLLING -> FP_Trolling(locBuilder as FP_NewTrollingBuilder, false)
                else -> null
            }
            // Builders whose type is none of the three kinds are skipped without being saved.
            basePoint ?: continue

            val saved = manager.saveLocationAsync(basePoint)
            // Branches on the built location's kind. For example, two LOCATION builders that save
            // and one TROLLING builder that fails give savedLocation = 2 and savedTrolling = 0.
            when (basePoint.kind) {
                LocationType.LOCATION -> {
                    if (saved) {
                        manager.locations.add(basePoint as FP_Location)
                        allSaved.add(basePoint)
                        savedLocation += 1
                    }
                }
                LocationType.TROTLINE -> {
                    if (saved) {
                        manager.trotlines.add(basePoint as FP_Trotline)
                        allSaved.add(basePoint)
                        savedTrotline += 1
                    }
                }

                LocationType.TROLLING -> {
                    if (saved) {
                        manager.trollings.add(basePoint as FP_Trolling)
                        allSaved.add(basePoint)
                        savedTrolling += 1
                    }
                }
                else -> {}
            }

            // add any attached catches
            if (saved && locBuilder.hasCatches()) {
                // copy the location's names and timezone to its catches
                for (fpc in locBuilder.catches) {
                    fpc.setDefaultName(locBuilder.defaultName)
                    fpc.setName(locBuilder.name)

                    // A catch keeps its own timezone; the location's timezone is copied only when
                    // the catch has none.
                    if (fpc.timezoneId == null &&
                        locBuilder.getTimezoneId() != null
                    ) fpc.setTimezoneId(locBuilder.getTimezoneId())
                }
                newCatches.addAll(locBuilder.catches)
            }
        }

        // save the collected catches
        if (newCatches.size > 0) manager.awaitAddCatches(newCatches, true, sync_changes = false)
        // Catches are already saved by this point. Counters, events, settings and analytics are
        // skipped when nothing was added to the saved list.
        if (allSaved.isEmpty()) return

        // Called for all three kinds, even when a count is zero.
        manager.adjustCount(LocationType.LOCATION, false, savedLocation)
        manager.adjustCount(LocationType.TROTLINE, false, savedTrotline)
        manager.adjustCount(LocationType.TROLLING, false, savedTrolling)

        manager.locationsLive.value = manager.locations

        EventBus.getDefault().post(LocationSavedEvent(allSaved))
        // Created before the refresh and the map change, but only read afterwards for the stored
        // save totals.
        val settings = AppSettingsStore(manager.context)
        manager.refreshLocationCount()
        if (notify) manager.forwardMapChange(SyncModel.SyncEvent.DB_CHANGE)

        // Adds this run's per-kind counts to the stored totals.
        settings.addLocationSaveCount(savedLocation)
        settings.addTrotlineSaveCount(savedTrotline)
        settings.addTrolSaveCount(savedTrolling)
        // The event logger gets this run's counts, while the properties below get the stored
        // totals read back after the adds.
        EventLogger.logEventCount("locations saved", savedLocation)
        EventLogger.logEventCount("trotlines saved", savedTrotline)
        EventLogger.logEventCount("trollings saved", savedTrolling)
        FirebaseEventLogger.setIntegerPropertyWithContext(manager.context, "locations saved", settings.locationSaveCount)
        FirebaseEventLogger.setIntegerPropertyWithContext(manager.context, "trotlines saved", settings.trotSaveCount)
        FirebaseEventLogger.setIntegerPropertyWithContext(manager.context, "trollings saved", settings.trolSaveCount)

    }
}
