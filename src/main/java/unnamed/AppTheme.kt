/*
 * Wraps Compose content in a MaterialTheme and keeps the app's own values beside it: colours from
 * Android colour resources, text styles chosen from MaterialTheme's typography, and a fixed
 * top-bar height. The colour and typography getters are composable. They build new holder objects
 * on each read, so they work only during composition and take MaterialTheme's values from the
 * nearest enclosing theme.
 */
package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/** The app's theme around Compose content. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // No colour scheme, typography or shapes are passed, so Material 3's defaults apply, and
    // AppTheme's error colour and text styles come from them.
    MaterialTheme(content = content)
}

/**
 * The app's own theme values that Compose screens read besides MaterialTheme's: colours, text
 * styles and sizes.
 */
object AppTheme {
    class Colors(val accent: Color, val link: Color, val textSecondary: Color, val error: Color)
    class ExtendedColors(val secondaryText: Color)
    class Typography(
        val headlineLarge: TextStyle,
        val headline: TextStyle,
        val title: TextStyle,
        val body: TextStyle,
        val label: TextStyle,
    )
    class Dimensions(val topBarHeight: Dp)

    val colors: Colors
        /**
         * textSecondary and extendedColors.secondaryText resolve the same colour resource.
         */
        @Composable get() = Colors(
            accent = colorResource(R.color.colorAccent),
            link = colorResource(R.color.primaryColor),
            textSecondary = colorResource(R.color.accent_darkergrey),
            error = MaterialTheme.colorScheme.error,
        )

    val extendedColors: ExtendedColors
        @Composable get() = ExtendedColors(secondaryText = colorResource(R.color.accent_darkergrey))

    val typography: Typography
        @Composable get() = MaterialTheme.typography.let {
            Typography(
                headlineLarge = it.headlineLarge,
                headline = it.headlineMedium,
                title = it.titleLarge,
                body = it.bodyMedium,
                label = it.labelMedium,
            )
        }

    val dimens: Dimensions = Dimensions(topBarHeight = 64.dp)

    /**
     * Another name for dimens; both return the same instance.
     */
    val dimensions: Dimensions get() = dimens
}
