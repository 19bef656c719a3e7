package unnamed

import androidx.compose.runtime.Composable

/** Puts Compose content of the app's dialogs and sheets inside the app's theme. */
object ComposeButtons {

    @Composable
    fun Container(content: @Composable () -> Unit) {
        AppTheme(content)
    }

    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        AppTheme(content)
    }

    @Composable
    fun ThemedContent(body: @Composable () -> Unit) {
        AppTheme(body)
    }
}
