/*
 * A centred column of two items: a message naming the unmatched search text, and a text button
 * that hands the click to the caller.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/** Shown when a search matches nothing: the searched [text] and a link to the regulation info. */
@Composable
fun NoSearchResults(text: String, onInfoClicked: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The searched text is passed as the format argument of the resource, so that string needs
        // one placeholder.
        Text(text = stringResource(R.string.string_species_no_results_for, text))
        TextButton(onClick = onInfoClicked) {
            Text(text = stringResource(R.string.string_species_regulation_boundaries))
        }
    }
}
