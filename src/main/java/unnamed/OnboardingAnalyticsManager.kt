package unnamed

import org.json.JSONArray
import javax.inject.Inject

/** Reports the onboarding pager's start, page views, answers and finish to the app's analytics. */
class OnboardingAnalyticsManager @Inject constructor(
    private val analytics: AnalyticsManager,
) {
    fun trackStart() {
        analytics.logEvent("onboarding start", EventLogger.createSingleObject("type", ONBOARDING_TYPE))
    }

    fun trackPageView(page: String, index: Int, answers: List<String>) {
        analytics.logEvent(
            "onboarding screen",
            EventLogger.createObject(arrayOf("id", "index", "answer"), arrayOf(page, index, JSONArray(answers))),
        )
    }

    /** The answers of one page, kept as a user property named by the page id. */
    fun trackAnswers(id: String, answers: List<String>) {
        analytics.setUserProperty(id, JSONArray(answers))
    }

    /** The finish event: each page id with its selected labels, and the onboarding type. */
    fun trackPageStates(pageStates: List<OnboardingPageState>) {
        val ids = pageStates.map { it.id }.toTypedArray()
        val answers = pageStates.map { state -> JSONArray(state.answers.filter { it.isSelected }.map { it.label }) }
            .toTypedArray<Any?>()
        val data = EventLogger.putValue(EventLogger.createObject(ids, answers), "type", ONBOARDING_TYPE)
        analytics.logEvent("onboarding finish", data)
    }

    companion object {
        private const val ONBOARDING_TYPE = "nov24"
    }
}
