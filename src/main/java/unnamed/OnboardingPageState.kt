package unnamed

import androidx.annotation.DrawableRes

/**
 * The answers of one onboarding page as the user left them. [OnboardingAnswer.label] is the
 * value that is tracked and saved; [OnboardingAnswer.text] is shown instead of it when set, with
 * [OnboardingAnswer.icon] beside it.
 */
data class OnboardingPageState(
    val id: String,
    val answers: List<OnboardingAnswer>,
) {
    data class OnboardingAnswer(
        val id: String,
        val label: String,
        val isSelected: Boolean = false,
        val text: String? = null,
        @DrawableRes val icon: Int? = null,
    )
}
