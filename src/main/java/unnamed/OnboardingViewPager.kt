/*
 * Runs a multi-page onboarding flow: a toolbar with a back button and an animated progress bar, a
 * pager whose pages come from the view model's UI state, and a bottom button that either advances
 * or finishes. Pages move only in code, through animateToPage, and each move is reported to the
 * view model: onPageChanged when going back, onPageScrolled when going forward. Page content sends
 * edits back through updatePageState, and the view model's canContinue flag gates the bottom
 * button. Pressing back on the first page opens an exit confirmation that finishes the Activity.
 */
package unnamed

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme as Material2Theme
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun ViewPagerToolbar(pagerState: PagerState, onBackClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 0.dp, end = 16.dp, bottom = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The disabled container colour matches the enabled one, so this icon alpha is the only
        // visual sign that back is unavailable on page 0.
        val disabledAlpha = remember { 0.3f }

        // back
        Button(
            onClick = onBackClick,
            modifier = Modifier.size(36.dp),
            enabled = pagerState.currentPage > 0,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.background,
                disabledContainerColor = MaterialTheme.colorScheme.background,
                contentColor = MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The right-pointing chevron is rotated 180 degrees so it points left.
            Image(
                painter = painterResource(id = R.drawable.ic_chevron_right_blue_24dp),
                contentDescription = null,
                modifier = Modifier.rotate(180f).size(36.dp),
                alpha = if (pagerState.currentPage > 0) 1f else disabledAlpha
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        // progress through the pages
        val progress by animateFloatAsState(targetValue = (pagerState.currentPage + 1f) / pagerState.pageCount, animationSpec = tween(durationMillis = 300))
        // The target is (currentPage + 1) / pageCount, so the bar is never empty: with 4 pages,
        // page 0 shows 0.25 and the last page shows 1.0. Each change eases over 300 ms.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.height(8.dp).fillMaxWidth(),
            trackColor = Color.LightGray,
            strokeCap = StrokeCap.Round,
            drawStopIndicator = {}
        )
    }
}

/**
 * The scroll is launched in the caller's scope so click handlers can use it. It returns before the
 * animation ends, so currentPage still holds the old page, which is why callers pass the target
 * page to the view model themselves.
 */
private fun animateToPage(pagerState: PagerState, page: Int, scope: CoroutineScope) {
    scope.launch {
        pagerState.animateScrollToPage(page, animationSpec = tween(durationMillis = 300))
    }
}

@Composable
@Suppress("kotlin:S107")
internal fun OnboardingViewPager(onNavigateToMap: () -> Unit, finishButtonText: Int = R.string.string_button_finish, viewModel: OnboardingViewPagerViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The page count lambda reads state.pages.size, so the pager follows the view model's page
    // list.
    val pagerState = rememberPagerState { state.pages.size }
    var isExitDialogOpen by remember { mutableStateOf(false) }
    // Handles system back: page 0 asks to exit the app, and any later page steps back one page.
    val onBackPressed = fun() {
        if (pagerState.currentPage == 0) {
            isExitDialogOpen = true
        } else {
            val page = pagerState.currentPage - 1
            animateToPage(pagerState, page, scope)
            viewModel.onPageChanged(page)
        }
    }
    BackHandler(onBack = onBackPressed)
    // Reruns whenever currentPage changes. Pages flagged notifiesOnShow enable Continue as soon as
    // they appear, without waiting for input.
    LaunchedEffect(pagerState.currentPage) {
        if (state.pages[pagerState.currentPage].notifiesOnShow) {
            viewModel.enableContinue()
        }
    }
    // The cast throws unless the composable is hosted directly in an Activity context.
    val activity = LocalContext.current as Activity
    if (isExitDialogOpen) {
        val message = stringResource(R.string.string_confirm_app_exit)
        val primaryText = stringResource(R.string.string_dialog_yes)
        val secondaryText = stringResource(R.string.string_dialog_no)
        // Confirming finishes the Activity, and a dismiss request clears the flag so the dialog
        // closes.
        MessageDialog(title = null, message = message, onPrimary = { activity.finish() }, onDismissRequest = { isExitDialogOpen = false }, secondaryText = secondaryText, primaryText = primaryText)
    }
    Box {
        Column(modifier = Modifier.background(MaterialTheme.colorScheme.background).windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top))) {
            // Unlike system back, this handler has no page-0 check; it relies on the button being
            // disabled on the first page.
            ViewPagerToolbar(pagerState = pagerState, onBackClick = {
                val page = pagerState.currentPage - 1
                animateToPage(pagerState, page, scope)
                viewModel.onPageChanged(page)
            })
            // With user swiping off, only the buttons and back handling change pages. Each page
            // draws from the shared pageStates, and any null item it reports is dropped before
            // reaching the view model.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                userScrollEnabled = false
            ) { page ->
                state.pages[page].content(state.pageStates) { item ->
                    if (item != null) {
                        viewModel.updatePageState(item)
                    }
                }
            }
        }
        // Aligned over the bottom of the full-size pager, so page content scrolls beneath this
        // translucent bar.
        Box(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Material2Theme.colors.background.copy(alpha = 0.92f))) {
            // the last page shows the caller's finish text
            val buttonTextRes = if (pagerState.currentPage == state.pages.size - 1) finishButtonText else R.string.string_continue
            // Set on the finishing tap to disable the button, so a second tap cannot repeat the
            // completion calls. It is remembered only for this composition.
            var isFinishing by remember { mutableStateOf(false) }
            Column {
                Divider(modifier = Modifier.fillMaxWidth(), color = Color.Gray, thickness = 1.dp)
                // With 3 pages, a tap on page 1 gives nextPage 2 and animates there. A tap on page
                // 2 gives nextPage 3, which equals the page count, so the flow finishes instead.
                OnboardingButton(
                    text = buttonTextRes,
                    modifier = Modifier.fillMaxWidth(0.65f).padding(vertical = 16.dp).align(Alignment.CenterHorizontally).navigationBarsPadding(),
                    enabled = state.canContinue && !isFinishing,
                    onClick = {
                        val nextPage = pagerState.currentPage + 1
                        if (nextPage == state.pages.size) {
                            isFinishing = true
                            // Order matters: the view model gets the final page, then onboarding
                            // is completed, and only then does navigation leave the screen.
                            viewModel.onFinished(pagerState.currentPage)
                            viewModel.completeOnboarding()
                            onNavigateToMap()
                        } else {
                            animateToPage(pagerState, nextPage, scope)
                            // Gets nextPage because pagerState.currentPage has not updated yet
                            // while the animation is running.
                            viewModel.onPageScrolled(nextPage)
                        }
                    }
                )
            }
        }
    }
}
