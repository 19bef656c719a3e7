/*
 * A one-line search field whose text belongs to the caller: it shows query, reports each edit
 * through onQueryChange, and its clear button reports an empty string. A flow of events passed in
 * from outside takes the focus away from the field.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import kotlinx.coroutines.flow.Flow

/**
 * A one-line search field showing [query] with [hint] while empty. Each value of [clearEvents]
 * takes the focus (and keyboard) away from the field.
 */
@Composable
fun SearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
    clearEvents: Flow<Unit>
) {
    val focusManager = LocalFocusManager.current
    // Keyed on the flow instance, so passing a different flow cancels the old collection and
    // starts a new one; collection ends when the field leaves composition.
    LaunchedEffect(clearEvents) {
        clearEvents.collect { focusManager.clearFocus() }
    }
    // The field keeps no text of its own, so typing shows only once the caller passes the value
    // from onQueryChange back in as query.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { Text(hint) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        trailingIcon = {
            if (query.isNotEmpty()) IconButton(onClick = { onQueryChange("") }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    )
}
