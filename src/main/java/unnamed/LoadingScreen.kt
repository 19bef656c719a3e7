/*
 * Shows a full-screen loading view that blocks back navigation, fills a circular ring from 0 to
 * 100% over 4.5 seconds and cycles status messages under it. Two separate effects drive it: one
 * steps an index through texts and calls onCycleComplete whenever the index wraps to 0, the other
 * animates the ring. They share only the 4500 ms figure, not a clock.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LoadingScreen(
    texts: List<String>,
    modifier: Modifier = Modifier,
    onCycleComplete: () -> Unit,
) {
    // Swallow back presses while loading
    BackHandler { }

    // Starts on the first text, or on the fallback when texts is empty. In that case the cycling
    // effect returns at once, so the fallback stays on screen and onCycleComplete is never called.
    val loadingText = remember { mutableStateOf(texts.firstOrNull() ?: "Preparing the app...") }
    val currentIndex = remember { mutableIntStateOf(0) }
    val minimumLoadingTime = remember { 4500L }

    // Keyed on Unit, this effect launches once and keeps using the texts and onCycleComplete
    // captured on that first run, even if the caller later passes new ones.
    LaunchedEffect(Unit) {
        if (texts.isEmpty()) return@LaunchedEffect
        // Splits the time evenly per message. For example, 3 texts give 1500 ms each, so the first
        // wrap lands near 4500 ms as the ring fills. Integer division drops the remainder: 7 texts
        // give 642 ms each, a 4494 ms cycle.
        val delayTime = minimumLoadingTime / texts.size

        while (true) {
            kotlinx.coroutines.delay(delayTime)
            currentIndex.intValue = (currentIndex.intValue + 1) % texts.size
            if (currentIndex.intValue == 0) {
                // The loop keeps running after the callback, so it fires again on every later
                // wrap. texts[0] is shown again at that slot on every wrap.
                onCycleComplete()
                loadingText.value = texts[0]
            } else {
                loadingText.value = texts[currentIndex.intValue]
            }
        }
    }

    Column(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Circular Progress with Percentage
        val progress = remember { Animatable(0f) }
        // Runs once. The ring stops at 1f and stays at 100% while the messages keep cycling.
        LaunchedEffect(Unit) {
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 4500,
                    easing = LinearEasing
                )
            )
        }

        Box(
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                progress = progress.value,
                modifier = Modifier.size(140.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 12.dp,
                trackColor = ProgressTrackColor,
                strokeCap = StrokeCap.Round
            )
            Text(
                text = "${(progress.value * 100).toInt()}%",
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.bodyMedium
                    .copy(fontWeight = FontWeight.SemiBold, fontSize = 17.sp)
            )
        }

        Spacer(modifier = Modifier.height(40.dp))

        // The old text fades out in 90 ms and the new one fades in over 220 ms after a 90 ms
        // delay, so the two do not overlap. A repeated string, such as a single-item list, causes
        // no transition.
        AnimatedContent(
            targetState = loadingText.value,
            transitionSpec = {
                fadeIn(
                    animationSpec = tween(
                        durationMillis = 220,
                        delayMillis = 90
                    )
                ) togetherWith fadeOut(
                    animationSpec = tween(
                        durationMillis = 90
                    )
                )
            },
            label = "animated loading text"
        ) { targetText ->
                Text(
                    text = targetText,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Medium)
                )
        }
    }
}

/** The light ring behind the loading progress. */
val ProgressTrackColor = Color(0xFFE0E0E0)
