package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melvenix.fishingpoints.R

/**
 * The survey pages of the onboarding. The fisherman-type page comes first; its answer's label
 * ("saltwater", "freshwater", "both" or "not_fisherman") decides which follow-up pages
 * OnboardingViewPagerViewModel puts in after it.
 */
object OnboardingPagesFactory {

    /** The pages every user walks through. */
    fun createInitialPages(): List<OnboardingPage> = listOf(
        surveyPage("ob_survey_fisherman_type", R.string.string_ob_fisherman_type_q, AnswerType.SINGLE_ANSWER, listOf(
            "saltwater" to R.string.string_ob_fisherman_type_saltwater,
            "freshwater" to R.string.string_ob_fisherman_type_freshwater,
            "both" to R.string.string_ob_fisherman_type_both,
            "not_fisherman" to R.string.string_ob_fisherman_type_not_fisherman,
        )),
        surveyPage("ob_survey_which_features", R.string.string_ob_which_features_q, AnswerType.MULTI_ANSWER, listOf(
            "spots" to R.string.string_ob_which_features_spots,
            "forecasts" to R.string.string_ob_which_features_forecasts,
            "tides" to R.string.string_ob_which_features_tides,
        )),
    )

    /** Why the user fishes; shown to fishermen after the water-type page. */
    fun createFishingPage(): OnboardingPage =
        surveyPage("ob_survey_why_fishing", R.string.string_ob_why_fishing_q, AnswerType.MULTI_ANSWER, listOf(
            "relax" to R.string.string_ob_why_fishing_relax,
            "food" to R.string.string_ob_why_fishing_food,
            "sport" to R.string.string_ob_why_fishing_sport,
        ))

    /**
     * Shown to fishermen after the features page. Its id is one of the fisherman pages the view
     * model drops when the user says they don't fish.
     */
    fun createWhichFeaturesPage(): OnboardingPage =
        surveyPage("ob_survey_often_fish", R.string.string_ob_often_fish_q, AnswerType.SINGLE_ANSWER, listOf(
            "weekly" to R.string.string_ob_often_fish_weekly,
            "monthly" to R.string.string_ob_often_fish_monthly,
            "rarely" to R.string.string_ob_often_fish_rarely,
        ))

    /** A survey page whose answers are labelled with their keys and show their strings. */
    private fun surveyPage(id: String, title: Int, answerType: AnswerType, answers: List<Pair<String, Int>>): OnboardingPage =
        OnboardingPage(
            id = id,
            content = { pageStates, onStateChanged ->
                surveyScreen(
                    id = id,
                    currentPage = pageStates,
                    title = stringResource(title),
                    answers = answers.map { (key, text) ->
                        OnboardingPageState.OnboardingAnswer(id = key, label = key, text = stringResource(text))
                    },
                    answerType = answerType,
                    onOptionSelected = onStateChanged,
                )
            },
            notifiesOnShow = false,
            tracksAnswers = true,
            isTracked = true,
        )
}
