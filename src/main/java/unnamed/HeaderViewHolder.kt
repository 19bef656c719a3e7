/*
 * Binds a group header by setting its ComposeView's content on each bind. The text colour comes
 * from darkText, and the swatch comes from a hex string with or without a leading '#'.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView

/** A group header row of the list pages: an optional colour swatch, the group's title and its count. */
class HeaderViewHolder(private val composeView: ComposeView) : RecyclerView.ViewHolder(composeView) {

    fun bind(title: String, count: Int, swatchColor: String?, swatchWithLightBorder: Boolean, darkText: Boolean) {
        val textColor = if (darkText) Color.DarkGray else Color.White
        // A string that parseColor rejects gives null, so the row is drawn with no swatch instead
        // of failing. For example, "1C77FF" and "#1C77FF" both parse to the same colour.
        val swatch = swatchColor?.let { runCatching { Color(android.graphics.Color.parseColor("#" + it.removePrefix("#"))) }.getOrNull() }
        // Setting content again replaces what an earlier bind showed, so a recycled holder shows
        // only the latest header.
        composeView.setContent {
            AppTheme {
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (swatch != null) {
                        var m = Modifier.size(16.dp).background(swatch, CircleShape)
                        if (swatchWithLightBorder) m = m.border(1.dp, Color.LightGray, CircleShape)
                        Spacer(m)
                        Spacer(Modifier.width(8.dp))
                    }
                    // The weight gives the title all the free width, which pushes the count to the
                    // end of the row.
                    Text(title, color = textColor, modifier = Modifier.weight(1f))
                    Text(count.toString(), color = textColor)
                }
            }
        }
    }
}
