package unnamed

import androidx.compose.runtime.Composable

/**
 * One shared no-op composable; every read returns the same instance.
 */
internal object WrapperSingletons {
    // Empty lambda with a @Composable lambda type; the compiler keeps it as a singleton.
    val wrapperComposable: @Composable () -> Unit = {}
}
