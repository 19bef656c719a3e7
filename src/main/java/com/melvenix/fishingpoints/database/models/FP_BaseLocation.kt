package com.melvenix.fishingpoints.database.models

import android.content.Context
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import unnamed.CatchRequestFactory
import unnamed.LocationRef
import unnamed.MarkerIcons

/**
 * Shared state for locations, trotlines and trollings; type selects the subclass the as* casts
 * expect.
 */
open class FP_BaseLocation: Parcelable {
    val locationId: String
    val type: Int
    val createdDate: Long

    var name: String? = null
    var description: String? = null
    var iconId: Int? = null
    var iconKey: String? = null
    var iconCategory: String? = null
    var revision: Int = 0
    var comment: String? = null
    var catches: ArrayList<FP_Catch> = ArrayList()
    var updatedAt: Long? = null
    var localSyncTimestamp: Long? = null
    var serverSyncTimestamp: Long? = null
    private var dirty = false
    var synced: Boolean = false
    var accuracy: Float? = null
    var address: String? = null
    var archived: Boolean = false
        private set

    constructor (locationId: String, type: Int, createdDate: Long) {
        this.locationId = locationId
        this.type = type
        this.createdDate = createdDate
        // A new location starts with updatedAt equal to createdDate.
        updatedAt = createdDate
    }

    fun hasCatches(): Boolean = catches.size > 0

    /**
     * Zero or negative dates count as missing.
     */
    fun hasCreatedDate(): Boolean = createdDate > 0

    fun hasAccuracy(): Boolean = accuracy != null

    fun hasDescription(): Boolean = !description.isNullOrEmpty()

    fun incrementRevision() {
        this.revision++
    }

    fun isSynced(): Boolean = synced

    fun isArchived(): Boolean = archived

    fun isTypeLocation(): Boolean = type == typeLocation

    fun isTypeTrolling(): Boolean = type == typeTrolling

    fun isTypeTrotline(): Boolean = type == typeTrotline

    fun removeCatch(catchId: String): Boolean {
        val fpc: FP_Catch? = findCatch(catchId)
        // Removes the first catch whose id matches ignoring case; false when none matches.
        return if (fpc != null) catches.remove(fpc) else false
    }

    fun replaceCatch(fpCatch: FP_Catch): Boolean {
        // Ids match ignoring case, and only the first match is replaced.
        val index: Int = catches.indexOfFirst { it.getCatchId().equals(fpCatch.getCatchId(), true) }
        if (index > -1) {
            catches[index] = fpCatch
            return true
        }

        return false
    }

    /**
     * These casts throw ClassCastException when the object is not that subclass.
     */
    fun asLocation(): FP_Location = this as FP_Location

    fun asTrotline(): FP_Trotline = this as FP_Trotline

    fun asTrolling(): FP_Trolling = this as FP_Trolling

    /**
     * Both overloads store the timestamps and clear synced; setSyncTimestamps alone leaves synced
     * unchanged.
     */
    fun applySyncTimestamps(localSyncTimestamp: Long, serverSyncTimestamp: Long) {
        setSyncTimestamps(localSyncTimestamp, serverSyncTimestamp)
        synced = false
    }

    fun applySyncTimestamps(localSyncTimestamp: Long?, serverSyncTimestamp: Long?) {
        setSyncTimestamps(localSyncTimestamp, serverSyncTimestamp)
        synced = false
    }

    fun setSyncTimestamps(localSyncTimestamp: Long?, serverSyncTimestamp: Long?) {
        this.localSyncTimestamp = localSyncTimestamp
        this.serverSyncTimestamp = serverSyncTimestamp
    }

    fun isDirty(): Boolean = dirty

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    /**
     * With includeCatches false the current catch list is kept; otherwise it is rebuilt as new
     * FP_Catch objects from the builder.
     */
    fun applyBuilder(newBuilder: FP_NewBaseLocationBuilder, includeCatches: Boolean) {
        name = newBuilder.getName()
        description = newBuilder.getNotes()
        iconId = newBuilder.getLegacyIconId()
        iconKey = newBuilder.getIconName()
        iconCategory = newBuilder.getIconColor()
        comment = newBuilder.getTimezoneId()
        address = newBuilder.getTypeName()
        archived = newBuilder.getNameGenerated()

        if (includeCatches)
            catches = ArrayList(newBuilder.getCatches().map { FP_Catch(it) })
    }

    fun findCatch(catchId: String): FP_Catch? {
        for (c in catches)
            if (c.getCatchId().equals(catchId, true))
                return c

        return null
    }

    /**
     * Trotlines and trollings measure from their start point. Any other type leaves the target at
     * latitude 0, longitude 0.
     */
    fun distanceTo(target: Location): Float {
        val targetLocation = Location("L")
        when (type) {
            typeLocation -> {
                targetLocation.latitude = asLocation().getLatLng().latitude
                targetLocation.longitude = asLocation().getLatLng().longitude
            }
            typeTrotline -> {
                targetLocation.latitude = asTrotline().getStartLatLng().latitude
                targetLocation.longitude = asTrotline().getStartLatLng().longitude
            }
            typeTrolling -> {
                targetLocation.latitude = asTrolling().getStartLatLng().latitude
                targetLocation.longitude = asTrolling().getStartLatLng().longitude
            }
        }

        return target.distanceTo(targetLocation)
    }

    fun getIcon(context: Context): LocationRef = LocationRef.resolveIcon(iconCategory, iconKey, context)

    /**
     * Returns null unless both key and color are set, the key names a known icon and the color is
     * valid hex.
     */
    fun buildIcon(): LocationRef? {
        val k = iconKey
        val c = iconCategory

        if (k != null && c != null && MarkerIcons.hasIconNamed(k) && MarkerIcons.isValidHexColor(c))
            return LocationRef.createIcon(c, k)

        return null
    }

    /**
     * A null icon clears both key and category together.
     */
    fun setIcon(fpIcon: LocationRef?) {
        if (fpIcon != null) {
            iconKey = fpIcon.getIconName()
            iconCategory = fpIcon.getIconColor()
        } else {
            iconKey = null
            iconCategory = null
        }
    }

    fun getLocationKind(): CatchRequestFactory.LocationType = CatchRequestFactory.LocationType.fromType(type)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only locationId, type and createdDate are written; createFromParcel must read them in this
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locationId)
        dest.writeInt(type)
        dest.writeLong(createdDate)
    }

    class ParcelCreator : Parcelable.Creator<FP_BaseLocation> {
        override fun createFromParcel(parcel: Parcel): FP_BaseLocation {
            return FP_BaseLocation(parcel.readString()!!, parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<FP_BaseLocation?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        /**
         * Stored type codes; isType*, distanceTo and getLocationKind all rely on these values.
         */
        val typeLocation = 0
        val typeTrotline = 1
        val typeTrolling = 2

        @JvmField val CREATOR = ParcelCreator()

        fun getTypeLocation(): Int {
            return typeLocation
        }

        fun getTypeTrolling(): Int {
            return typeTrolling
        }

        fun getTypeTrotline(): Int {
            return typeTrotline
        }
    }
}
