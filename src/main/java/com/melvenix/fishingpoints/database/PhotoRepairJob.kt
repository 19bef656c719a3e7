/*
 * Each row's tag is cleared before it is written back, and a row counts as repaired only when the
 * DAO reports at least one updated row. The repaired count continues from the value passed in, so
 * with repaired = 2 and three successful updates the result reports 5.
 */
package com.melvenix.fishingpoints.database

import unnamed.DB_CatchImage
import analytics.JsonHelper
import unnamed.RepairResult
import java.util.HashSet
import java.util.Locale

/** Updates each listed image row, collects the ids mapped to repaired images and reports the counts. */
internal class PhotoRepairJob(
    private val images: List<DB_CatchImage>,
    private val manager: FishingDataManager,
    private val checked: Int,
    private var repaired: Int,
    private val unmatched: List<DB_CatchImage>,
    private val repairedMap: Map<String, String>
) {
    suspend fun run(): RepairResult {
        val repairedImages = HashSet<String>()

        images.forEach { dbImage ->
            dbImage.tag = null
            if (manager.database.catchImageDao().update(dbImage) > 0) {
                repaired++
                val key = dbImage.catchId.lowercase(Locale.ROOT)
                repairedMap[key]?.let { repairedImages.add(it) }
            }
        }

        manager.unmatchedCatchesRepair(repairedImages)

        return RepairResult(
            checked,
            repaired,
            unmatched.size
        ).also { result ->
            val eventProps = JsonHelper.AnalyticsTracker.put(
                JsonHelper.AnalyticsTracker.put(
                    JsonHelper.AnalyticsTracker.create("checked", result.checked),
                    "repaired", result.repaired
                ),
                "unrecoverable", result.unrecoverable
            )
            manager.analytics.logEvent("catch photos repair", eventProps)
        }
    }
}
