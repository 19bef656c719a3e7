/*
 * Sorts lists of FP_Catch by a chosen SortKey and SortDirection and returns a new list each time.
 * sortCatches takes the key's default direction from defaultDirectionFor and hands off to
 * sortCatchesBy. Names go through a locale collator with a tie-break, and every other key goes
 * through a direction-neutral comparator class that is fed a null-aware Long or Int comparator.
 * Zero, negative and null values become null before comparison, so in either direction they sort
 * ahead of all real values.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch

/**
 * Holds no state, so one instance can sort any number of lists, and the comparator classes in the
 * companion can also be built on their own.
 */
class CatchSorter {

    /**
     * BY_NAME is the only key ordered by collation; the rest compare numeric fields, with
     * non-positive values treated as missing.
     */
    enum class SortKey {
        BY_NAME,
        BY_CATCH_DATE,
        BY_WEIGHT,
        BY_LENGTH,
        BY_DATE_EDITED,
        BY_DATE_CREATED
    }

    enum class SortDirection {
        ASCENDING,
        DESCENDING
    }

    /**
     * Uses the key's default direction, so BY_WEIGHT sorts heaviest first and BY_NAME sorts in
     * ascending collation order.
     */
    fun sortCatches(entries: List<FP_Catch>, key: SortKey): List<FP_Catch> =
        sortCatchesBy(entries, key, defaultDirectionFor(key))

    /**
     * The Asc and Desc classes hold identical code, and the direction comes only from the inner
     * comparator passed here. That comparator is naturalOrder or reverseOrder, both wrapped in
     * nullsFirst so missing values lead in either order.
     */
    fun sortCatchesBy(entries: List<FP_Catch>, key: SortKey, order: SortDirection): List<FP_Catch> =
        when (key) {
            SortKey.BY_NAME ->
                sortByName(entries, order)

            // Example: catch dates 5, 0 and 9 become 5, null and 9. Ascending yields the
            // zero-dated catch, then 5, then 9; descending yields the zero-dated catch, then 9,
            // then 5.
            SortKey.BY_CATCH_DATE -> {
                if (order == SortDirection.ASCENDING) {
                    entries.sortedWith(CatchDateAscComparator(nullsFirst(naturalOrder<Long>())))
                } else {
                    entries.sortedWith(CatchDateDescComparator(nullsFirst(reverseOrder<Long>())))
                }
            }

            SortKey.BY_DATE_EDITED -> {
                if (order == SortDirection.ASCENDING) {
                    entries.sortedWith(DateEditedAscComparator(nullsFirst(naturalOrder<Long>())))
                } else {
                    entries.sortedWith(DateEditedDescComparator(nullsFirst(reverseOrder<Long>())))
                }
            }

            SortKey.BY_DATE_CREATED -> {
                if (order == SortDirection.ASCENDING) {
                    entries.sortedWith(DateCreatedAscComparator(nullsFirst(naturalOrder<Long>())))
                } else {
                    entries.sortedWith(DateCreatedDescComparator(nullsFirst(reverseOrder<Long>())))
                }
            }

            SortKey.BY_LENGTH -> {
                if (order == SortDirection.ASCENDING) {
                    entries.sortedWith(LengthAscComparator(nullsFirst(naturalOrder<Int>())))
                } else {
                    entries.sortedWith(LengthDescComparator(nullsFirst(reverseOrder<Int>())))
                }
            }

            SortKey.BY_WEIGHT -> {
                if (order == SortDirection.ASCENDING) {
                    entries.sortedWith(WeightAscComparator(nullsFirst(naturalOrder<Int>())))
                } else {
                    entries.sortedWith(WeightDescComparator(nullsFirst(reverseOrder<Int>())))
                }
            }
        }

    /**
     * Wraps each catch once with keys from LocaleCollator, sorts the wrappers, then unwraps them.
     * sortedWith is stable, so entries equal under both the name and the tie-break keep their
     * input order.
     */
    private fun sortByName(entries: List<FP_Catch>, order: SortDirection): List<FP_Catch> {
        // This one instance both supplies the keys for every entry and performs the string
        // comparisons, so keys and comparisons share one collation.
        val localeCollator = LocaleCollator()
        val collationComparator = Comparator<String> { left, right ->
            localeCollator.collator.compare(left, right)
        }
        // reversed() flips the whole chain, so descending name order also reverses the tie-break
        // order.
        val comparator =
            TieBreakComparator(NameKeyComparator(collationComparator))
                .let { baseComparator ->
                    if (order == SortDirection.ASCENDING) baseComparator else baseComparator.reversed()
                }
        return entries.map { fishingCatch ->
            CatchSortEntry(
                fishingCatch = fishingCatch,
                localeCollator.getSectionKey(fishingCatch.name),
                localeCollator.getCollationKey(fishingCatch.name)
            )
        }.sortedWith(comparator).map { it.fishingCatch }
    }

    /**
     * Compares only nameKey through the collator; when the keys are equal it returns 0 and leaves
     * the decision to TieBreakComparator.
     */
    private class NameKeyComparator(
        private val collationComparator: Comparator<String>
    ) : Comparator<CatchSortEntry> {
        override fun compare(left: CatchSortEntry, right: CatchSortEntry): Int =
            collationComparator.compare(left.nameKey, right.nameKey)
    }

