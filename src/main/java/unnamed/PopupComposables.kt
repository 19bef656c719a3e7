/*
 * Holds a shared popup composable whose body renders nothing.
 */
package unnamed

import androidx.compose.runtime.Composable

object PopupComposables {
    val popupContent: @Composable () -> Unit = {}
}
