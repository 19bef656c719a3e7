package unnamed

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import unnamed.CatchRequestFactory.LocationType

/** The help button that the import's tips page shows beside its title (none: no button). */
val LocalZendeskHelpButton = staticCompositionLocalOf<ZendeskHelpButton?> { null }

@Composable
private fun ImportTopBar(icon: ImageVector, onIcon: () -> Unit, action: @Composable () -> Unit = {}) {
    Row(modifier = Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onIcon) { Icon(icon, contentDescription = stringResource(R.string.string_close)) }
        Text(stringResource(R.string.title_activity_import_locations), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
        action()
    }
}

/** The import's first page: a tips page for each way of importing, and the button that picks the files. */
@Composable
fun ImportTipsScreen(modifier: Modifier, selectedFiles: List<ImportFilter>, onClose: () -> Unit, onSelectFiles: () -> Unit) {
    Column(modifier = modifier) {
        ImportTopBar(Icons.Default.Close, onClose) {
            LocalZendeskHelpButton.current?.drawHelpCenterButton(feature = MapFeatureSource.MapFeature.IMPORT, source = "import")
        }
        val pager = rememberPagerState { selectedFiles.size }
        val portrait = LocalConfiguration.current.orientation != Configuration.ORIENTATION_LANDSCAPE
        HorizontalPager(state = pager, modifier = Modifier.weight(1f)) { LocationImporterTipsPage(portrait, selectedFiles[it]) }
        Button(onClick = onSelectFiles, modifier = Modifier.fillMaxWidth().padding(16.dp)) { Text(stringResource(R.string.import_files_select)) }
    }
}

/**
 * The files picked and the places read from each (name, kind and date), with the button that saves them all;
 * then how many were saved.
 */
@Composable
fun ImportDetailsScreen(
    sections: List<UriResult>?,
    errorText: String?,
    importedCount: Int,
    isParsing: Boolean,
    isImporting: Boolean,
    isImportFinished: Boolean,
    dateTimeConverter: RelativeDateFormatter,
    onStartImport: () -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column {
        ImportTopBar(Icons.AutoMirrored.Filled.ArrowBack, onBack)
        LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (isParsing) item { CircularProgressIndicator() }
            errorText?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            items(sections.orEmpty()) { file ->
                Text(file.fileName, style = MaterialTheme.typography.titleMedium)
                val places = (file.parsed as? ImportParser.ParsedImportFile)?.getAllLocations().orEmpty()
                if (places.isEmpty()) Text(stringResource(R.string.import_files_nothing_found))
                places.forEach { ImportedPlace(it, dateTimeConverter) }
            }
        }
        val anyPlace = sections.orEmpty().any { it.parsed is ImportParser.ParsedImportFile }
        when {
            isImportFinished -> {
                Text(stringResource(R.string.import_files_imported, importedCount), modifier = Modifier.padding(16.dp))
                Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth().padding(16.dp)) { Text(stringResource(R.string.string_done)) }
            }
            isImporting -> Text(stringResource(R.string.string_dialog_importing), modifier = Modifier.padding(16.dp))
            else -> Button(onClick = onStartImport, enabled = anyPlace && !isParsing, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text(stringResource(R.string.string_import_save_all))
            }
        }
    }
}

@Composable
private fun ImportedPlace(place: FP_NewBaseLocationBuilder, dateTimeConverter: RelativeDateFormatter) {
    val kind = when (place.getTypeEnum()) {
        LocationType.TROTLINE -> R.string.string_type_trotline
        LocationType.TROLLING -> R.string.string_type_trolling
        else -> R.string.string_type_location
    }
    val date = place.createdDate?.let { dateTimeConverter.formatDateTime(it, true, false) } ?: stringResource(R.string.string_no_date)
    Column(modifier = Modifier.padding(start = 8.dp)) {
        Text(place.name ?: "")
        Text(stringResource(kind) + " · " + date, style = MaterialTheme.typography.bodySmall)
    }
}
