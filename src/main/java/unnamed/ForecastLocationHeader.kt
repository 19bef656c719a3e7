/*
 * Stacks a Save button over the location header section. The section draws the bar, the search
 * field and the picked place, and this wrapper forwards its callbacks: the bar's search action
 * opens search, and focus changes pass straight to onSearchActiveChanged. The close button calls
 * onBack, and in search mode the back arrow calls onCloseSearch.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.flow.Flow

/**
 * The header of the location picker (location2): the bar with its search field and the picked
 * place (ForecastLocationHeaderSection), and the action that saves the place.
 */
@Composable
fun ForecastLocationHeader(
    state: SearchState2?,
    city: String?,
    onQueryChange: (String) -> Unit,
    searchActive: Boolean,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    onCloseSearch: () -> Unit,
    onSearchActiveChanged: (Boolean) -> Unit,
    onSearchSubmitted: () -> Unit,
    options: Flow<Unit>? = null
) {
    Box {
        ForecastLocationHeaderSection(
            searching = state,
            searchText = "",
            onSearchChange = onQueryChange,
            searchMode = searchActive,
            onCloseClick = onBack,
            onSearchClick = { onSearchActiveChanged(true) },
            onBackClick = onCloseSearch,
            onFocus = onSearchActiveChanged,
            onAction = onSearchSubmitted,
            searchFieldController = options
        )
        // Save shows only outside search mode. Placed after the section in the Box, it draws over
        // the bar's top end, and the 48 dp end inset keeps it off the bar's search action.
        if (!searchActive) {
            TextButton(onClick = onConfirm, modifier = Modifier.align(Alignment.TopEnd).padding(top = 4.dp, end = 48.dp)) {
                Text(stringResource(R.string.menu_save), color = Color.White)
            }
        }
    }
}
