package com.melvenix.fishingpoints.catches

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import catchdetails.CatchDetailsFragment
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppSettingsStore
import unnamed.CatchConverter
import java.time.Duration
import java.util.UUID

/**
 * The catches screen as the drawer opens it: two catches at a spot (one without species or
 * weight) are listed with their weight and spot, one opens in the details drawer and is deleted
 * there. Adding through the screen (AddCatchDialog, photos) is not in the tree yet: the catches
 * are stored through the data manager as the add screen stores them.
 */
@RunWith(RobolectricTestRunner::class)
class CatchesScreenTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the screen's delayed work and the drawer's animation run. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun catchesAreListedWithWeightAndSpotShownInDetailsAndDeleted() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val manager = FishingDataManager.getInstance(app)
        manager.loadAllData()
        val spot = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), 45.815, 15.98, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        spot.setName("Harbour")
        manager.saveLocations(listOf(spot))
        waitFor { manager.locations.any { it.name == "Harbour" } }
        val harbourId = manager.locations.first { it.name == "Harbour" }.locationId

        val pike = FP_NewCatchBuilder().apply {
            setName("Pike"); setWeight(2345); setLocationId(harbourId); setCatchDate(System.currentTimeMillis())
        }
        val unnamedCatch = FP_NewCatchBuilder().apply { setLocationId(harbourId) }
        // Adding finishes on the main thread, so it runs on IO while the main looper is idled.
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike, unnamedCatch), true, false) }
        waitFor { adding.isCompleted }
        assertTrue(runBlocking { adding.await() })

        val activity = Robolectric.buildActivity(ViewCatchesActivity::class.java).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.rvCatches)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)

        fun row(name: String): View = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvCatchName).text.toString() == name }
        val weight = CatchConverter(app, AppSettingsStore(app)).formatWeightFromGrams(2345)
        val pikeRow = row("Pike")
        assertEquals(weight, pikeRow.findViewById<TextView>(R.id.tvCatchWeight).text.toString())
        assertEquals("Harbour", pikeRow.findViewById<TextView>(R.id.tvCatchLocation).text.toString())
        // No species and no weight: the row says so and shows no weight.
        val other = row(activity.getString(R.string.catch_list_no_species))
        assertEquals("", other.findViewById<TextView>(R.id.tvCatchWeight).text.toString())

        // A tap opens the catch in the details drawer.
        pikeRow.performClick()
        settle()
        val details = activity.supportFragmentManager.findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2") as CatchDetailsFragment
        assertEquals("Pike", details.requireView().findViewById<TextView>(R.id.tvCatchName).text.toString())
        assertEquals(weight, details.requireView().findViewById<TextView>(R.id.tvCatchWeight).text.toString())

        // Deleting it there leaves the other catch in the list.
        details.requireView().findViewById<View>(R.id.menu_details_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { manager.catches.size == 1 }
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(null, manager.catches[0].getName())
    }

    /** A catch tapped right as the screen opens stays in the details drawer once the screen's delayed work has run (it was replaced by an empty one). */
    @Test
    fun catchTappedRightAwayStaysInTheDetails() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val manager = FishingDataManager.getInstance(app)
        manager.loadAllData()
        val pike = FP_NewCatchBuilder().apply { setName("Pike"); setCatchDate(System.currentTimeMillis()) }
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), true, false) }
        waitFor { adding.isCompleted }

        val activity = Robolectric.buildActivity(ViewCatchesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCatches)
        waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.childCount == 1
        }
        list.getChildAt(0).performClick()
        settle()
        val details = activity.supportFragmentManager.findFragmentByTag("CATCH DETAILS DRAWER FRAGMENT 2") as CatchDetailsFragment
        assertEquals("Pike", details.requireView().findViewById<TextView>(R.id.tvCatchName).text.toString())
    }

    /** A weight of whole hundreds of grams and a length of metres and centimetres show their number (they showed " kg", " m"). */
    @Test
    fun weightAndLengthWithDecimalsShowTheirNumber() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val converter = CatchConverter(app, AppSettingsStore(app))
        assertEquals("2.5 kg", converter.formatWeightFromGrams(2500))
        assertEquals("1.25 m", converter.formatLengthFromTenths(1250))
    }

    /** The sort menu is still there once the screen is made again, as a turn of the device makes it (it was gone). */
    @Test
    fun sortMenuStaysWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(ViewCatchesActivity::class.java).setup()
        settle()
        controller.recreate()
        settle()
        assertNotNull(controller.get().findViewById<Toolbar>(R.id.tToolBar).menu.findItem(R.id.menu_catch_sort))
    }

    /** The drawer's own entry of this screen closes the drawer (it stayed open over the list). */
    @Test
    fun drawerClosesWhenItsCatchesEntryIsTapped() {
        val activity = Robolectric.buildActivity(ViewCatchesActivity::class.java).setup().get()
        settle()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        idle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        activity.findViewById<View>(R.id.itvCatches).findViewById<View>(R.id.itv_container).performClick()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }
}
