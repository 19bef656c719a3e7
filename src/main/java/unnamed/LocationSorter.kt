/*
 * Orders a list of FP_BaseLocation by a chosen SortType and SortOrder and returns a new list.
 * sortLocations fills in a default order from orderFor and then calls sortLocationsBy. That method
 * dispatches on the type. Distance, dates and catch count use small comparators around a
 * nullsFirst value comparator. Name uses locale collation keys, with the section key as tie-break.
 * Icon colour ranks locations by how often their normalised colour key occurs in the list.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import unnamed.LocationSorter.SortOrder

class LocationSorter {

    var sortType: SortType = SortType.BY_SORT_TYPE_DISTANCE

    enum class SortType(val label: String) {
        BY_SORT_TYPE_NAME("name"),
        BY_SORT_TYPE_DISTANCE("distance"),
        BY_SORT_TYPE_CREATED_DATE("created_date"),
        BY_SORT_TYPE_CATCH_COUNT("catch_count"),
        BY_SORT_TYPE_EDITED_DATE("edited_date"),
        BY_SORT_TYPE_ICON_COLOR("icon_color")
    }

    enum class SortOrder(val label: String) {
        ASCENDING("asc"),
        DESCENDING("desc")
    }

    /**
     * For example, BY_SORT_TYPE_CREATED_DATE gets DESCENDING from orderFor.
     */
    fun sortLocations(locations: List<FP_BaseLocation>, sortType: SortType): List<FP_BaseLocation> {
        return sortLocationsBy(locations, sortType, orderFor(sortType))
    }

    fun sortLocationsBy(
        locations: List<FP_BaseLocation>,
        sortType: SortType,
        sortOrder: SortOrder
    ): List<FP_BaseLocation> {
        return when (sortType) {
            SortType.BY_SORT_TYPE_NAME -> sortByName(locations, sortOrder)
            // Each Asc/Desc comparator pair compares the same field the same way, so the direction
            // comes only from the wrapped naturalOrder or reverseOrder. Because nullsFirst wraps
            // both, null values go first in both directions: accuracies 3.0, null, 1.0 become
            // null, 1.0, 3.0 ascending and null, 3.0, 1.0 descending.
            SortType.BY_SORT_TYPE_DISTANCE -> locations.sortedWith(
                when (sortOrder) {
                    SortOrder.ASCENDING -> DistanceAscComparator(nullsFirst(naturalOrder()))
                    SortOrder.DESCENDING -> DistanceDescComparator(nullsFirst(reverseOrder()))
                }
            )
            SortType.BY_SORT_TYPE_CREATED_DATE -> locations.sortedWith(
                when (sortOrder) {
                    SortOrder.ASCENDING -> CreatedDateAscComparator(nullsFirst(naturalOrder()))
                    SortOrder.DESCENDING -> CreatedDateDescComparator(nullsFirst(reverseOrder()))
                }
            )
            SortType.BY_SORT_TYPE_EDITED_DATE -> locations.sortedWith(
                when (sortOrder) {
                    SortOrder.ASCENDING -> EditedDateAscComparator(nullsFirst(naturalOrder()))
                    SortOrder.DESCENDING -> EditedDateDescComparator(nullsFirst(reverseOrder()))
                }
            )
            // catches.size is a non-null Int, so the nullsFirst wrapper never comes into play for
            // catch counts.
            SortType.BY_SORT_TYPE_CATCH_COUNT -> locations.sortedWith(
                when (sortOrder) {
                    SortOrder.ASCENDING -> CatchCountAscComparator(nullsFirst(naturalOrder()))
                    SortOrder.DESCENDING -> CatchCountDescComparator(nullsFirst(reverseOrder()))
                }
            )
            SortType.BY_SORT_TYPE_ICON_COLOR -> sortByIconColor(locations, sortOrder)
        }
    }

    /**
     * Each location is wrapped in a SortEntry holding its section key and collation key. The
     * entries are sorted by collating the keys and then unwrapped in the new order.
     */
    private fun sortByName(
        locations: List<FP_BaseLocation>,
        sortOrder: SortOrder
    ): List<FP_BaseLocation> {
        val localeCollator = LocaleCollator()
        val comparator = java.util.Comparator<String?> { lhs, rhs -> localeCollator.collator.compare(lhs, rhs) }
        val entryComparator: java.util.Comparator<SortEntry> =
            SortEntryTieComparator(SortEntryComparator(comparator))
        val withSectionAndKey = locations.map {
            val name = it.name
            SortEntry(it, localeCollator.getSectionKey(name), localeCollator.getCollationKey(name))
        }
        // reversed() flips the whole comparator, so in descending order the section-key tie-break
        // is reversed too. Because sortedWith is stable, entries equal on both keys keep their
        // input order.
        val sorted = withSectionAndKey.sortedWith(
            if (sortOrder == SortOrder.ASCENDING) entryComparator
            else entryComparator.reversed()
        )
        return sorted.map { it.location() }
    }

    private fun sortByIconColor(
        locations: List<FP_BaseLocation>,
        sortOrder: SortOrder
    ): List<FP_BaseLocation> {
        // Counts are computed once per call so the comparator only reads a map. Invalid or missing
        // colours all count under the null key, and keys that differ only in letter case count as
        // one because sortKey uppercases them.
        val counts = locations.groupingBy { sortKey(it) }.eachCount()
        return locations.sortedWith { a, b -> compareLocations(counts, sortOrder, a, b) }
    }

    class DistanceAscComparator(
        private val comparator: Comparator<Float?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            return comparator.compare(o1.accuracy, o2.accuracy)
        }
    }

    class DistanceDescComparator(
        private val comparator: Comparator<Float?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            return comparator.compare(o1.accuracy, o2.accuracy)
        }
    }

    class CreatedDateAscComparator(
        private val comparator: Comparator<Long?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            return comparator.compare(o1.createdDate, o2.createdDate)
        }
    }

    class CreatedDateDescComparator(
        private val comparator: Comparator<Long?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            return comparator.compare(o1.createdDate, o2.createdDate)
        }
    }

    class CatchCountAscComparator(
        private val comparator: Comparator<Int?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            return comparator.compare(o1.catches.size, o2.catches.size)
        }
    }

    class CatchCountDescComparator(
        private val comparator: Comparator<Int?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            return comparator.compare(o1.catches.size, o2.catches.size)
        }
    }

    class EditedDateAscComparator(
        private val comparator: Comparator<Long?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            // A location with no updatedAt falls back to createdDate, so an unedited location
            // sorts by its creation time. A value that is still null goes first.
            val d1 = o1.updatedAt ?: o1.createdDate
            val d2 = o2.updatedAt ?: o2.createdDate
            return comparator.compare(d1, d2)
        }
    }

    class EditedDateDescComparator(
        private val comparator: Comparator<Long?>
    ) : Comparator<FP_BaseLocation> {
        override fun compare(o1: FP_BaseLocation, o2: FP_BaseLocation): Int {
            val d1 = o1.updatedAt ?: o1.createdDate
            val d2 = o2.updatedAt ?: o2.createdDate
            return comparator.compare(d1, d2)
        }
    }

    private class SortEntryComparator(
        private val comparator: java.util.Comparator<String?>
    ) : Comparator<SortEntry> {
        override fun compare(lhs: SortEntry, rhs: SortEntry): Int {
            return comparator.compare(lhs.collationKey(), rhs.collationKey())
        }
    }

    /**
     * Collation decides first. compareValues on the section keys only breaks ties, and it puts a
     * null section key before any non-null one.
     */
    private class SortEntryTieComparator(
        private val comparator: Comparator<SortEntry>
    ) : Comparator<SortEntry> {
        override fun compare(lhs: SortEntry, rhs: SortEntry): Int {
            val cmp = comparator.compare(lhs, rhs)
            if (cmp != 0) return cmp
            return compareValues(lhs.sectionKey(), rhs.sectionKey())
        }
    }

    companion object {
        @JvmStatic
        fun orderFor(sortType: SortType): SortOrder {
            return when (sortType) {
                SortType.BY_SORT_TYPE_NAME -> SortOrder.ASCENDING
                SortType.BY_SORT_TYPE_DISTANCE -> SortOrder.ASCENDING
                SortType.BY_SORT_TYPE_CREATED_DATE -> SortOrder.DESCENDING
                SortType.BY_SORT_TYPE_CATCH_COUNT -> SortOrder.DESCENDING
                SortType.BY_SORT_TYPE_EDITED_DATE -> SortOrder.DESCENDING
                SortType.BY_SORT_TYPE_ICON_COLOR -> SortOrder.DESCENDING
            }
        }

        /**
         * Returns null for null or for any value that is no valid hex colour, so all such
         * locations fall into one group.
         */
        fun getLocationColorAsString(value: String?): String? =
            if (value != null && MarkerIcons.isValidHexColor(value)) value else null
    }
}

