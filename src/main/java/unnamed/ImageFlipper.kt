package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * An animated, looping image gallery that cycles through a list of drawable resources.
 *
 * This composable uses a [LaunchedEffect] to manage the timing and an [AnimatedContent]
 * to handle the flipping animation when the image index changes. The animation type is a crossfade.
 *
 * @param images A list of drawable resource IDs (`R.drawable.*`) to cycle through.
 * @param modifier The [Modifier] to be applied to the composable layout.
 * @param delayMillis The time in milliseconds to wait before flipping to the next image.
 * @param flipDurationMillis The duration of the flip animation in milliseconds.
 * @param contentScale How the image should be scaled to fit its bounds.
 * @param alignment How the image should be aligned within its bounds.
 */
@Composable
fun ImageFlipper(
    images: List<Int>,
    modifier: Modifier = Modifier,
    delayMillis: Long = 1000L,
    flipDurationMillis: Int = 600,
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center
) {
    // State holding the index of the currently displayed image.
    var currentIndex by remember { mutableStateOf(0) }

    // Side effect to drive the looping animation.
    LaunchedEffect(images, delayMillis) {
        // Only start the loop if there are multiple images.
        if (images.isEmpty() || images.size <= 1) return@LaunchedEffect

        // Runs until the effect is cancelled. A change to images or delayMillis cancels it and
        // starts a new loop. A change to flipDurationMillis does not.
        while (true) {
            delay(delayMillis)
            // Wraps back to the first image. With 3 images the index goes 0, 1, 2, 0.
            currentIndex = (currentIndex + 1) % images.size
        }
    }

    // The index only changes when there are at least two images, so a single image is shown once
    // and never animates.
    AnimatedContent(
        targetState = currentIndex,
        modifier = modifier.wrapContentSize().clip(RoundedCornerShape(16.dp)),
        transitionSpec = {
            // For each index change, perform a crossfade.
            // fadeIn() for the new content, fadeOut() for the old one.
            fadeIn(animationSpec = tween(flipDurationMillis)) togetherWith
                    fadeOut(animationSpec = tween(flipDurationMillis))
        },
        label = "ImageFlipperAnimation"
    ) { targetIndex ->
        // If the list is empty, show a placeholder to avoid IndexOutOfBounds.
        val imageResId = images.getOrNull(targetIndex)

        // currentIndex is not reset when images changes, so it can point past a shorter new list.
        // getOrNull then returns null and the placeholder shows until the next tick wraps the
        // index. An empty list always shows the placeholder.
        if (imageResId != null) {
            Image(
                painter = painterResource(imageResId),
                contentDescription = "Flipping image",
                modifier = Modifier.wrapContentSize(),
                alignment = alignment,
                contentScale = contentScale
            )
        } else {
            // Placeholder for empty image lists
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No images")
            }
        }
    }
}
