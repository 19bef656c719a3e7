package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * One survey screen's answers: [options] as answers (or the saved [screen]), one selected at a time,
 * or toggled when the question takes several answers; an answer of [excludedOptions] (such as
 * "none of these") stands alone: picking it clears the others, picking another clears it.
 */
class SurveyViewModel(
    screen: OnboardingScreen?,
    screenTitle: String,
    options: List<String>,
    surveyQuestionType: SurveyQuestionType,
    allowMultipleAnswers: Boolean,
    private val excludedOptions: List<String>,
) : ViewModel() {

    interface Factory {
        fun create(
            screen: OnboardingScreen?,
            screenTitle: String,
            options: List<String>,
            surveyQuestionType: SurveyQuestionType,
            allowMultipleAnswers: Boolean,
            excludedOptions: List<String>,
        ): SurveyViewModel
    }

    private val multiSelect = allowMultipleAnswers || surveyQuestionType == SurveyQuestionType.MULTI_ANSWER
    private val mutableState = MutableStateFlow(
        screen ?: OnboardingScreen(screenTitle, options.map { OnboardingPageState.OnboardingAnswer(id = it, label = it, text = it) })
    )
    val state: StateFlow<OnboardingScreen> = mutableState.asStateFlow()

    fun onItemClicked(id: String) {
        val exclusive = id in excludedOptions
        mutableState.update { screen ->
            screen.copy(answers = screen.answers.map {
                when {
                    it.id == id -> it.copy(isSelected = !multiSelect || !it.isSelected)
                    !multiSelect || exclusive || it.id in excludedOptions -> it.copy(isSelected = false)
                    else -> it
                }
            })
        }
    }
}
