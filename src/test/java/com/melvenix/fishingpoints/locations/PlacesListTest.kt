package com.melvenix.fishingpoints.locations

import account.PurchaseRouter
import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import unnamed.ChartMigrator
import unnamed.ShareDialog
import java.io.File
import java.util.zip.ZipFile
import java.time.Duration
import java.util.UUID

/**
 * The places screen lists the saved places in its locations page: the names show as list rows,
 * the menu's sort by name orders them, and a place deleted elsewhere leaves the list. Long presses
 * select places, which are shared together; past the free limit the add button's premium prompt
 * opens the purchase offer.
 */
@RunWith(RobolectricTestRunner::class)
class PlacesListTest {

    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()
    private val manager get() = FishingDataManager.getInstance(app)

    @Before
    fun setUp() {
        manager.loadAllData()
        manager.saveLocations(listOf(place("Harbour", 45.8150, 15.9819), place("Bridge", 46.0570, 14.5)))
        waitFor { manager.loadAllData(); manager.locations.size == 2 }
    }

    private fun place(name: String, lat: Double, lng: Double): FP_NewLocationBuilder {
        val builder = FP_NewLocationBuilder(
            FP_Coordinate(UUID.randomUUID().toString(), lat, lng, null, null, System.currentTimeMillis(), 0),
            System.currentTimeMillis(), -1
        )
        builder.setName(name)
        return builder
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The texts of the visible list rows, top to bottom. */
    private fun rowTexts(view: View, inRow: Boolean = false, out: MutableList<String> = ArrayList()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (inRow && view is TextView && view !is EditText && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) rowTexts(view.getChildAt(i), inRow || view is RecyclerView, out)
        return out
    }

    private fun openPlaces(): ViewLocationsActivity {
        val intent = Intent(app, ViewLocationsActivity::class.java)
        return Robolectric.buildActivity(ViewLocationsActivity::class.java, intent).setup().get()
    }

    @Test
    fun savedPlacesAreListedAndSortedByNameFromTheMenu() {
        val list = openPlaces()
        waitFor { rowTexts(list.window.decorView).containsAll(listOf("Harbour", "Bridge")) }

        shadowOf(list).clickMenuItem(R.id.menu_sort_name)
        waitFor { rowTexts(list.window.decorView).filter { it == "Harbour" || it == "Bridge" } == listOf("Bridge", "Harbour") }
    }

    private fun shownOrder(list: ViewLocationsActivity) = rowTexts(list.window.decorView).filter { it == "Harbour" || it == "Bridge" }

    @Test
    fun aFixThatArrivesWhileTheListIsOpenOrdersItByDistance() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val list = openPlaces()
        shadowOf(list).clickMenuItem(R.id.menu_sort_distance)
        // Before any fix the distances are measured from 0,0: Bridge is the nearer.
        waitFor { shownOrder(list) == listOf("Bridge", "Harbour") }

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.8160; longitude = 15.9830; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        waitFor { shownOrder(list) == listOf("Harbour", "Bridge") }
    }

