package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** The app's theme around Compose content. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
