package unnamed

import androidx.compose.runtime.Composable

/**
 * One page of the onboarding pager. [content] gets the page states saved so far and a callback
 * for the page's new state. A page that [notifiesOnShow] lets the user continue as soon as it is
 * shown; [tracksAnswers] sends its answers with its page view; [isTracked] puts them in the
 * user's profile when the onboarding ends.
 */
class OnboardingPage(
    val id: String,
    val content: @Composable (List<OnboardingPageState>, (OnboardingPageState?) -> Unit) -> Unit,
    val notifiesOnShow: Boolean,
    val tracksAnswers: Boolean,
    val isTracked: Boolean,
)
