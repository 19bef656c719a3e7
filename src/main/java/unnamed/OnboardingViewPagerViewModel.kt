/*
 * Drives a paged onboarding survey. The pager reports page changes, each survey page reports its
 * answers through updatePageState, and completion publishes and saves the collected answers. One
 * state flow holds the page list, the answer state for each page, and whether Continue is enabled.
 * currentIndex mirrors the pager position and decides which page's updates are accepted. Answers
 * on the fisherman type page reshape the page list by adding or removing the water type follow-up
 * and related pages.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import onboarding.OnboardingManager

class OnboardingViewPagerViewModel(
    private val context: Context,
    private val onboardingAnalyticsManager: OnboardingAnalyticsManager,
    private val lcmManager: ProfileSyncManager,
    private val superwallManager: SuperwallManager,
    private val onboardingRepository: OnboardingRepository,
    private val onboardingManager: OnboardingManager
) : ViewModel() {
    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Pager position last reported by onPageChanged or onPageScrolled; updatePageState accepts
     * answers only from the page at this index.
     */
    private var currentIndex = 0

    /**
     * Start is reported once per ViewModel instance, to both onboarding analytics and the profile
     * sync manager.
     */
    init {
        onboardingAnalyticsManager.trackStart()
        lcmManager.pushEvent(AnalyticsEvent3.EVENT_ONBOARDING_START, null)
    }

    /**
     * Results are pushed synchronously from the current state before the save starts on a
     * coroutine, so analytics and profile properties reflect the answers held at the moment of
     * completion.
     */
    fun completeOnboarding() {
        onboardingManager.complete()
        pushOnboardingResults()
        persistAndSync()
    }

    fun onPageChanged(index: Int) {
        currentIndex = index
        updateContinueEnabled(index)
    }

    /**
     * Arriving at index means the page before it was left, so the answers of the page at index - 1
     * are tracked.
     */
    fun onPageScrolled(index: Int) {
        currentIndex = index
        trackPage(index - 1)
        updateContinueEnabled(index)
    }

    /** The last page was confirmed: its answers are tracked like those of a page left. */
    fun onFinished(index: Int) {
        trackPage(index)
    }

    fun enableContinue() {
        _uiState.update { current ->
            current.copy(canContinue = true)
        }
    }

    /**
     * The state snapshot taken here supplies pageStates for the final update. Page list edits
     * below go through their own updates and are kept, because the final copy only touches
     * pageStates and canContinue.
     */
    fun updatePageState(onboardingPageState: OnboardingPageState) {
        val current = _uiState.value
        // Only handle updates for the current page
        if (current.pages[currentIndex].id != onboardingPageState.id) return
        val existingIndex = current.pageStates.indexOfFirst { it.id == onboardingPageState.id }
        // Mark fisherman type edit
        var waterTypeEdited = false
        // Dynamic page insertion/removal driven by fisherman type answers
        if (onboardingPageState.id == "ob_survey_fisherman_type" && existingIndex != -1) {
            val previous = current.pageStates[existingIndex].answers.filter { it.isSelected }
            val updated = onboardingPageState.answers.filter { it.isSelected }
            waterTypeEdited = previous != updated
        } else if (onboardingPageState.id == "ob_survey_fisherman_type") {
            waterTypeEdited = true
        }
        // The first selected answer's label picks the follow-up page. A null result means no
        // follow-up exists, for example for "not_fisherman" or an unrecognised label.
        if (onboardingPageState.id == "ob_survey_fisherman_type" && waterTypeEdited) {
            val updatedPages = current.pages.filterNot { it.id == "ob_survey_fisherman_where" }
            val selectedAnswer = onboardingPageState.answers.firstOrNull { it.isSelected }
            val fishingPage = pageForWaterType(selectedAnswer?.label)
            if (fishingPage != null) {
                // If "ob_survey_why_fishing" is already in the list, only the rebuilt water type
                // page is placed straight after the current page, in the list with the old water
                // type page removed.
                if (updatedPages.indexOfFirst { it.id == "ob_survey_why_fishing" } != -1){
                    _uiState.update { s ->
                        s.copy(pages = updatedPages.toMutableList().apply { add(currentIndex + 1, fishingPage) })
                    }
                } else {
                    // Each insertPageAfter call reads the latest state, so the second call finds
                    // the water type page added by the first and puts the fishing page right after
                    // it. A missing anchor id makes that call do nothing.
                    insertPageAfter(fishingPage, "ob_survey_fisherman_type")
                    insertPageAfter(OnboardingPagesFactory.createFishingPage(), fishingPage.id)
                    insertPageAfter(OnboardingPagesFactory.createWhichFeaturesPage(), "ob_survey_which_features")
                }
            }else{
                // Non-fisherman: drop downstream fisherman question pages
                _uiState.update { s ->
                    val filtered = s.pages.filterNot {
                        it.id == "ob_survey_fisherman_where" ||
                            it.id == "ob_survey_why_fishing" ||
                            it.id == "ob_survey_often_fish"
                    }
                    s.copy(pages = filtered)
                }
            }
        }
        // Replace or append the page state
        val updatedStates = if (existingIndex != -1) {
            current.pageStates.toMutableList().apply { set(existingIndex, onboardingPageState) }
        } else {
            current.pageStates + onboardingPageState // appending new Page
        }
        // Recalculate UI toggles
        val canContinue = updatedStates.firstOrNull { it.id == onboardingPageState.id }?.answers?.any { it.isSelected } ?: false

        // If water type changed, drop any captured `fisherman_where` answer
        val statesAfterPrune = if (waterTypeEdited) {
            updatedStates.filterNot { it.id == "ob_survey_fisherman_where" }
        } else {
            updatedStates
        }

        _uiState.update { s ->
            s.copy(
                pageStates = statesAfterPrune,
                canContinue = canContinue,
            )
        }
    }

    // Derive water types based off response to water type question, populate questions for each water type
    private fun pageForWaterType(selectedOption: String?): OnboardingPage? {
        if (selectedOption == null){
            return null
        }
        if (selectedOption == "not_fisherman"){return null}

        // Returns null for any label other than the three known ones, which makes pageForWaterType
        // return null as well.
        fun getWaterTypeAnswers(): List<OnboardingPageState.OnboardingAnswer>? {
            val saltwaterAnswers = listOf(
                OnboardingPageState.OnboardingAnswer(
                    id = "inshore",
                    label = context.resources.getString(R.string.string_user_sur_watertype_sub_inshore)
                ),
                OnboardingPageState.OnboardingAnswer(
                    id = "offshore",
                    label = context.resources.getString(R.string.string_user_sur_watertype_sub_offshore)
                )
            )
            val freshwaterAnswers = listOf(
                OnboardingPageState.OnboardingAnswer(
                    id = "lake",
                    label = context.resources.getString(R.string.string_user_sur_watertype_sub_lake)
                ),
                OnboardingPageState.OnboardingAnswer(
                    id = "river",
                    label = context.resources.getString(R.string.string_user_sur_watertype_sub_river)
                )
            )
            return when (selectedOption) {
                "saltwater" -> saltwaterAnswers
                "freshwater" -> freshwaterAnswers
                "both" -> saltwaterAnswers + freshwaterAnswers
                else -> null
            }
        }
        val waterTypeAnswers = getWaterTypeAnswers() ?: return null

        // Example: "both" yields a page with four options: inshore, offshore, lake and river.
        // Selecting one feeds back into updatePageState under the id "ob_survey_fisherman_where".
        return OnboardingPage(
            id = "ob_survey_fisherman_where",
            content = { currentPage, _ ->
                surveyScreen(
                    id = "ob_survey_fisherman_where",
                    currentPage = currentPage,
                    title = context.resources.getString(R.string.string_user_sur_watertype_sub_q),
                    answers = waterTypeAnswers,
                    answerType = AnswerType.SINGLE_ANSWER,
                    onOptionSelected = { updatePageState(it) },
                )
            },
            false,
            true,
            true,
        )
    }




    /**
     * Continue is disabled when the page at this index has no stored state yet, or when the index
     * is past the end of the list.
     */
    private fun updateContinueEnabled(currentIndex: Int) {
        val pageState = pageStateAt(currentIndex)
        val canContinue = pageState?.answers?.any { it.isSelected } ?: false
        _uiState.update { current ->
            current.copy(canContinue = canContinue)
        }
    }

    /**
     * Page states are matched to pages by id, not by position, so inserting or removing pages does
     * not misalign stored answers. Returns null for an index at or past the end of the page list,
     * or when the page has no state yet.
     */
    private fun pageStateAt(currentIndex: Int): OnboardingPageState? {
        val current = _uiState.value
        if (currentIndex >= current.pages.size) return null
        return current.pageStates.firstOrNull { it.id == current.pages[currentIndex].id }
    }

    /**
     * Example: with pages [a, b] and afterPageId "a", the new page goes to index 1, giving [a,
     * page, b]. The anchor index comes from the value read before the update.
     */
    private fun insertPageAfter(page: OnboardingPage, afterPageId: String) {
        val currentPages = _uiState.value.pages
        val index = currentPages.indexOfFirst { it.id == afterPageId }
        if (index == -1) return
        _uiState.update { current ->
            val updated = current.pages.toMutableList().apply {
                add(index + 1, page)
            }
            current.copy(pages = updated)
        }
    }

    /**
     * Reads the page's flag by position; trackPage calls this only after pageStateAt has found a
     * state for that index.
     */
    private fun shouldTrackAnswers(index: Int): Boolean {
        return _uiState.value.pages[index].tracksAnswers
    }

    /**
     * Page states are read when the IO coroutine runs, then saved. The attribute sync is launched
     * on the main dispatcher only after saveOnboardingPages returns.
     */
    private fun persistAndSync() {
        CoroutineLauncher.launch(viewModelScope, CoroutineDispatchers.io()) {
            val pageState = _uiState.value.pageStates
            onboardingRepository.saveOnboardingPages(pageState)
            CoroutineLauncher.launch(viewModelScope, CoroutineDispatchers.main()) {
                superwallManager.syncUserAttributes()
            }
        }
    }
    /**
     * Every page state goes to onboarding analytics, but only pages whose isTracked is true become
     * profile properties.
     */
    private fun pushOnboardingResults(){
        val pageState = _uiState.value.pageStates
        onboardingAnalyticsManager.trackPageStates(pageState)
        val trackedIds = _uiState.value.pages.filter { it.isTracked == true }.map { it.id }
        val trackedPageStates = pageState.filter { trackedIds.contains(it.id) }

        // Each tracked page id maps to the labels of its selected answers; for example, a page
        // with two selected answers maps to a two-label list. An unanswered tracked page maps to
        // an empty list.
        val properties = trackedPageStates.associate { pageState ->
            pageState.id to pageState.answers.filter { it.isSelected }.map { it.label }
        }
        lcmManager.pushProfile(properties)
        lcmManager.pushEvent(AnalyticsEvent3.EVENT_ONBOARDING_FINISH, null)
    }

    /**
     * A page view is recorded for every page with stored state, together with its selected labels.
     * A separate answers event is sent only when the page's tracksAnswers flag is set, and pages
     * without state are not tracked at all.
     */
    private fun trackPage(index: Int) {
        val pageState = pageStateAt(index) ?: return
        val answers = pageState.answers.filter { it.isSelected }.map { it.label }
        if (shouldTrackAnswers(index)) {
            onboardingAnalyticsManager.trackAnswers(pageState.id, answers)
        }
        onboardingAnalyticsManager.trackPageView(
            page = pageState.id,
            index = index,
            answers = answers,
        )
    }
}
