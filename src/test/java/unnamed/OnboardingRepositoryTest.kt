/*
 * Runs OnboardingRepository against a real Preferences DataStore whose file sits in a temporary
 * directory, so saved answers really go to disk. The test first reads a page before anything is
 * saved. It then saves two pages through an instance and reads them back through the companion's
 * loadOnboardingPages and readPageStates and the findPageData extension. The store's scope and the
 * directory belong to the test instance, and close tears them down.
 */
package unnamed

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import unnamed.OnboardingRepository.Companion.findPageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/**
 * The onboarding answers are saved per page as the labels the user selected, which is what the
 * map layers and the paywall's user attributes read back; nothing saved reads as null.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingRepositoryTest {

    /**
     * A new temp directory for each test instance, so no preferences file is left over from
     * another run.
     */
    private val dir: File = Files.createTempDirectory("onboarding").toFile()
    /**
     * SupervisorJob stops one failed child from cancelling the whole scope, and Dispatchers.IO
     * runs the store's file work off the calling thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val store = PreferenceDataStoreFactory.create(scope = scope) { File(dir, "app_state.preferences_pb") }

    @After
    fun close() {
        // The scope is cancelled first so the store stops working before its file is deleted.
        scope.cancel()
        dir.deleteRecursively()
    }

    /**
     * The label equals the id, so the expected labels read back are the same strings as the ids.
     */
    private fun answer(id: String, selected: Boolean) = OnboardingPageState.OnboardingAnswer(id = id, label = id, isSelected = selected)

    @Test
    fun savedAnswersAreReadBackAsTheSelectedLabelsOfEachPage() = runBlocking {
        // Before any save, a page id reads as null rather than an empty list.
        assertNull(OnboardingRepository.loadOnboardingPages(store, "ob_survey_fisherman_type"))

        // Both pages mix selected and unselected answers, and the second page has two selected
        // ones, so the test checks both filtering and order.
        OnboardingRepository(store).saveOnboardingPages(listOf(
            OnboardingPageState("ob_survey_fisherman_type", listOf(answer("saltwater", true), answer("freshwater", false))),
            OnboardingPageState("ob_survey_why_fishing", listOf(answer("relax", true), answer("food", false), answer("sport", true))),
        ))

        assertEquals(listOf("saltwater"), OnboardingRepository.loadOnboardingPages(store, "ob_survey_fisherman_type"))
        val pages = OnboardingRepository.readPageStates(store)
        // "relax" and "sport" keep their saved order, and the unselected "food" between them is
        // left out.
        assertEquals(listOf("relax", "sport"), pages.findPageData("ob_survey_why_fishing"))
        // A page id that was never saved gives null.
        assertNull(pages.findPageData("ob_survey_fisherman_where"))
    }
}
