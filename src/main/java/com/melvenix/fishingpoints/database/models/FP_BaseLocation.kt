/*
 * Base model for a saved place of one of three kinds, told apart by the int type code in the
 * companion and cast to FP_Location, FP_Trotline or FP_Trolling by the as* methods. It holds the
 * fields all kinds share: name, notes, icon key and colour, catches, revision, sync timestamps,
 * and the dirty, synced, archived and deleted flags. applyBuilder fills the editable fields from a
 * builder. The Parcelable methods write and read the fields in one fixed order that subclasses
 * extend.
 */
package com.melvenix.fishingpoints.database.models

import android.content.Context
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import unnamed.CatchRequestFactory
import unnamed.LocationRef
import unnamed.MarkerIcons
import unnamed.readBooleanValue
import unnamed.readNullableFloat
import unnamed.readNullableInt
import unnamed.readNullableLong
import unnamed.readNullableString
import unnamed.writeBooleanValue
import unnamed.writeNullableFloat
import unnamed.writeNullableInt
import unnamed.writeNullableLong
import unnamed.writeNullableString

open class FP_BaseLocation: Parcelable {
    val locationId: String
    /**
     * Holds typeLocation, typeTrotline or typeTrolling. distanceTo casts by this value, so it must
     * match the real subclass or a ClassCastException follows.
     */
    val type: Int
    val createdDate: Long

    var name: String? = null
    var description: String? = null
    var iconId: Int? = null
    var iconKey: String? = null
    var iconCategory: String? = null
    var revision: Int = 0
    var comment: String? = null
    /**
     * Catches are matched by id, ignoring case, in findCatch, removeCatch and replaceCatch.
     */
    var catches: ArrayList<FP_Catch> = ArrayList()
    var updatedAt: Long? = null
    var localSyncTimestamp: Long? = null
    var serverSyncTimestamp: Long? = null
    private var dirty = false
    /**
     * Set true by locationUpdateCoroutine on ordinary edits and cleared by either
     * applySyncTimestamps.
     */
    var synced: Boolean = false
    var accuracy: Float? = null
    var address: String? = null
    /**
     * Written only by applyBuilder, which copies the builder's isNameGenerated, and by the parcel
     * constructor.
     */
    var archived: Boolean = false
        private set

    constructor (locationId: String, type: Int, createdDate: Long) {
        this.locationId = locationId
        this.type = type
        this.createdDate = createdDate
        // A new object starts with updatedAt equal to its creation time, so it is not null right
        // after construction.
        updatedAt = createdDate
    }

    fun hasCatches(): Boolean = catches.size > 0

    /**
     * A creation time of 0 or less counts as absent.
     */
    fun hasCreatedDate(): Boolean = createdDate > 0

    fun hasAccuracy(): Boolean = accuracy != null

    fun hasDescription(): Boolean = !description.isNullOrEmpty()

    fun hasAddress(): Boolean = !address.isNullOrEmpty()

    /**
     * Distance in metres from the user's last fix, set by the screens that show it; not saved. It
     * is held in [accuracy], the field the lists sort by and show as the distance.
     */
    fun setDistance(distance: Float) {
        this.accuracy = distance
    }

    /**
     * Returns 0 when no distance is set; hasDistance, which gives the same answer as hasAccuracy,
     * tells the two apart.
     */
    fun getDistance(): Float = accuracy ?: 0f

    fun hasDistance(): Boolean = accuracy != null

    fun incrementRevision() {
        this.revision++
    }

    fun isSynced(): Boolean = synced

    fun isArchived(): Boolean = archived

    fun isTypeLocation(): Boolean = type == typeLocation

    fun isTypeTrolling(): Boolean = type == typeTrolling

    fun isTypeTrotline(): Boolean = type == typeTrotline

    /**
     * Removes the first catch whose id matches ignoring case, and returns false when none does.
     */
    fun removeCatch(catchId: String): Boolean {
        val fpc: FP_Catch? = findCatch(catchId)
        return if (fpc != null) catches.remove(fpc) else false
    }

    /**
     * Puts the new catch at the position of the first case-insensitive id match, keeping list
     * order. An unknown id adds nothing and returns false.
     */
    fun replaceCatch(fpCatch: FP_Catch): Boolean {
        val index: Int = catches.indexOfFirst { it.getCatchId().equals(fpCatch.getCatchId(), true) }
        if (index > -1) {
            catches[index] = fpCatch
            return true
        }

        return false
    }

    /**
     * Unchecked downcast that throws ClassCastException when this object is not that subclass.
     */
    fun asLocation(): FP_Location = this as FP_Location

    fun asTrotline(): FP_Trotline = this as FP_Trotline

    fun asTrolling(): FP_Trolling = this as FP_Trolling

