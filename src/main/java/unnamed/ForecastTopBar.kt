/*
 * Passes every argument straight to Material 3's TopAppBar and adds only the title's Text. The
 * navigation and action slots default to empty content, and the colours and insets default to
 * TopAppBarDefaults.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable

/** The forecast screens' top bar: a one-line title with the navigation button and actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ForecastTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(),
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets
) {
    // maxLines = 1 keeps a long title from wrapping onto a second line. The surplus text is cut
    // off, so the bar does not grow taller.
    TopAppBar(
        title = { Text(title, maxLines = 1) },
        navigationIcon = navigationIcon,
        actions = actions,
        colors = colors,
        windowInsets = windowInsets
    )
}
