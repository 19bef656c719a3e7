/*
 * Draws the search field's rounded, translucent pill around the editable text and uses the shared
 * TextFieldState to decide what else to show. While the text is empty, a dimmed hint sits under
 * the editable content in the same Box. Once there is text, a clear icon appears at the end.
 * Tapping the icon empties the state directly, and the owning field's text-keyed effect then
 * reports the empty string.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SearchFieldDecoration(
    private val textFieldState: TextFieldState,
    private val hint: String
) : TextFieldDecorator {
    @Composable
    override fun Decoration(content: @Composable () -> Unit) {
        Row(
            modifier = Modifier
                .background(
                    color = Color.White.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(24.dp)
                )
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text area all the width the icon leaves free, which keeps the
            // icon at the end of the row.
            Box(modifier = Modifier.weight(1f)) {
                // The hint and the content overlap in the Box, and the hint is drawn first, so the
                // cursor and text layer above it.
                if (textFieldState.text.isEmpty()) {
                    Text(
                        text = hint,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 16.sp
                        ),
                    )
                }
                content()
            }

            // This is shown only when there is text, so after a clear the icon disappears on the
            // next recomposition.
            if (textFieldState.text.isNotEmpty()) {
                Icon(
                    imageVector = Icons.Default.Clear,
                    contentDescription = "Clear",
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(20.dp)
                        .clickable { clearText() },
                    tint = Color.White
                )
            }
        }
    }

    /**
     * Replaces the whole range, from 0 to the current length, with an empty string, so it works at
     * any text length, including when the text is already empty.
     */
    private fun clearText() {
        textFieldState.edit { replace(0, length, "") }
    }
}
