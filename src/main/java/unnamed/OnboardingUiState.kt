package unnamed

/** What the onboarding pager shows: its pages, the answers given so far and the continue button. */
data class OnboardingUiState(
    val pages: List<OnboardingPage> = OnboardingPagesFactory.createInitialPages(),
    val pageStates: List<OnboardingPageState> = emptyList(),
    val canContinue: Boolean = false,
)
