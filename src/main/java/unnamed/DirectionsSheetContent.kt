/*
 * Lays out the directions sheet as one column: a fixed title, the place's name when one is given,
 * a row for each app in list order, and a right-aligned cancel button. It shows only what it is
 * given, and choosing an app or closing the sheet is left to the two callbacks.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

/** An installed app that can show directions: its name, icon and package. */
class DirectionApp(val label: String, val icon: ImageBitmap, val packageName: String)

/** The directions sheet's content: the place's name and the apps to get directions with. */
object DirectionsSheetContent {
    @Composable
    fun DirectionsAppList(label: String?, apps: List<DirectionApp>, onAppClick: (DirectionApp) -> Unit, onDismiss: () -> Unit) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(text = stringResource(R.string.string_directions_title), fontSize = 18.sp)
            // A null label drops only this line; the title stays.
            if (label != null) Text(text = label, fontSize = 14.sp)
            for (app in apps) {
                // clickable comes before the padding, so the whole row reacts to a tap, including
                // its 10 dp above and below.
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onAppClick(app) }.padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has no content description because the app's name follows in the
                    // same row.
                    Image(bitmap = app.icon, contentDescription = null, modifier = Modifier.size(36.dp))
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(text = app.label, fontSize = 16.sp)
                }
            }
            // With an empty app list, the sheet holds only the texts and this button.
            TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                Text(text = stringResource(R.string.string_cancel))
            }
        }
    }
}
