/*
 * Draws a sort sheet from the view model's UI state: one radio row per sort type, two rows for
 * ascending and descending, and a switch for grouping. A row shows as selected when its value
 * equals the one in the state. A tap only calls the matching setter on the view model, so the new
 * selection appears once uiState emits it.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvenix.fishingpoints.R

/** The places list's sort sheet: the sort, its direction and grouping under headers. */
@Composable
internal fun SortingOptionsScreen(viewModel: LocationListSortViewModel) {
    // Collection follows the lifecycle, so the sheet redraws from each new state only while it is
    // at least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        Text(stringResource(R.string.sort_sheet_title), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 16.dp))
        // These are six sort types, two more than the sort dialog offers (edited date and icon
        // colour); the pairs are rebuilt on each recomposition.
        val types = listOf(
            LocationSorter.SortType.BY_SORT_TYPE_NAME to R.string.sort_sheet_name,
            LocationSorter.SortType.BY_SORT_TYPE_DISTANCE to R.string.sort_sheet_distance,
            LocationSorter.SortType.BY_SORT_TYPE_CREATED_DATE to R.string.sort_sheet_created,
            LocationSorter.SortType.BY_SORT_TYPE_EDITED_DATE to R.string.sort_sheet_edited,
            LocationSorter.SortType.BY_SORT_TYPE_CATCH_COUNT to R.string.sort_sheet_catches,
            LocationSorter.SortType.BY_SORT_TYPE_ICON_COLOR to R.string.sort_sheet_color,
        )
        // The row whose type equals state.sortType shows as selected; if no type matches, no row
        // does.
        for ((type, label) in types) Choice(stringResource(label), state.sortType == type) { viewModel.setSortType(type) }
        Text(stringResource(R.string.sort_sheet_order), style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(16.dp, 12.dp, 16.dp, 0.dp))
        Choice(stringResource(R.string.sort_sheet_ascending), state.sortOrder == LocationSorter.SortOrder.ASCENDING) {
            viewModel.setSortOrder(LocationSorter.SortOrder.ASCENDING)
        }
        Choice(stringResource(R.string.sort_sheet_descending), state.sortOrder == LocationSorter.SortOrder.DESCENDING) {
            viewModel.setSortOrder(LocationSorter.SortOrder.DESCENDING)
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.sort_sheet_group), Modifier.weight(1f))
            // When grouping is not allowed, the switch is greyed out and ignores taps, but it
            // still shows the stored grouped flag.
            Switch(checked = state.grouped, enabled = state.isGroupingAllowed, onCheckedChange = { viewModel.setGrouped(it) })
        }
    }
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    // Both the whole row and the radio button call onClick, so a tap anywhere on the row selects
    // it.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label)
    }
}