    /**
     * Consults tieBreak only when the primary result is 0; compareValues orders a null tieBreak
     * before any non-null one.
     */
    private class TieBreakComparator(
        private val primaryComparator: Comparator<CatchSortEntry>
    ) : Comparator<CatchSortEntry> {
        override fun compare(left: CatchSortEntry, right: CatchSortEntry): Int =
            primaryComparator.compare(left, right).let { primary ->
                if (primary != 0) {
                    primary
                } else {
                    compareValues(left.tieBreak, right.tieBreak)
                }
            }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use this as a static method on CatchSorter.
         */
        @JvmStatic
        fun defaultDirectionFor(key: SortKey): SortDirection = when (key) {
            SortKey.BY_NAME -> SortDirection.ASCENDING
            SortKey.BY_CATCH_DATE,
            SortKey.BY_DATE_EDITED,
            SortKey.BY_DATE_CREATED,
            SortKey.BY_LENGTH,
            SortKey.BY_WEIGHT ->
                SortDirection.DESCENDING
        }

        fun isDateOrNameKey(key: SortKey): Boolean = when (key) {
            SortKey.BY_NAME,
            SortKey.BY_CATCH_DATE,
            SortKey.BY_DATE_EDITED,
            SortKey.BY_DATE_CREATED ->
                true

            SortKey.BY_LENGTH,
            SortKey.BY_WEIGHT ->
                false
        }

        // Non-positive timestamps count as missing.
        fun positiveOrNull(value: Long?): Long? = value?.takeIf { it > 0 }

        class DateEditedAscComparator(
            private val dateComparator: Comparator<Long?>
        ) : Comparator<FP_Catch> {
            /**
             * Edit time falls back to createdDate only when updatedAt is null; a zero or negative updatedAt counts as
             * missing without falling back.
             */
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                dateComparator.compare(
                    positiveOrNull(left.updatedAt ?: left.createdDate),
                    positiveOrNull(right.updatedAt ?: right.createdDate)
                )
        }

        class DateEditedDescComparator(
            private val dateComparator: Comparator<Long?>
        ) : Comparator<FP_Catch> {
            /**
             * Example: a catch with updatedAt 0 and createdDate 50 has a missing key, so in
             * descending order it comes before one whose updatedAt is 30.
             */
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                dateComparator.compare(
                    positiveOrNull(left.updatedAt ?: left.createdDate),
                    positiveOrNull(right.updatedAt ?: right.createdDate)
                )
        }

        class DateCreatedAscComparator(
            private val dateComparator: Comparator<Long?>
        ) : Comparator<FP_Catch> {
            /**
             * Uses createdDate alone, so a null or non-positive createdDate is missing and sorts
             * first.
             */
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                dateComparator.compare(
                    positiveOrNull(left.createdDate),
                    positiveOrNull(right.createdDate)
                )
        }

        class DateCreatedDescComparator(
            private val dateComparator: Comparator<Long?>
        ) : Comparator<FP_Catch> {
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                dateComparator.compare(
                    positiveOrNull(left.createdDate),
                    positiveOrNull(right.createdDate)
                )
        }

        /**
         * Length and weight of zero or less count as missing, the same rule positiveOrNull
         * applies to timestamps.
         */
        class LengthAscComparator(
            private val lengthComparator: Comparator<Int?>
        ) : Comparator<FP_Catch> {
            /**
             * takeIf turns a length of 0 or less into null, which nullsFirst then places ahead of
             * every real length.
             */
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                lengthComparator.compare(
                    left.length.takeIf { it > 0 },
                    right.length.takeIf { it > 0 }
                )
        }

        class LengthDescComparator(
            private val lengthComparator: Comparator<Int?>
        ) : Comparator<FP_Catch> {
            /**
             * Example: lengths 30, 0 and 45 sort as 0, 45, 30 under the reverseOrder comparator.
             */
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                lengthComparator.compare(
                    left.length.takeIf { it > 0 },
                    right.length.takeIf { it > 0 }
                )
        }

        class WeightAscComparator(
            private val weightComparator: Comparator<Int?>
        ) : Comparator<FP_Catch> {
            /**
             * Two catches with weights 0 and -1 compare equal here, since both become null, so
             * their relative order comes from the input.
             */
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                weightComparator.compare(
                    left.weight.takeIf { it > 0 },
                    right.weight.takeIf { it > 0 }
                )
        }

        class WeightDescComparator(
            private val weightComparator: Comparator<Int?>
        ) : Comparator<FP_Catch> {
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                weightComparator.compare(
                    left.weight.takeIf { it > 0 },
                    right.weight.takeIf { it > 0 }
                )
        }

        class CatchDateAscComparator(
            private val dateComparator: Comparator<Long?>
        ) : Comparator<FP_Catch> {
            /**
             * positiveOrNull drops catch dates of 0 or less, so a catchDate of 0 is treated the
             * same as null.
             */
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                dateComparator.compare(
                    positiveOrNull(left.catchDate),
                    positiveOrNull(right.catchDate)
                )
        }

        class CatchDateDescComparator(
            private val dateComparator: Comparator<Long?>
        ) : Comparator<FP_Catch> {
            override fun compare(left: FP_Catch, right: FP_Catch): Int =
                dateComparator.compare(
                    positiveOrNull(left.catchDate),
                    positiveOrNull(right.catchDate)
                )
        }
    }

}
