/*
 * Drives the fish-identification screen under Robolectric against a local stub server, and reads
 * the Compose UI through its semantics tree. Every test must assign `activity`, directly or
 * through pickPhoto, before node or tap can look at a screen. The server set-up (serveFish or
 * failWith) has to come before the photo arrives, because the screen sends the detect request as
 * soon as it loads an image, before any tap. idleUntil bridges the server's own threads and the
 * paused main looper, and node and tap each idle the looper, so the tests read screen state only
 * after queued work has run.
 */
package com.melvenix.fishingpoints.fishid

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.melvenix.fishingpoints.AddCatch2Activity
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.Maps
import com.melvenix.fishingpoints.WelcomeActivity
import com.melvenix.fishingpoints.fishid.ui.FishIdActivity
import com.melvenix.fishingpoints.stubs.fishidserver.LocalFishIdServer
import jd.AddCatchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Fish identification: the screen opens from the shortcut the app publishes (through the
 * loading screen) and from an image shared to the app; a photo picked from the gallery with a served
 * prediction shows the species with its confidence, and "save catch" opens the add-catch screen with
 * that species and photo; no fish, or a failing server, shows the app's dialogs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FishIdTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * JUnit makes a new instance for each test, so startDefault runs once per test.
     */
    private val server = LocalFishIdServer.startDefault()
    /**
     * node reads activity.window, so calling node before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    /**
     * Hands null to both serve calls and 0 to failWith after every test, so whatever a test set
     * with serveFish or failWith(500) is replaced before the next test.
     */
    @After
    fun serveNothing() {
        server.serveDetections(null)
        server.servePredictions(null)
        server.failWith(0)
    }

    @Test
    fun theShortcutTheAppPublishesOpensFishIdThroughTheLoadingScreen() {
        appStartedOnADeviceWithACamera()
        // The shortcut exists only after appStartedOnADeviceWithACamera has run; single fails
        // unless exactly one dynamic shortcut has this id.
        val shortcut = context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single { it.id == "identify_fish" }
        assertEquals(LoadingActivity::class.java.name, shortcut.intent!!.component!!.className)

        val loading = Robolectric.buildActivity(LoadingActivity::class.java, shortcut.intent).setup().get()
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the lambda keeps it
        // in `next` the moment it appears.
        idleUntil { shadowOf(loading).nextStartedActivity?.also { next = it } != null }
        assertEquals(FishIdActivity::class.java.name, next!!.component!!.className)
        // Built from the loading screen's own intent, so FishIdActivity gets whatever that intent
        // carries.
        activity = Robolectric.buildActivity(FishIdActivity::class.java, next).setup().get()
        assertNotNull(node("Allow camera access to identify fish."))
        // Closing the camera leaves for the map, which the shortcut's launch did not open.
        tap("Close")
        assertTrue(activity.isFinishing)
        assertEquals(Maps::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anImageSharedToTheAppShowsTheFishFoundInIt() {
        // Served before the share, because loading the shared image already posts the detect
        // request checked below.
        serveFish()
        appStartedOnADeviceWithACamera()
        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo())
        // The resolver matches the share against the manifest; single keeps the app's own entry,
        // which must be the share alias.
        val alias = context.packageManager.queryIntentActivities(share, 0).single { it.activityInfo.packageName == context.packageName }
        assertEquals("com.melvenix.fishingpoints.fishid.FishIdImageShareAlias", alias.activityInfo.name)

        // The component names the alias, as a real share would, while Robolectric builds
        // FishIdActivity itself.
        activity = Robolectric.buildActivity(FishIdActivity::class.java, share.setClassName(context, alias.activityInfo.name)).setup().get()
        idleUntil { node("Start analysis")?.isEnabled() == true }
        assertNotNull(node("Replace image"))
        // Only the newest request is checked: loading the image sent exactly this detect call.
        assertEquals(listOf("POST /v1/fishid/detect HTTP/1.1"), server.requests().takeLast(1))
    }

    @Test
    fun aPickedPhotoWithAServedPredictionShowsTheSpeciesWithItsConfidence() {
        serveFish()
        pickPhoto()
        idleUntil { node("Start analysis")?.isEnabled() == true }
        tap("Start analysis")
        // The top prediction's 0.87 is shown as "87% confidence".
        idleUntil { node("87% confidence") != null }
        assertNotNull(node("Micropterus salmoides"))
        // the other species named, as a card to choose
        tap("Smallmouth bass")
        // Choosing the second card shows that card's 0.09 as 9%.
        assertNotNull(node("9% confidence"))
    }

    @Test
    fun saveCatchOpensTheAddCatchScreenWithTheSpeciesAndPhoto() {
        serveFish()
        pickPhoto()
        idleUntil { node("Start analysis")?.isEnabled() == true }
        tap("Start analysis")
        idleUntil { node("Save catch") != null }
        tap("Save catch")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AddCatch2Activity::class.java.name, intent.component!!.className)

        val addCatch = Robolectric.buildActivity(AddCatch2Activity::class.java, intent).setup().get()
        // The add-catch form is found by the fragment tag "acf"; it loads the photo
        // asynchronously, hence the wait.
        val form = addCatch.supportFragmentManager.findFragmentByTag("acf") as AddCatchFragment
        idleUntil { form.photos.isNotEmpty() }
        // The species field gets the top prediction's common name, not its Latin name.
        assertEquals("Largemouth bass", form.speciesInput.text.toString())
        assertEquals(1, form.photos.size)
    }

    @Test
    fun aPhotoWithoutFishShowsTheNoFishState() {
        // serveFish is not called here, and the screen lands in its no-fish state with analysis
        // disabled.
        pickPhoto()
        idleUntil { node("No fish found") != null }
        assertNotNull(node("No fish was found in the photo. Try another photo."))
        assertTrue(node("Start analysis")?.isEnabled() == false)
    }

    @Test
    fun aFailingServerShowsAnError() {
        server.failWith(500)
        pickPhoto()
        idleUntil { node("Something went wrong.") != null }
    }

    /** The fish (in the photo's pixels) and the species the server names for it. */
    private fun serveFish() {
        // The bounding box [80, 90, 320, 210] and the polygon's corners lie on the oval that photo
        // draws on its 400×300 image.
        server.serveDetections("""{"fish_0": {"confidence": 0.9, "polygon": [80, 100, 320, 90, 320, 200, 80, 210], "bbox": [80, 90, 320, 210]}}""")
        server.servePredictions(
            """[{"sid": "lmb", "species_common_name": "Largemouth bass", "species_latin_name": "Micropterus salmoides", "confidence": 0.87},
               {"sid": "smb", "species_common_name": "Smallmouth bass", "species_latin_name": "Micropterus dolomieu", "confidence": 0.09}]""",
        )
    }

    /** The app has started once (it publishes its shortcuts and share alias) on a device with a camera. */
    private fun appStartedOnADeviceWithACamera() {
        // The camera feature is switched on before WelcomeActivity starts, and the wait lasts
        // until the shortcuts list is no longer empty.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        idleUntil { context.getSystemService(ShortcutManager::class.java).dynamicShortcuts.isNotEmpty() }
    }

    /** The camera screen's gallery button, answered with a photo. */
    private fun pickPhoto() {
        activity = Robolectric.buildActivity(FishIdActivity::class.java).setup().get()
        tap("Gallery")
        // The gallery button's document request is answered with RESULT_OK and the photo's Uri, as
        // a picker would answer it.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(photo()))
    }

    private fun photo(): Uri {
        // Each call rewrites the same fish.jpg in the cache: a plain background with one oval in a
        // different colour.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.rgb(70, 120, 160))
            drawOval(80f, 90f, 320f, 210f, Paint().apply { color = Color.rgb(90, 110, 60) })
        }
        val file = File(context.cacheDir, "fish.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    /**
     * Advances the paused main looper's clock by one second, running everything due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun idleUntil(condition: () -> Boolean) {
        // The deadline is in wall-clock time, since the server's threads run in real time, not on
        // the looper's clock.
        val end = System.currentTimeMillis() + 10_000
        // The condition is checked first, so a condition that already holds returns without any
        // sleep.
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            // the server answers on other threads, which post back to the main looper
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Collects each Compose host in the view tree; the search stops at a host and does not look
     * inside it.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun node(text: String): SemanticsNode? {
        idle()
        // a dialog has a window of its own
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        // Nodes from a showing dialog come after the activity's, and lastOrNull prefers the
        // dialog's node when both show the same text.
        return listOfNotNull(activity.window.decorView, dialog).flatMap { roots(it) }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .lastOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
            }
    }

    /**
     * A node counts as enabled when it has no Disabled property.
     */
    private fun SemanticsNode.isEnabled() = config.getOrNull(SemanticsProperties.Disabled) == null

    private fun tap(text: String) {
        val found = node(text) ?: throw AssertionError("no \"$text\" on the screen")
        // Fails through `!!` if the matched node carries no click action; idling afterwards lets
        // the click's effects run.
        found.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
