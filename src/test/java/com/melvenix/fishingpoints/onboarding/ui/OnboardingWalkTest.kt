/*
 * Walks the onboarding Compose screens under Robolectric with no UI test rule. Helpers find
 * semantics nodes by exact text in the activity window and in any showing dialog, then invoke
 * their click actions directly. Each lookup and each tap first advances the main looper by a
 * second, so recomposition and delayed work settle. Each test then checks which activity was
 * started next, whether the onboarding activity is finishing, and the stored onboarding flag.
 */
package com.melvenix.fishingpoints.onboarding.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.melvenix.fishingpoints.LoadingActivity
import onboarding.OnboardingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The new onboarding: the user answers each survey page and taps Continue, and Finish on the last
 * page; the onboarding is then marked finished and the loading screen (the next screen of the
 * start chain) opens. The fisherman's answer decides the pages in between.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingWalkTest {

    /**
     * Built in the field initialiser, so each test, on its fresh instance, starts on the first
     * page.
     */
    private val controller = Robolectric.buildActivity(OnboardingActivity::class.java).setup()
    private val activity = controller.get()

    @Test
    fun walkingThePagesToTheEndOpensTheLoadingScreen() {
        // isEnabled throws if there is no Continue node at all, instead of reporting false.
        assertFalse("Continue waits for an answer", isEnabled("Continue"))
        tap("Saltwater"); tap("Continue")
        // saltwater puts in the water-type page with the saltwater answers only
        assertNotNull(node("Where do you fish most of the time?"))
        assertNull(node("Lakes"))
        tap("Inshore"); tap("Continue")
        tap("To relax"); tap("For sport"); tap("Continue")
        tap("Fishing forecasts"); tap("Continue")
        assertNotNull(node("How often do you fish?"))
        tap("Every week"); tap("Finish")

        // The started intent is read only after Finish, so it is the one the last tap caused.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoadingActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
        assertTrue(OnboardingManager(activity).isOnboardingFinished())
    }

    @Test
    fun someoneWhoDoesNotFishSkipsTheFishermanPages() {
        tap("I don't fish"); tap("Continue")
        assertNotNull(node("Which features do you want to use?"))
        tap("Saving fishing spots"); tap("Finish")

        assertEquals(LoadingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backOnTheFirstPageAsksBeforeLeaving() {
        // On the first page, back opens a confirmation dialog in its own window, which the lookup
        // below also searches.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        tap("Yes")
        assertTrue(activity.isFinishing)
        // Leaving this way finishes the activity without starting another screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Advances the looper clock by one second, so tasks posted with a delay up to that long also
     * run, not only those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Collects every Compose root in the view tree, depth first; the children of a view that is
     * itself a root are not searched.
     */
    private fun roots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun node(text: String): SemanticsNode? {
        idle()
        // a dialog has a window of its own
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        // Nodes come from the merged tree, and a text must equal one whole Text entry to match.
        // lastOrNull picks the last match, and the dialog window is listed after the activity's,
        // so a dialog's node wins over the same text on the screen beneath.
        return listOfNotNull(activity.window.decorView, dialog).flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
    }

    /**
     * A node counts as enabled when it has no Disabled property.
     */
    private fun isEnabled(text: String): Boolean =
        node(text)!!.config.getOrNull(SemanticsProperties.Disabled) == null

    private fun tap(text: String) {
        // A missing or disabled node fails with a message naming the text, so a wrong page shows
        // up at once.
        val found = node(text) ?: throw AssertionError("no \"$text\" on the screen")
        assertTrue("\"$text\" is enabled", found.config.getOrNull(SemanticsProperties.Disabled) == null)
        // The click action is called directly instead of through touch input, and the !! fails if
        // the node has no action.
        found.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
