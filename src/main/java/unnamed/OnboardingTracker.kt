package unnamed

/** Reports an onboarding's start, each screen with its answers, each question's answers and its finish. */
interface OnboardingTracker {
    fun trackStart()

    fun trackScreen(id: String, index: Int, answers: List<String?>)

    fun trackFinish(screens: List<OnboardingScreen>)

    fun trackQuestion(id: String, answers: List<String>)
}
