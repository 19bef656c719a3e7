/*
 * Collects the editable fields of a new location record before it is saved: name, notes, icon,
 * type, created date, timezone, source id and attached catch builders. Construction sets the
 * created date, computes the default name through the overridable initDefaultName, then takes the
 * icon from a valid legacy id or falls back to a random one. ensureName fills in a time-stamped
 * name chosen by the type only when no name exists yet. Parcel support reads and writes the fields
 * in one fixed order, and the subclasses append their own fields after these.
 */
package com.melvenix.fishingpoints.database.models.builders

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import java.util.Date
import unnamed.CatchRequestFactory.LocationType
import unnamed.LocationRef
import unnamed.MarkerIcons
import unnamed.NumericUtils
import unnamed.RelativeDateFormatter
import unnamed.readBooleanValue
import unnamed.readNullableInt
import unnamed.readNullableLong
import unnamed.readNullableString
import unnamed.writeBooleanValue
import unnamed.writeNullableInt
import unnamed.writeNullableLong
import unnamed.writeNullableString

/**
 * Base builder used by the location, trotline and trolling builders.
 */
open class FP_NewBaseLocationBuilder(
    initCreatedDate: Long? = Date().time,
    initLegacyIconId: Int? = null
) : BaseBuilder(), Parcelable {

    private var sourceId: Int? = null
    var defaultName: String? = null
    var name: String? = null
        private set
    private var notes: String? = null
    private var navigationCount: Int? = null
    var legacyIconId: Int? = null
        private set
    private var iconName: String? = null
    private var iconColor: String? = null
    private var timezoneId: String? = null
    private var typeName: String? = null
    /**
     * True only when the current name came from ensureName or from setName with the flag set; it
     * travels through the parcel so the flag survives a round trip.
     */
    var isNameGenerated: Boolean = false
        private set
    /**
     * Stays -1 until a subclass init calls setType; getTypeEnum turns it into a LocationType
     * through LocationType.fromValue.
     */
    private var type: Int = -1
    var createdDate: Long? = null
        private set
    var catches: ArrayList<FP_NewCatchBuilder> = ArrayList()
        private set

    /**
     * Runs before any subclass initializer, so an override of initDefaultName runs while subclass
     * fields still hold their defaults.
     */
    init {
        // Default to "now" when the caller omits the created date.
        createdDate = initCreatedDate ?: Date().time
        initDefaultName()

        // A legacy id is used only when it is non-null and passes NumericUtils.isValidId, and
        // resolveIcon may still return null; for example, omitting the id means a random icon from
        // initDefaultIcon.
        val fpIcon: LocationRef? = if (initLegacyIconId != null && NumericUtils.isValidId(initLegacyIconId)) {
            MarkerIcons.resolveIcon(initLegacyIconId, null, null)
        } else {
            null
        }

        if (fpIcon != null) {
            iconName = fpIcon.name
            iconColor = fpIcon.color
        } else {
            initDefaultIcon()
        }
    }

    /**
     * The full init runs first with a fresh date and a random icon, and readFromParcel then
     * overwrites those values with the parcelled ones.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * The second argument records whether the name was produced automatically rather than typed.
     */
    fun setName(name: String, generatedNameBecauseEmpty: Boolean = false) {
        this.name = name
        isNameGenerated = generatedNameBecauseEmpty
    }

    fun setNavigationCount(navigationCount: Int) {
        this.navigationCount = navigationCount
    }

    fun setNotes(notes: String) {
        this.notes = notes
    }

    fun getNotes(): String? = notes

    open fun initDefaultName() {
        defaultName = buildDefaultName()
    }

    fun hasCatches(): Boolean = catches.size > 0

    fun hasNotes(): Boolean = !notes.isNullOrEmpty()

    /**
     * Sets a generated name from the label matching the type, only when no name was set.
     */
    fun ensureName(
        strLocation: String,
        strTrotline: String,
        strTrolling: String
    ) {
        // A non-empty name is never replaced; both null and the empty string count as missing.
        if (!name.isNullOrEmpty()) return
        isNameGenerated = true

        // For any type other than the three listed, an empty string is passed to the formatter.
        val source: String = when (getTypeEnum()) {
            LocationType.LOCATION -> strLocation
            LocationType.TROTLINE -> strTrotline
            LocationType.TROLLING -> strTrolling
            else -> ""
        }

        // The stamped text is stored through setName with the generated flag, which keeps
        // isNameGenerated true.
        val generated = RelativeDateFormatter.formatNowStamp(source)
        setName(generated, true)
    }

    fun setSourceId(sourceId: Int?) {
        this.sourceId = sourceId
    }

    fun getSourceId(): Int? = sourceId

    fun setIconName(iconName: String) {
        this.iconName = iconName
    }

    fun getIconName(): String? = iconName

    fun setIconColor(iconColor: String) {
        this.iconColor = iconColor
    }

    fun getIconColor(): String? = iconColor

    fun setLegacyIconId(iconLegacy: Int) {
        this.legacyIconId = iconLegacy
    }

    /**
     * A null icon clears both fields, after which buildIcon and buildIconWithContext return null.
     */
    fun setIcon(fpIcon: LocationRef?) {
        if (fpIcon != null) {
            iconName = fpIcon.name
            iconColor = fpIcon.color
        } else {
            iconName = null
            iconColor = null
        }
    }

    /**
     * Each call picks a new random icon, replacing any name and color already set.
     */
    fun initDefaultIcon() {
        val icon = MarkerIcons.randomIcon()
        iconName = icon.name
        iconColor = icon.color
    }

    fun setTimezoneId(timezoneID: String) {
        timezoneId = timezoneID
    }

    fun getTimezoneId(): String? = timezoneId

    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int = type

    fun addCatch(fpCatch: FP_NewCatchBuilder) {
        catches.add(fpCatch)
    }

    fun setCreatedDate(createdDate: Long) {
        this.createdDate = createdDate
    }

    fun getTypeEnum(): LocationType = LocationType.fromValue(type)

    fun setTypeName(savedType: String) {
        typeName = savedType
    }

    fun getTypeName(): String? = typeName

    /**
     * The list is cast rather than copied, so it must be an ArrayList, and later addCatch calls
     * append to the caller's own instance.
     */
    fun setCatches(fpCatches: List<FP_NewCatchBuilder>) {
        this.catches = fpCatches as ArrayList<FP_NewCatchBuilder>
    }

    /**
     * Returns null when either field is missing, when the name is not a known icon, or when the
     * color fails the hex check; otherwise it builds the reference with the context.
     */
    fun buildIconWithContext(context: Context): LocationRef? {
        val n = iconName
        val c = iconColor
        if (n == null || c == null) return null
        if (!MarkerIcons.hasIconNamed(n) || !MarkerIcons.isValidHexColor(c)) return null
        return LocationRef.create(c, n, context)
    }

    fun buildIcon(): LocationRef? {
        val n = iconName
        val c = iconColor
        if (n == null || c == null) return null
        if (!MarkerIcons.hasIconNamed(n) || !MarkerIcons.isValidHexColor(c)) return null
        return LocationRef.createIcon(c, n)
    }

    // ───────── Parcelable ─────────

    override fun describeContents(): Int = 0

    /**
     * The read order must match writeToParcel field for field, because a parcel has no field
     * names. The type can be unwrapped with !! because writeToParcel always writes a non-null Int
     * there.
     */
    open fun readFromParcel(parcel: Parcel) {
        defaultName = parcel.readNullableString()
        type = parcel.readNullableInt()!!
        createdDate = parcel.readNullableLong()
        name = parcel.readNullableString()
        notes = parcel.readNullableString()
        navigationCount = parcel.readNullableInt()
        legacyIconId = parcel.readNullableInt()
        iconName = parcel.readNullableString()
        iconColor = parcel.readNullableString()
        timezoneId = parcel.readNullableString()
        // A fresh list is created for readTypedList to fill, so catches from construction are not
        // kept.
        catches = ArrayList()
        parcel.readTypedList(catches, FP_NewCatchBuilder.CREATOR)
        typeName = parcel.readNullableString()
        isNameGenerated = parcel.readBooleanValue()
        sourceId = parcel.readNullableInt()
    }

    /**
     * Subclasses call this first and then write their own fields, so this order is shared by every
     * subclass parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeNullableString(defaultName)
        dest.writeNullableInt(type)
        dest.writeNullableLong(createdDate)
        dest.writeNullableString(name)
        dest.writeNullableString(notes)
        dest.writeNullableInt(navigationCount)
        dest.writeNullableInt(legacyIconId)
        dest.writeNullableString(iconName)
        dest.writeNullableString(iconColor)
        dest.writeNullableString(timezoneId)
        dest.writeTypedList(catches)
        dest.writeNullableString(typeName)
        dest.writeBooleanValue(isNameGenerated)
        dest.writeNullableInt(sourceId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_NewBaseLocationBuilder> =
            object : Parcelable.Creator<FP_NewBaseLocationBuilder> {
                // Produces only the base type; each subclass supplies its own CREATOR so that its
                // extra fields are read back.
                override fun createFromParcel(parcel: Parcel): FP_NewBaseLocationBuilder =
                    FP_NewBaseLocationBuilder(parcel)

                override fun newArray(size: Int): Array<FP_NewBaseLocationBuilder?> =
                    arrayOfNulls(size)
            }
    }
}
