/*
 * Shows the what's-new pager from the view model's page list. It plays a one-off entrance
 * animation and reports the page the user settles on back to the view model.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Duration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.time.debounce

@Composable
fun WhatsNewScreen(viewModel: WhatsNewViewModel) {

    // This call sits directly in the composable body, so it runs on every recomposition, not just
    // once.
    viewModel.onTrackView()

    val darkTheme = isSystemInDarkTheme()

    val pages = viewModel.pages.collectAsStateWithLifecycle()

    // pageCount is a lambda that reads the collected state, so the pager follows changes in list
    // size.
    val pagerState = rememberPagerState(pageCount = { pages.value.size })

    val topCircleX = remember {
        Animatable(0f)
    }

    val bottomCircleY = remember {
        Animatable(0f)
    }

    val angle = remember {
        Animatable(50f)
    }

    // Keyed on Unit, so the animations run once per entry into composition. The circles animate
    // one after the other for 800 ms each, while the angle falls from 50 to 0 in parallel.
    LaunchedEffect(Unit) {
        launch {
            topCircleX.animateTo(
                1f,
                animationSpec = tween(
                    durationMillis = 800,
                ),
            )

            bottomCircleY.animateTo(
                1f,
                animationSpec = tween(
                    durationMillis = 800,
                ),
            )
        }

        launch {
            angle.animateTo(
                0f,
                animationSpec = tween(
                    durationMillis = 800,
                ),
            )
        }
    }

    LaunchedEffect(pagerState) {
        // Pairing the pages with the current page makes a new page list emit as well. The 300 ms
        // debounce means fast swipes report only the page where the user stops.
        snapshotFlow {
            pages.value to pagerState.currentPage
        }
            .debounce(Duration.ofMillis(300))
            .collectLatest { state -> viewModel.onPageSelected(state.second) }
    }

    // The Animatable values are read here, so each animation frame recomposes and passes the new
    // values down.
    WhatsNewContent(
        pagerState = pagerState,
        postponeClick = viewModel::onLaterClicked,
        confirmClick = viewModel::onTryClicked,
        pages = pages.value,
        darkTheme = darkTheme,
        topCircleFromXOfShape = topCircleX.value,
        bottomCircleFromYOfShape = bottomCircleY.value,
        backgroundAngle = angle.value,
    )
}
