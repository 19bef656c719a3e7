/*
 * Holds a stored catch-photo row and converts it to and from FP_CatchImage. fromCatchImage builds
 * a row from the four constructor values, then runs updateFrom to copy the optional fields.
 * toCatchImage builds an FP_CatchImage and sets each field back. Equality and hashing use only
 * imageId, catchId, filename and createDate, so two rows that differ only in note, tag,
 * coordinates or flags compare equal.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_CatchImage

class DB_CatchImage(
    val imageId: String,
    val catchId: String,
    var filename: String,
    var createDate: Long
) {

    var remoteId: String? = null

    var isUploaded: Boolean = false

    var tag: String? = null

    var note: String? = null

    var isHidden: Boolean = false

    var timestamp: Long = 0

    var isFlagged: Boolean = false

    var latitude: Long? = null

    var longitude: Long? = null

    /**
     * Null and empty both count as no note; isFileUploaded returns this result and ignores
     * isUploaded.
     */
    fun hasNote(): Boolean = !note.isNullOrEmpty()

    /** The photo's file is on the server when the row holds its url (note is ci_image_url). */
    fun isFileUploaded(): Boolean = hasNote()

    /**
     * Unlike setCoordinates alone, this also unhides the image once it has a position.
     */
    fun updateCoordinates(latitude: Long, longitude: Long) {
        setCoordinates(latitude, longitude)
        isHidden = false
    }

    /**
     * Always flags the image, and hides it when the new time came without GPS, e.g. hasGps false
     * gives isHidden true.
     */
    fun updateTimestamp(timestamp: Long, hasGps: Boolean) {
        isFlagged = true
        this.timestamp = timestamp
        isHidden = !hasGps
    }

    fun setCoordinates(latitude: Long, longitude: Long) {
        this.latitude = latitude
        this.longitude = longitude
    }

    // Copies every field except the ids from the given image; a missing timestamp falls back to the create date.
    fun updateFrom(catchImage: FP_CatchImage) {
        filename = catchImage.getFilename()
        createDate = catchImage.getCreateDate()
        isUploaded = catchImage.isUploaded()
        note = catchImage.getNote()
        tag = catchImage.getTag()
        timestamp = catchImage.getTimestamp() ?: catchImage.getCreateDate()
        latitude = catchImage.getLatitude()
        longitude = catchImage.getLongitude()
        isFlagged = catchImage.isFlagged()
        isHidden = catchImage.isHidden()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DB_CatchImage) return false

        return imageId == other.imageId &&
                catchId == other.catchId &&
                filename == other.filename &&
                createDate == other.createDate
    }

    /**
     * Hashes the same four fields equals compares, so rows that are equal also hash equal.
     */
    override fun hashCode(): Int {
        var result = imageId.hashCode()
        result = 31 * result + catchId.hashCode()
        result = 31 * result + filename.hashCode()
        result = 31 * result + createDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "DB_CatchImage(ci_id=" + imageId + ", ci_catch_id=" + catchId + ", ci_filename=" + filename + ", ci_create_date=" + createDate + ')'
    }

    companion object Mapper {
        /**
         * The row's catchId comes from the argument, not from the source image.
         */
        fun fromCatchImage(catchImage: FP_CatchImage, catchId: String): DB_CatchImage {
            return DB_CatchImage(
                imageId = catchImage.getId(),
                catchId = catchId,
                filename = catchImage.getFilename(),
                createDate = catchImage.getCreateDate()
            ).apply {
                // updateFrom copies the same fields; with no source timestamp it stores the create date.
                updateFrom(catchImage)
            }
        }
        fun toCatchImage(catchImage: DB_CatchImage): FP_CatchImage {
            return FP_CatchImage(
                catchImage.imageId,
                catchImage.catchId,
                catchImage.filename,
                catchImage.createDate
            ).apply {
                setNote(catchImage.note)
                setTag(catchImage.tag)
                setUploaded(catchImage.isUploaded)
                // Writes the stored value, so an image that came in with no timestamp goes back
                // out carrying its create date.
                setTimestamp(catchImage.timestamp)
                setLatitude(catchImage.latitude)
                setLongitude(catchImage.longitude)
                setFlagged(catchImage.isFlagged)
                setHidden(catchImage.isHidden)
            }
        }
    }
}