    /**
     * Both overloads store the two timestamps and then clear synced; setSyncTimestamps alone
     * leaves synced as it is.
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

    /**
     * Not written to or read from the parcel, so an unparceled copy always starts with false.
     */
    private var deleted = false

    /** A place the sync reports deleted. */
    fun isDeleted(): Boolean = deleted

    fun setDeleted(deleted: Boolean) {
        this.deleted = deleted
    }

    fun isDirty(): Boolean = dirty

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    /**
     * Copies builder values into fields with other names: notes into description, legacyIconId
     * into iconId, timezone id into comment, type name into address, and isNameGenerated into
     * archived. Catches are replaced by new FP_Catch copies only when includeCatches is true;
     * otherwise the current list stays.
     */
    fun applyBuilder(newBuilder: FP_NewBaseLocationBuilder, includeCatches: Boolean) {
        name = newBuilder.name
        description = newBuilder.getNotes()
        iconId = newBuilder.legacyIconId
        iconKey = newBuilder.getIconName()
        iconCategory = newBuilder.getIconColor()
        comment = newBuilder.getTimezoneId()
        address = newBuilder.getTypeName()
        archived = newBuilder.isNameGenerated

        if (includeCatches)
            catches = ArrayList(newBuilder.catches.map { FP_Catch(it) })
    }

    /**
     * Linear scan that returns the first catch whose id equals catchId ignoring case, or null.
     */
    fun findCatch(catchId: String): FP_Catch? {
        for (c in catches)
            if (c.getCatchId().equals(catchId, true))
                return c

        return null
    }

    /**
     * Measures in metres from target to a location's point or to a trotline's or trolling's start
     * point. For a type code outside the three, targetLocation keeps Location's default 0,0
     * coordinates.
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
     * Returns an icon only when key and colour are both set, the key is a known marker icon name
     * and the colour is a valid hex colour; otherwise it returns null.
     */
    fun buildIcon(): LocationRef? {
        val k = iconKey
        val c = iconCategory

        if (k != null && c != null && MarkerIcons.hasIconNamed(k) && MarkerIcons.isValidHexColor(c))
            return LocationRef.createIcon(c, k)

        return null
    }

    /**
     * A null icon clears both iconKey and iconCategory.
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

    /**
     * Maps the int type code through LocationType.fromType; kind returns the same value.
     */
    fun getLocationKind(): CatchRequestFactory.LocationType = CatchRequestFactory.LocationType.fromType(type)

    val kind: CatchRequestFactory.LocationType get() = getLocationKind()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads what writeToParcel writes, in the same order; subclasses read their own fields after
     * these.
     */
    protected constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt(), parcel.readLong()) {
        name = parcel.readNullableString()
        description = parcel.readNullableString()
        iconId = parcel.readNullableInt()
        iconKey = parcel.readNullableString()
        iconCategory = parcel.readNullableString()
        revision = parcel.readInt()
        comment = parcel.readNullableString()
        // readTypedList fills the list it is given, so a fresh ArrayList is made first.
        catches = ArrayList()
        parcel.readTypedList(catches, FP_Catch.CREATOR)
        updatedAt = parcel.readNullableLong()
        localSyncTimestamp = parcel.readNullableLong()
        serverSyncTimestamp = parcel.readNullableLong()
        dirty = parcel.readBooleanValue()
        synced = parcel.readBooleanValue()
        accuracy = parcel.readNullableFloat()
        address = parcel.readNullableString()
        // Must stay the last read, matching the last write in writeToParcel; subclass fields
        // follow it.
        archived = parcel.readBooleanValue()
    }

    /**
     * locationId, type and createdDate come first (the constructor's arguments), then the other
     * fields; subclasses append theirs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(locationId)
        dest.writeInt(type)
        dest.writeLong(createdDate)
        dest.writeNullableString(name)
        dest.writeNullableString(description)
        dest.writeNullableInt(iconId)
        dest.writeNullableString(iconKey)
        dest.writeNullableString(iconCategory)
        dest.writeInt(revision)
        dest.writeNullableString(comment)
        dest.writeTypedList(catches)
        dest.writeNullableLong(updatedAt)
        dest.writeNullableLong(localSyncTimestamp)
        dest.writeNullableLong(serverSyncTimestamp)
        dest.writeBooleanValue(dirty)
        dest.writeBooleanValue(synced)
        dest.writeNullableFloat(accuracy)
        dest.writeNullableString(address)
        dest.writeBooleanValue(archived)
    }

    /**
     * createFromParcel builds a plain FP_BaseLocation that reads only the base fields, never a
     * subclass.
     */
    class ParcelCreator : Parcelable.Creator<FP_BaseLocation> {
        override fun createFromParcel(parcel: Parcel): FP_BaseLocation {
            return FP_BaseLocation(parcel)
        }

        override fun newArray(size: Int): Array<FP_BaseLocation?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        const val typeLocation = 0
        const val typeTrotline = 1
        const val typeTrolling = 2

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
