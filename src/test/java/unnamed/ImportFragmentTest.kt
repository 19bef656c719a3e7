package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.database.FishingDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.io.File
import java.time.Duration

/**
 * The import screen of files: its tips page picks files in the system's document picker, which are read; opened on
 * a GPX file it lists the file's places, and saving them is premium (the premium offer, nothing saved), then they are
 * saved. (Robolectric runs no frames of the screen's page transition, so the list is read on a screen opened on the
 * file.)
 */
@RunWith(RobolectricTestRunner::class)
class ImportFragmentTest {

    private val app get() = ApplicationProvider.getApplicationContext<AppClass>()

    @After
    fun tearDown() = app.setPremium(false)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun node(screen: ImportFragment, text: String) = roots(screen.dialog?.window?.decorView ?: View(app))
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
        .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    private fun click(screen: ImportFragment, text: String) {
        node(screen, text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun placesOfPickedFilesAreListedAndSavedForPremium() {
        val manager = FishingDataManager.getInstance(app)
        manager.loadAllData()
        val file = File(app.filesDir, "spots.gpx")
        file.writeText(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <wpt lat="45.5" lon="-122.25"><name>Deep Hole</name></wpt>
              <wpt lat="45.6" lon="-122.35"><name>Weed Bed</name></wpt>
            </gpx>""".trimIndent()
        )
        val picked = FileProvider.getUriForFile(app, "com.melvenix.fishingpoints.provider", file)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // The tips page's button opens the document picker; the picked file is read.
        val tips = ImportFragment()
        tips.show(host.supportFragmentManager, "IMPORT")
        idle()
        click(tips, "Select files")
        var picker: ShadowActivity.IntentForResult? = null
        waitFor { picker = shadowOf(host).nextStartedActivityForResult; picker != null }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker!!.intent.action)
        assertTrue("application/gpx+xml" in picker!!.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!)
        shadowOf(host).receiveResult(picker!!.intent, Activity.RESULT_OK, Intent().setData(picked))
        val model = ViewModelProvider(tips)[FileImportViewModel::class.java]
        waitFor { model.uiState.value.parsedLocations.isNotEmpty() }
        assertEquals("spots.gpx", model.uiState.value.parsedLocations.single().fileName)

        // Opened on picked files, the screen lists their places; saving them is premium.
        val screen = ImportFragment().apply { arguments = bundleOf("file_uris" to arrayListOf(picked)) }
        screen.show(host.supportFragmentManager, "IMPORT FILES")
        waitFor { node(screen, "Deep Hole") != null && node(screen, "Weed Bed") != null }
        assertNotNull(node(screen, "spots.gpx"))
        click(screen, "Save")
        assertNotNull(screen.childFragmentManager.findFragmentByTag("PI"))
        assertTrue(manager.locations.none { it.name == "Deep Hole" })

        app.setPremium(true)
        click(screen, "Save")
        waitFor { manager.locations.map { it.name }.containsAll(listOf("Deep Hole", "Weed Bed")) }
        waitFor { node(screen, "2 places imported") != null }
    }
}
