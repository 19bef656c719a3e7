package unnamed

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import java.text.CollationKey

/** A place with the keys it is sorted by name with: its section (first letter) and collation key. */
class SortEntry(private val location: FP_BaseLocation, private val sectionKey: String, private val key: CollationKey) {
    fun location(): FP_BaseLocation = location

    fun sectionKey(): String = sectionKey

    /** The text the collation key was made from (the trimmed name). */
    fun collationKey(): String = key.sourceString
}
