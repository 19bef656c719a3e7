package unnamed

import com.melvenix.fishingpoints.database.models.FP_CatchImage

/**
 * Equality and hash use only the image id, catch id, filename and create date. Changing the
 * filename or create date while the object is a hash key moves it to another bucket.
 */
class DB_CatchImage(
    private val imageId: String,
    private val catchId: String,
    private var filename: String,
    private var createDate: Long
) {

    private var remoteId: String? = null

    private var uploaded: Boolean = false

    private var tag: String? = null

    private var note: String? = null

    private var hidden: Boolean = false

    /**
     * Stays 0 until set. Both mappers and updateFrom fill it with the create date when the source
     * has no timestamp.
     */
    private var timestamp: Long = 0

    private var flagged: Boolean = false

    private var latitude: Long? = null

    private var longitude: Long? = null

    fun getFilename(): String = filename

    fun getImageId(): String = imageId

    fun getTag(): String? = tag

    fun getNote(): String? = note

    fun getCatchId(): String = catchId

    fun isHidden(): Boolean = hidden

    fun isUploaded(): Boolean = uploaded

    fun getTimestamp(): Long = timestamp

    fun isFlagged(): Boolean = flagged

    fun getRemoteId(): String? = remoteId

    fun getCreateDate(): Long = createDate

    fun getLatitude(): Long? = latitude

    fun getLongitude(): Long? = longitude

    fun hasNote(): Boolean = !note.isNullOrEmpty()

    fun setCreateDate(createDate: Long) {
        this.createDate = createDate
    }

    fun setUploaded(uploaded: Boolean) {
        this.uploaded = uploaded
    }

    fun setFlagged(flagged: Boolean) {
        this.flagged = flagged
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    fun setNote(note: String?) {
        this.note = note
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setLatitude(latitude: Long?) {
        this.latitude = latitude
    }

    fun setLongitude(longitude: Long?) {
        this.longitude = longitude
    }

    fun setRemoteId(remoteId: String?) {
        this.remoteId = remoteId
    }

    /**
     * Giving the image coordinates always clears its hidden flag.
     */
    fun updateCoordinates(latitude: Long, longitude: Long) {
        setCoordinates(latitude, longitude)
        setHidden(false)
    }

    /**
     * Always flags the image. It is hidden exactly when there is no GPS, so a call with a GPS fix
     * unhides it.
     */
    fun updateTimestamp(timestamp: Long, hasGps: Boolean) {
        setFlagged(true)
        setTimestamp(timestamp)
        setHidden(!hasGps)
    }

    fun setCoordinates(latitude: Long, longitude: Long) {
        this.latitude = latitude
        this.longitude = longitude
    }

    // Copies every field except the ids from the given image; a missing timestamp falls back to the create date.
    fun updateFrom(catchImage: FP_CatchImage) {
        filename = catchImage.getFilename()
        createDate = catchImage.getCreateDate()
        uploaded = catchImage.isUploaded()
        note = catchImage.getNote()
        tag = catchImage.getTag()
        timestamp = catchImage.getTimestamp() ?: catchImage.getCreateDate()
        latitude = catchImage.getLatitude()
        longitude = catchImage.getLongitude()
        flagged = catchImage.isFlagged()
        hidden = catchImage.isHidden()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DB_CatchImage) return false

        return imageId == other.imageId &&
                catchId == other.catchId &&
                filename == other.filename &&
                createDate == other.createDate
    }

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

    /**
     * Maps between the stored form and FP_CatchImage. Ids and filename go through the constructor,
     * and the other fields are copied one by one.
     */
    companion object Mapper {
        /**
         * The catch id comes from the argument, not from the image.
         */
        fun fromCatchImage(catchImage: FP_CatchImage, catchId: String): DB_CatchImage {
            return DB_CatchImage(
                imageId = catchImage.getId(),
                catchId = catchId,
                filename = catchImage.getFilename(),
                createDate = catchImage.getCreateDate()
            ).apply {
                setNote(catchImage.getNote())
                setUploaded(catchImage.isUploaded())
                setCreateDate(catchImage.getCreateDate())
                setTag(catchImage.getTag())
                // With no source timestamp this stores the create date, as updateFrom does.
                setTimestamp(catchImage.getTimestamp() ?: catchImage.getCreateDate())
                setLatitude(catchImage.getLatitude())
                setLongitude(catchImage.getLongitude())
                setFlagged(catchImage.isFlagged())
                setHidden(catchImage.isHidden())
            }
        }
        fun toCatchImage(catchImage: DB_CatchImage): FP_CatchImage {
            return FP_CatchImage(
                catchImage.getImageId(),
                catchImage.getCatchId(),
                catchImage.getFilename(),
                catchImage.getCreateDate()
            ).apply {
                setNote(catchImage.getNote())
                setTag(catchImage.getTag())
                setUploaded(catchImage.isUploaded())
                // The timestamp passed on is never null. It is 0 if it was never set.
                setTimestamp(catchImage.getTimestamp())
                setLatitude(catchImage.getLatitude())
                setLongitude(catchImage.getLongitude())
                setFlagged(catchImage.isFlagged())
                setHidden(catchImage.isHidden())
            }
        }
    }
}
