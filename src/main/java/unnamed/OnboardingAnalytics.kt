/*
 * Sends onboarding events to the analytics manager: a start event, one event per screen, a finish
 * event that holds every screen's selected answers keyed by screen id, and user properties for
 * individual questions. The start and finish events carry a fixed type tag.
 */
package unnamed

class OnboardingAnalytics(
    private val featureFlags: AppPreferences,
    private val analytics: AnalyticsManager,
) : OnboardingTracker {
    companion object {
        private const val ONBOARDING_TYPE = "nov24"
    }

    override fun trackStart() {
        val event = EventLogger.createSingleObject("type", ONBOARDING_TYPE)
        analytics.trackEvent("onboarding start", event)
    }

    override fun trackScreen(id: String, index: Int, answers: List<String?>) {
        // Screen events are sent only when this preference flag is set, while start and finish
        // events are always sent.
        if (!featureFlags.isInFirstTenBuckets) return
        val data = EventLogger.createObject(
            arrayOf("id", "index", "answer"),
            arrayOf(
                id,
                index,
                EventLogger.toJsonArray(answers),
            ),
        )
        analytics.trackEvent("onboarding screen", data)
    }

    override fun trackFinish(screens: List<OnboardingScreen>) {
        // The ids and answers arrays are built from the same list in the same order, so each id
        // lines up with the JSON array of that screen's selected values.
        val ids = screens.map { it.id }.toTypedArray()
        val answers =
            screens.map { screen -> screen.answers.filter { it.isSelected }.map { it.value } }
                .map { answers ->
                    EventLogger.toJsonArray(answers)
                }.toTypedArray<Any?>()
        val data = EventLogger.createObject(ids, answers)
        val withType = EventLogger.putValue(data, "type", ONBOARDING_TYPE)
        analytics.trackEvent("onboarding finish", withType)
    }

    override fun trackQuestion(id: String, answers: List<String>) {
        val data = EventLogger.toJsonArray(answers)
        // The question id becomes the user property name, and its value is the JSON array of
        // answers.
        analytics.setUserProperty(id, data)
    }
}
