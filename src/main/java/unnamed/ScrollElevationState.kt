package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A scroll state and the shadow a top bar drawn over the content takes: none until it scrolls. */
class ScrollElevationState(val scrollState: ScrollState) {
    val elevation: Dp get() = if (scrollState.value > 0) 4.dp else 0.dp
}

@Composable
fun rememberScrollElevationState(): ScrollElevationState = ScrollElevationState(rememberScrollState())