    @Test
    fun sortedByCatchCountThePlaceWithACatchComesFirst() {
        val list = openPlaces()
        shadowOf(list).clickMenuItem(R.id.menu_sort_create_date)
        waitFor { rowTexts(list.window.decorView).contains("Created Today") }
        // Another screen reads the places again (the add-catch screen's spot chooser does), then a catch is saved at Bridge.
        manager.loadAllData()
        val pike = FP_NewCatchBuilder().apply { setName("Pike"); setLocationId(manager.locations.first { it.name == "Bridge" }.locationId) }
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), true, false) }
        waitFor { adding.isCompleted }

        // The list reads the places again on the catch, off the main thread: the new sort may come first.
        shadowOf(list).clickMenuItem(R.id.menu_sort_catch_count)
        waitFor { shownOrder(list) == listOf("Bridge", "Harbour") }
    }

    @Test
    fun aPlaceDeletedElsewhereLeavesTheList() {
        // Harbour has a catch, which goes with it.
        val pike = FP_NewCatchBuilder().apply { setName("Pike"); setLocationId(manager.locations.first { it.name == "Harbour" }.locationId) }
        val adding = GlobalScope.async(Dispatchers.IO) { manager.awaitAddCatches(listOf(pike), false, false) }
        waitFor { adding.isCompleted }
        val list = openPlaces()
        waitFor { rowTexts(list.window.decorView).contains("Harbour") }
        // The details panel is there, holding no spot yet.
        waitFor { list.supportFragmentManager.findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT") != null }
        EventBus.getDefault().register(this)

        manager.deleteLocationNames(listOf(manager.locations.first { it.name == "Harbour" }.locationId))
        waitFor { !rowTexts(list.window.decorView).contains("Harbour") }
        assertEquals(true, rowTexts(list.window.decorView).contains("Bridge"))
        EventBus.getDefault().unregister(this)
        assertEquals(emptyList<Throwable>(), failures)
    }

    @Test
    fun premiumInTheFreeLimitDialogOpensThePurchaseOffer() {
        val list = openPlaces()
        // Two places are more than a free user saves: the add button shows the premium prompt.
        list.findViewById<View>(R.id.fabAddNew).performClick()
        waitFor { list.supportFragmentManager.findFragmentByTag("PI")?.view != null }
        list.supportFragmentManager.findFragmentByTag("PI")!!.requireView().findViewById<View>(R.id.bPremiumInfo).performClick()

        var offer: Intent? = null
        waitFor { offer = shadowOf(list).nextStartedActivity ?: offer; offer?.component?.className == PurchaseRouter.activityClass().name }
        assertEquals(false, app.isPremium())
    }

    /** The list row that shows the place's name (the innermost, as the pager's pages are rows of a RecyclerView too). */
    private fun rowOf(view: View, name: String): View? {
        if (view is ViewGroup) for (i in 0 until view.childCount) rowOf(view.getChildAt(i), name)?.let { return it }
        return view.takeIf { it.parent is RecyclerView && rowTexts(it, true).contains(name) }
    }

    /** A long press on a place's row selects it: the row shows activated. */
    private fun longPress(list: ViewLocationsActivity, name: String) {
        waitFor { rowOf(list.window.decorView, name) != null }
        rowOf(list.window.decorView, name)!!.performLongClick()
        waitFor { rowOf(list.window.decorView, name)!!.isActivated }
    }

    @Test
    fun aLongPressSelectsThePressedPlaceAloneAndASecondAddsTheOther() {
        val list = openPlaces()
        longPress(list, "Harbour")
        assertEquals(false, rowOf(list.window.decorView, "Bridge")!!.isActivated)
        longPress(list, "Bridge")
        assertEquals(true, rowOf(list.window.decorView, "Harbour")!!.isActivated)
    }

    /** The menu of the selection bar, which holds Share. */
    private fun shareMenu(view: View): Menu? = (view as? ActionMenuView)?.menu?.takeIf { it.findItem(R.id.context_action_view_share) != null }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { shareMenu(group.getChildAt(it)) } }

    @Test
    fun twoSelectedPlacesAreSharedAsOneKmzHoldingBoth() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val list = openPlaces()
        longPress(list, "Harbour")
        longPress(list, "Bridge")
        // Share sits in the selection bar's overflow.
        waitFor { shareMenu(list.window.decorView) != null }
        shareMenu(list.window.decorView)!!.performIdentifierAction(R.id.context_action_view_share, 0)
        waitFor { list.supportFragmentManager.findFragmentByTag(ShareDialog.tag)?.view != null }
        val share = list.supportFragmentManager.findFragmentByTag(ShareDialog.tag) as ShareDialog
        share.requireView().findViewById<RadioButton>(R.id.rbKmz).performClick()
        share.requireView().findViewById<Button>(R.id.bShare).performClick()

        var chooser: Intent? = null
        waitFor { chooser = shadowOf(list).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } ?: chooser; chooser != null }
        val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        val file = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val kml = ZipFile(File(ChartMigrator.getKmzDir(app), file.lastPathSegment!!)).use { zip ->
            zip.entries().toList().joinToString { String(zip.getInputStream(it).readBytes()) }
        }
        assertTrue(kml.contains("Harbour") && kml.contains("Bridge"))
    }

    /** What the screens' event handlers threw (the event bus only logs it). */
    private val failures = ArrayList<Throwable>()

    @Subscribe
    fun onFailure(event: SubscriberExceptionEvent) { failures.add(event.throwable) }
}
