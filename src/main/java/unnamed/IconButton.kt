package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role

/**
 * Standard icon button.
 *
 * @param onClick called when this icon button is clicked
 * @param modifier the [Modifier] to be applied to this icon button
 * @param enabled controls the enabled state of this icon button. When `false`, this component will
 * not respond to user input.
 * @param colors [IconButtonColors] that will be used to resolve the container and content colors
 * of this icon button. See [IconButtonDefaults.iconButtonColors].
 * @param interactionSource the [MutableInteractionSource] for this icon button; one is remembered
 * internally when `null`
 * @param shape defines the shape of this icon button's container
 * @param content the content of this icon button, typically an `Icon`
 */
@Composable
fun IconButtonWithDefaults(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(),
    interactionSource: MutableInteractionSource? = null,
    shape: Shape = IconButtonDefaults.standardShape,
    content: @Composable () -> Unit,
) = IconButtonImpl(
    modifier = modifier,
    onClick = onClick,
    enabled = enabled,
    shape = shape,
    colors = colors,
    interactionSource = interactionSource,
    content = content
)

/**
 * Modifier order matters: minimumInteractiveComponentSize comes before size, so the touch target
 * can be larger than the visual container. clip comes before background and clickable, so the
 * background and the ripple stay within the shape. When enabled is false, clickable ignores input.
 * A missing interaction source is replaced by one remembered here.
 */
@Composable
private fun IconButtonImpl(
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    shape: Shape,
    colors: IconButtonColors,
    interactionSource: MutableInteractionSource?,
    content: @Composable () -> Unit
) = Box(
    modifier = modifier
        .minimumInteractiveComponentSize()
        .size(IconButtonDefaults.smallContainerSize())
        .clip(shape)
        .background(color = colors.containerColor(enabled), shape = shape)
        .clickable(
            interactionSource = interactionSource ?: remember { MutableInteractionSource() },
            indication = ripple(),
            enabled = enabled,
            role = Role.Button,
            onClick = onClick
        )
        .childSemantics(),
    contentAlignment = Alignment.Center
) {
    // Content color follows the enabled state and is provided through LocalContentColor, so an
    // Icon in content picks it up without an explicit tint.
    val contentColor = colors.contentColor(enabled)
    CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
}