/**
 * The key is uppercased so that colours differing only in case group together, and it is null
 * whenever the icon category is missing or not a valid hex colour.
 */
private fun sortKey(location: FP_BaseLocation): String? = LocationSorter.getLocationColorAsString(location.iconCategory)?.uppercase()

// Locations without a valid icon key go last; the rest are ordered by how often
// their key occurs, then by the key itself, then by name.
private fun compareLocations(
    counts: Map<String?, Int>,
    sortOrder: SortOrder,
    a: FP_BaseLocation,
    b: FP_BaseLocation
): Int {
    val keyA = sortKey(a)
    val keyB = sortKey(b)
    // With no key on either side, lowercased names decide, and a null name comes before any
    // non-null name.
    if (keyA == null && keyB == null) {
        return compareValues(a.name?.lowercase(), b.name?.lowercase())
    }
    // sortOrder is not consulted here, so keyless locations end up last in both directions.
    if (keyA == null) return 1
    if (keyB == null) return -1
    // The counts come from the same list, so each key should be present, and 0 covers a key that
    // is absent from the map.
    val countA = counts[keyA] ?: 0
    val countB = counts[keyB] ?: 0
    // For example, a key with count 3 and a key with count 1 in DESCENDING give 1.compareTo(3) =
    // -1, so the location with the more frequent key comes first.
    val countCmp = if (sortOrder == SortOrder.DESCENDING) countB.compareTo(countA) else countA.compareTo(countB)
    if (countCmp != 0) return countCmp
    // The key and name tie-breaks below are always ascending, whatever sortOrder says.
    val keyCmp = keyA.compareTo(keyB)
    if (keyCmp != 0) return keyCmp
    return compareValues(a.name?.lowercase(), b.name?.lowercase())
}
