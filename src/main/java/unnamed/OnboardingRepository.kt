package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.melvenix.fishingpoints.onboarding.data.SerializedOnboardingPageState
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * Loads onboarding page states from persistent app state, and saves the pager's answers there.
 */
public class OnboardingRepository(private val store: DataStore<Preferences>) {

    /** Saves each page's selected answer labels under its page id. */
    public suspend fun saveOnboardingPages(pageStates: List<OnboardingPageState>) {
        val serialized = pageStates.map { state ->
            SerializedOnboardingPageState(state.id, state.answers.filter { it.isSelected }.map { it.label })
        }
        store.edit { it[STATE_KEY] = Json.encodeToString(serialized) }
    }

    public companion object {
        private val STATE_KEY = stringPreferencesKey("ONBOARDING_STATE")

        /**
         * Loads the state for an onboarding page by key.
         *
         * @return null if the page state is not found.
         */
        public suspend fun loadOnboardingPages(
            store: DataStore<Preferences>,
            pageKey: String
        ): List<String>? {
            // A missing stored value and a missing key both end as null, so callers cannot tell
            // them apart.
            val pageStates = readPageStates(store)
            // With duplicate keys, find returns the first matching entry.
            return pageStates.findPageData(pageKey)
        }

        /** @return state data from page states, null if page state with given key is not found */
        public suspend fun List<SerializedOnboardingPageState>?.findPageData(
            pageKey: String
        ): List<String>? =
            this?.find { pageStateDataPair -> pageStateDataPair.key == pageKey }?.stateData

        /**
         * Reads the page states from persistent storage.
         *
         * @return the stored [SerializedOnboardingPageState]s, or null if none are stored.
         */
        public suspend fun readPageStates(
            store: DataStore<Preferences>
        ): List<SerializedOnboardingPageState>? {
            val json: String? = store.data.first()[STATE_KEY]
            if (json != null) {
                // Malformed JSON throws from decodeFromString and is not caught here, so it
                // reaches callers of loadOnboardingPages.
                return Json.decodeFromString<List<SerializedOnboardingPageState>>(json)
            }
            return null
        }
    }
}
