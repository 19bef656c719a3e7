package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The map layers section's title style. */
val Typography.sectionTitle: TextStyle
    get() = titleMedium.copy(fontWeight = FontWeight.SemiBold)

/** A layer row's title style. */
fun Typography.layerTitleStyle(): TextStyle = titleSmall.copy(fontWeight = FontWeight.Medium)

/**
 * Below the layers of a user without premium: the premium button (its text is the trial or upgrade
 * offer); a tap opens the purchase screen.
 */
@Composable
fun MapLayerSearchField(filterText: String, onClearSelection: () -> Unit) {
    Button(onClick = onClearSelection, modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp)) {
        Text(text = filterText)
    }
}

/** In place of the layers list: loading (with a spinner), an error or "no layers here". */
@Composable
fun MapLayersStatusView(isLoading: Boolean, text: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (isLoading) CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = Color.White)
        Text(text = text, color = Color.White, fontSize = 13.sp)
    }
}

/** The small "NEW" label beside a section title. */
@Composable
fun NewBadge(text: String, alpha: Float) {
    Text(
        text = text,
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .alpha(alpha)
            .background(Color(0xFFD32F2F), RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 1.dp),
    )
}
