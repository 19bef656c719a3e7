/*
 * Checks the orders CatchSorter gives to FP_Catch lists built by fish(). sortCatches applies the
 * key's default direction, as reported by defaultDirectionFor, while sortCatchesBy takes the
 * direction as an argument. The cases pin where missing values go, that ties keep input order,
 * that the input list keeps its own order, and how names and the edited date compare.
 */
package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The orders the catch list offers (CatchSorter.SortKey), as the list view model applies them. */
@RunWith(RobolectricTestRunner::class)
class CatchSorterTest {

    private val sorter = CatchSorter()

    /**
     * Builds a catch with only the fields a test sets. created defaults to 1 and the other fields
     * to null or 0, so catches differ only in the key under test.
     */
    private fun fish(
        id: String,
        name: String? = null,
        date: Long? = null,
        weight: Int = 0,
        length: Int = 0,
        created: Long = 1L,
        updated: Long? = null
    ) = FP_Catch(id, created).apply {
        this.name = name
        catchDate = date
        this.weight = weight
        this.length = length
        updatedAt = updated
    }

    private fun ids(list: List<FP_Catch>) = list.map { it.catchId }

    @Test
    fun catchDateSortsNewestFirstByDefaultAndMissingDatesComeFirst() {
        val catches = listOf(
            fish("old", date = 1_000L),
            fish("none", date = null),
            fish("new", date = 3_000L),
            fish("zero", date = 0L),
            fish("mid", date = 2_000L)
        )
        val sorted = sorter.sortCatches(catches, CatchSorter.SortKey.BY_CATCH_DATE)
        // A null date and a zero date both count as missing. They come before every dated catch
        // and keep their input order (none, then zero). The dated catches follow newest first:
        // 3000, 2000, 1000.
        assertEquals(listOf("none", "zero", "new", "mid", "old"), ids(sorted))

        val ascending = sorter.sortCatchesBy(
            catches, CatchSorter.SortKey.BY_CATCH_DATE, CatchSorter.SortDirection.ASCENDING)
        // Ascending reverses only the dated catches; the missing ones stay in front.
        assertEquals(listOf("none", "zero", "old", "mid", "new"), ids(ascending))
        // The input list is left as it was.
        assertEquals(listOf("old", "none", "new", "zero", "mid"), ids(catches))
    }

    @Test
    fun weightAndLengthSortHeaviestAndLongestFirstByDefault() {
        val catches = listOf(
            fish("a", weight = 1_250, length = 400),
            fish("b", weight = 0, length = 610),
            fish("c", weight = 3_400, length = 0),
            fish("d", weight = 800, length = 520)
        )
        // b weighs 0, yet comes first: zero weight counts as missing and leads, like a missing
        // date. Then come 3400, 1250 and 800.
        assertEquals(listOf("b", "c", "a", "d"),
            ids(sorter.sortCatches(catches, CatchSorter.SortKey.BY_WEIGHT)))
        // Ascending order keeps b in front, then 800, 1250 and 3400.
        assertEquals(listOf("b", "d", "a", "c"), ids(sorter.sortCatchesBy(
            catches, CatchSorter.SortKey.BY_WEIGHT, CatchSorter.SortDirection.ASCENDING)))
        // c has length 0 and leads; then 610, 520 and 400 follow.
        assertEquals(listOf("c", "b", "d", "a"),
            ids(sorter.sortCatches(catches, CatchSorter.SortKey.BY_LENGTH)))
        assertEquals(listOf("c", "a", "d", "b"), ids(sorter.sortCatchesBy(
            catches, CatchSorter.SortKey.BY_LENGTH, CatchSorter.SortDirection.ASCENDING)))
    }

    @Test
    fun equalValuesKeepTheirInputOrder() {
        val catches = listOf(fish("x", weight = 500), fish("y", weight = 500), fish("z", weight = 900))
        // x and y tie at 500, so after z they keep their input order: the sort is stable.
        assertEquals(listOf("z", "x", "y"),
            ids(sorter.sortCatches(catches, CatchSorter.SortKey.BY_WEIGHT)))
    }

    @Test
    fun nameSortsAlphabeticallyIgnoringCaseAndAccents() {
        val catches = listOf(
            fish("pike", name = "pike"),
            fish("carp", name = "Carp"),
            fish("eel", name = "Éel"),
            fish("bass", name = " bass"),
            fish("trout", name = "Trout")
        )
        assertEquals(CatchSorter.SortDirection.ASCENDING,
            CatchSorter.defaultDirectionFor(CatchSorter.SortKey.BY_NAME))
        // Case and accents are ignored. A plain character comparison would put the capitals "Carp"
        // and "Trout" before "pike", and "Éel" last.
        assertEquals(listOf("bass", "carp", "eel", "pike", "trout"),
            ids(sorter.sortCatches(catches, CatchSorter.SortKey.BY_NAME)))
        // Descending is the exact reverse of the ascending name order.
        assertEquals(listOf("trout", "pike", "eel", "carp", "bass"), ids(sorter.sortCatchesBy(
            catches, CatchSorter.SortKey.BY_NAME, CatchSorter.SortDirection.DESCENDING)))
    }

    @Test
    fun editedDateFallsBackToCreatedDate() {
        val catches = listOf(
            fish("edited", created = 1_000L, updated = 5_000L),
            fish("neverEdited", created = 3_000L, updated = null),
            fish("created", created = 4_000L, updated = 2_000L)
        )
        // Each catch's edited time is its updated value, or its created value when there is none:
        // 5000, 3000 (from created) and 2000, newest first.
        assertEquals(listOf("edited", "neverEdited", "created"),
            ids(sorter.sortCatches(catches, CatchSorter.SortKey.BY_DATE_EDITED)))
        // The created values 4000, 3000 and 1000 give the reverse order, also newest first.
        assertEquals(listOf("created", "neverEdited", "edited"),
            ids(sorter.sortCatches(catches, CatchSorter.SortKey.BY_DATE_CREATED)))
    }
}
