/*
 * Holds immutable debug menu state: action toggles, logs with type filters and sort order, the
 * last open page and button groups. Every field has a default, so DebugMenuState() is an empty
 * state.
 */
package unnamed

import androidx.compose.ui.graphics.Color

data class DebugMenuState(
    val actionsState: ActionsState = ActionsState(),
    val logsState: LogsState = LogsState(),
    val lastOpenPageIndex: Int? = null,
    val infoButtonGroups: List<InfoButtonGroup> = emptyList(),
    val actionButtonGroups: List<ActionButtonGroup> = emptyList()
) {
    data class ActionsState(
        val shouldForceDebugPremium: Boolean = false,
        val isGpsMockingEnabled: Boolean = false,
        val shouldForceSWEnabled: Boolean = false
    )
    /**
     * filteredLogs is stored next to logs rather than derived. Nothing here recomputes it when
     * selectedTypes or sortingStyle change.
     */
    data class LogsState(
        val logs: List<DebugLog> = emptyList(),
        val filteredLogs: List<DebugLog> = emptyList(),
        val selectedTypes: Set<LogType> = emptySet(),
        val sortingStyle: SortingStyle = SortingStyle.DESCENDING,
    ) {
        enum class SortingStyle {
            ASCENDING,
            DESCENDING,
        }

        abstract class DebugColors {
            companion object {
                const val DEFAULT_SIZE = 8
            }

            /**
             * Each entry stores the packed ULong of an opaque ARGB Compose Color, not the Color
             * object.
             */
            enum class StatusColor(val value: ULong) {
                SUCCESS(Color(0xFF17AB00).value),
                ERROR(Color(0xFFE80D09).value),
                WARNING(Color(0xFFFF7300).value),
                BLUE(Color(0xFF0037EB).value),
            }
        }
    }
}
