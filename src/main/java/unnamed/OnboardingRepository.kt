package unnamed

import com.melvenix.fishingpoints.onboarding.data.SerializedOnboardingPageState
import kotlinx.serialization.json.Json

/**
 * Loads onboarding page states from persistent app state.
 */
public abstract class OnboardingRepository {

    public companion object {
        /**
         * Loads the state for an onboarding page by key.
         *
         * @return null if the page state is not found.
         */
        public suspend fun loadOnboardingPages(
            store: PersistentStateStore,
            pageKey: String
        ): List<Any?>? {
            // A missing stored value and a missing key both end as null, so callers cannot tell
            // them apart.
            val pageStates = readPageStates(store)
            // With duplicate keys, find returns the first matching entry.
            return pageStates.findPageData(pageKey)
        }

        /** @return state data from page states, null if page state with given key is not found */
        public suspend fun List<SerializedOnboardingPageState>?.findPageData(
            pageKey: String
        ): List<Any?>? =
            this?.find { pageStateDataPair -> pageStateDataPair.key == pageKey }?.stateData

        /**
         * Reads the page states from persistent storage.
         *
         * @return the stored [SerializedOnboardingPageState]s, or null if none are stored.
         */
        public suspend fun readPageStates(
            store: PersistentStateStore
        ): List<SerializedOnboardingPageState>? {
            val json: String? = store.read("ONBOARDING_STATE")
            if (json != null) {
                // Malformed JSON throws from decodeFromString and is not caught here, so it
                // reaches callers of loadOnboardingPages.
                return Json.decodeFromString<List<SerializedOnboardingPageState>>(json)
            }
            return null
        }
    }
}
