/*
 * A closed set of screen states, each carrying a fixed string name.
 */
package unnamed

sealed class ScreenState(val name: String) {
    data object Loading : ScreenState("loading")
    data object Onboarding : ScreenState("onboarding")
}
