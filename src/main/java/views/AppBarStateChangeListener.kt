package views

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Reports when an app bar becomes fully expanded, fully collapsed, or sits in between; each
 * state is reported once when it is entered. Every offset change is passed on first.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        onVerticalOffsetChanged(verticalOffset)
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    open fun onVerticalOffsetChanged(offset: Int) {}

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
