package com.melvenix.fishingpoints.backup2.models

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import unnamed.CatchRequestFactory

/**
 * A saved place in a backup, the fields every kind has: its id in the app and its index in the
 * backup (id, which names its forecast files), name, notes, icon, dates, its catches, and the names
 * of its forecast files (fileNames). isEnabled: the place is restored.
 */
abstract class FP_BackupLocationCommons {
    var id: Int? = null
    var type: Int? = null
    var locationId: String? = null
    var name: String? = null
    var nameGenerated: Boolean = false
    var description: String? = null
    var iconId: Int? = null
    var iconKey: String? = null
    var iconCategory: String? = null
    var timezoneId: String? = null
    var typeName: String? = null
    var createdDate: Long? = null
    var isEnabled: Boolean = true
    var catches: MutableList<FP_BackupCatch> = ArrayList()
    var fileNames: MutableList<String> = ArrayList()

    val kind: CatchRequestFactory.LocationType get() = CatchRequestFactory.LocationType.fromType(type ?: -1)

    /** The last forecast file named; naming one adds it to [fileNames]. */
    var fileName: String
        get() = fileNames.lastOrNull() ?: ""
        set(value) {
            fileNames.add(value)
        }

    fun hasCatchData(): Boolean = fileNames.isNotEmpty()

    protected fun readPlace(place: FP_BaseLocation) {
        type = place.type
        locationId = place.locationId
        name = place.name
        nameGenerated = place.isArchived()
        description = place.description
        iconId = place.iconId
        iconKey = place.iconKey
        iconCategory = place.iconCategory
        timezoneId = place.comment
        typeName = place.address
        createdDate = place.createdDate
        place.catches.mapTo(catches) { FP_BackupCatch(it) }
    }

    /** Gives a builder the place's id, fields and enabled catches (FP_Location(builder, true) takes them). */
    protected fun <T : FP_NewBaseLocationBuilder> fill(builder: T): T {
        locationId?.let { builder.defaultName = it }
        name?.let { builder.setName(it, nameGenerated) }
        description?.let { builder.setNotes(it) }
        iconId?.let { builder.setLegacyIconId(it) }
        iconKey?.let { builder.setIconName(it) }
        iconCategory?.let { builder.setIconColor(it) }
        timezoneId?.let { builder.setTimezoneId(it) }
        typeName?.let { builder.setTypeName(it) }
        builder.setCatches(ArrayList(catches.filter { it.isEnabled }.map { it.toBuilder(builder.defaultName) }))
        return builder
    }
}
