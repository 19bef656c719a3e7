/*
 * Shows a Material 3 alert dialog with a message and a confirm button, plus a title and a second
 * button only when their strings are non-null.
 */
package unnamed

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A short message dialog with an OK button and, when given, a dismiss button. */
@Composable
fun SnackbarDialog(
    message: String,
    okButton: String,
    onOkClicked: () -> Unit,
    onDismissClicked: () -> Unit,
    title: String? = null,
    dismissButton: String? = null
) {
    // A tap outside or the back action calls onDismissClicked, the same callback as the dismiss
    // button.
    AlertDialog(
        onDismissRequest = onDismissClicked,
        title = title?.let { { Text(it) } },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onOkClicked) { Text(okButton) } },
        dismissButton = dismissButton?.let { { TextButton(onClick = onDismissClicked) { Text(it) } } }
    )
}
