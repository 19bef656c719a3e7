/*
 * Builds a real RecyclerView in a Robolectric activity and attaches a SpeciesListAdapter whose
 * three callbacks record what they receive. It submits four FavouritesState items and forces a
 * measure and layout, so a view holder exists for every row. Rows are then read back through their
 * view bindings and tapped, and the recorded lists show which callback each tap reached. The
 * second test calls SpeciesItemDiffCallback directly, with no adapter, to check item identity,
 * content equality and the change payload.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.custom.BadgeTextView
import com.melvenix.fishingpoints.species.dto.SpeciesListDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The species list: each state gets its row (species, info text, "missing species"), taps reach the
 * fragment's listeners with the row's species, and a favourite change is diffed into a partial update.
 */
@RunWith(RobolectricTestRunner::class)
class SpeciesListAdapterTest {

    /**
     * Pike has water type "fw" and the lowercase IUCN code "lc", and its row gets two badges.
     */
    private val pike = SpeciesListDTO(specie_id = "1", list_name = "Northern pike", scientific_name = "Esox lucius",
        water_type = "fw", iucn = "lc")
    /**
     * Sturgeon's water type "x" gives no water badge, so only the badge for the uppercase IUCN
     * code "CR" remains.
     */
    private val sturgeon = SpeciesListDTO(specie_id = "2", list_name = "Sturgeon", scientific_name = "Acipenser sturio",
        water_type = "x", iucn = "CR")

    @Test
    fun rowsAndTapsOfTheSpeciesList() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        activity.setContentView(list)
        val adapter = SpeciesListAdapter(activity)
        // opened collects what onItemClick receives, and favoured collects what onDetailsClick
        // receives; further down, a tap on the favourite icon is what reaches onDetailsClick.
        val opened = mutableListOf<SpeciesListDTO>()
        val favoured = mutableListOf<SpeciesListDTO>()
        var feedbackTaps = 0
        adapter.onItemClick = { opened.add(it) }
        adapter.onDetailsClick = { favoured.add(it) }
        adapter.onFeedbackTapListener = { feedbackTaps++ }
        list.adapter = adapter

        // The rows are checked right after this call with no idling in between, so the test relies
        // on immediately = true putting the items in place at once.
        adapter.submitSpeciesList(listOf(
            FavouritesState.Specie(pike, isFavourite = false, isLoading = false),
            FavouritesState.Specie(sturgeon, isFavourite = true, isLoading = false),
            FavouritesState.Info(ErrorInfo.fromText("2 species")),
            FavouritesState.Missing,
        ), immediately = true)
        // An exact 1080 by 4000 size is tall enough for all four rows to be laid out, so each
        // findViewHolderForAdapterPosition below finds a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)

        // Both Specie items share view type 0, the Info item is 1 and Missing is 2.
        assertEquals(listOf(0, 0, 1, 2), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        val pikeRow = list.findViewHolderForAdapterPosition(0) as SpecieViewHolder
        // The row's views are read by binding SpeciesListItemBinding to the holder's itemView.
        val pikeBinding = SpeciesListItemBinding.bind(pikeRow.itemView)
        assertEquals("Northern pike", pikeBinding.tvSpecieCmnName.text.toString())
        assertEquals("Esox lucius", pikeBinding.tvSpecieSciName.text.toString())
        // Water type and IUCN status each give a badge.
        assertEquals(listOf("Freshwater", "Least concern"),
            (0 until pikeBinding.llBadges.childCount).map { (pikeBinding.llBadges.getChildAt(it) as BadgeTextView).text.toString() })
        // An unknown water type gives no badge.
        val sturgeonBinding = SpeciesListItemBinding.bind(list.findViewHolderForAdapterPosition(1)!!.itemView)
        // Only the IUCN badge is present, because the unknown water type added none.
        assertEquals(1, sturgeonBinding.llBadges.childCount)
        assertEquals("Critically endangered", (sturgeonBinding.llBadges.getChildAt(0) as TextView).text.toString())

        // The info row shows exactly the text passed to ErrorInfo.fromText.
        assertEquals("2 species", InfoItemBinding.bind(list.findViewHolderForAdapterPosition(2)!!.itemView).tvInfo.text.toString())
        val missing = MissingItemBinding.bind(list.findViewHolderForAdapterPosition(3)!!.itemView)
        // Missing carries no data, so this title comes from the row's own layout or binding and
        // not from the state.
        assertEquals("Missing a species?", missing.tvTitle.text.toString())

        // Three taps, each expected to reach exactly one callback once: the whole pike row, the
        // sturgeon favourite icon and the missing row's root.
        pikeRow.itemView.performClick()
        sturgeonBinding.favouriteIcon.performClick()
        missing.root.performClick()
        // Each tap passes its own row's species: the row tap gives pike and the icon tap gives
        // sturgeon.
        assertEquals(listOf(pike), opened)
        assertEquals(listOf(sturgeon), favoured)
        assertEquals(1, feedbackTaps)
    }

    @Test
    fun favouriteChangeIsAPartialUpdate() {
        val before = FavouritesState.Specie(pike, isFavourite = false, isLoading = false)
        // Only isLoading changes, so the item stays the same while its contents differ.
        val syncing = before.copy(isLoading = true)
        assertTrue(SpeciesItemDiffCallback.areItemsTheSame(before, syncing))
        assertFalse(SpeciesItemDiffCallback.areContentsTheSame(before, syncing))
        // The payload carries the new item's two flags, here isFavourite false and isLoading true.
        assertEquals(SpeciesItemChangePayload(isFavourite = false, isLoading = true),
            SpeciesItemDiffCallback.getChangePayload(before, syncing))
        // Going from syncing to favoured, both flags are taken from the newer item.
        assertEquals(SpeciesItemChangePayload(isFavourite = true, isLoading = false),
            SpeciesItemDiffCallback.getChangePayload(syncing, before.copy(isFavourite = true)))

        // A changed name asks for a full rebind; another species is another row.
        val renamed = FavouritesState.Specie(pike.copy(list_name = "Pike"), isFavourite = false, isLoading = false)
        // The species id "1" is unchanged, so a rename still counts as the same row.
        assertTrue(SpeciesItemDiffCallback.areItemsTheSame(before, renamed))
        // A null payload means the change is outside the two flags and needs a full rebind.
        assertNull(SpeciesItemDiffCallback.getChangePayload(before, renamed))
        // A different specie_id makes a different item, whatever the flags are.
        assertFalse(SpeciesItemDiffCallback.areItemsTheSame(before,
            FavouritesState.Specie(sturgeon, isFavourite = false, isLoading = false)))
    }
}
