/*
 * Draws the message inside a Compose Dialog window: a column 80% of the window's width on a
 * rounded surface background, then the texts and a right-aligned button row. Nothing here hides
 * the dialog; it stays up until the caller stops composing it.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * A modal message dialog: an optional title, an optional message, an optional secondary button
 * and the primary button. The secondary button and dismissing the dialog call [onDismissRequest].
 * (MessageDialogKt.java holds the decompiled form of the same dialog.)
 */
@Composable
fun MessageDialog(
    title: String?,
    message: String?,
    onPrimary: () -> Unit,
    onDismissRequest: () -> Unit,
    secondaryText: String? = null,
    primaryText: String,
) {
    // Back presses and taps outside the window go to onDismissRequest, the same callback as the
    // secondary button.
    Dialog(onDismissRequest = onDismissRequest) {
        // The padding leaves out the bottom side, so the button row sits at the lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
        ) {
            if (title != null) {
                Text(text = title, style = MaterialTheme.typography.titleMedium)
            }
            // This gap is drawn even without a title, so a dialog with neither title nor message
            // still keeps 16 + 32 dp of space above its buttons.
            Spacer(modifier = Modifier.height(16.dp))
            if (message != null) {
                Text(text = message, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(modifier = Modifier.height(32.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                if (secondaryText != null) {
                    TextButton(onClick = onDismissRequest) { Text(text = secondaryText) }
                }
                // The primary button comes last, so with Arrangement.End it is the rightmost one.
                // Pressing it only calls onPrimary.
                TextButton(onClick = onPrimary) { Text(text = primaryText) }
            }
        }
    }
}
