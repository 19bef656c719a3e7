package unnamed

/** The older survey screen's names for an onboarding page's answers and its answer type. */
typealias OnboardingScreen = OnboardingPageState

typealias SurveyQuestionType = AnswerType

/** The tracked value of an answer (its label). */
val OnboardingPageState.OnboardingAnswer.value: String get() = label
