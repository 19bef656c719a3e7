/*
 * Composes the card shown for one location found in an import file. drawSingleLocationItem wraps a
 * white, rounded Card around buildContent. buildContent stacks a header that carries a file-type
 * icon, then rows separated by dividers for the location's name with its marker badge, its type,
 * its creation date and its notes. The date and notes rows fall back to placeholder text when the
 * item's builder or the field is missing.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder

/**
 * Every row tolerates a null locationBuilder, showing an empty string or a placeholder in its
 * place.
 */
@Composable
private fun buildContent(
    fileName: String,
    item: ImportItem.SingleLocation,
    relativeDateFormatter: RelativeDateFormatter,
) {
    Column(modifier = Modifier.padding(16.dp))
    {
        val spacing = 8.dp

        // An UNKNOWN file type gives a null painter, which is passed to the header as its icon.
        val icon = when (item.type) {
            ImportFile.FileType.GPX -> painterResource(R.drawable.ic_import_file_gpx)
            ImportFile.FileType.KML -> painterResource(R.drawable.ic_import_file_kml)
            ImportFile.FileType.KMZ -> painterResource(R.drawable.ic_import_file_kmz)
            ImportFile.FileType.UNKNOWN -> null
        }
        ImportFileHeader(title = fileName, icon = icon)
        Spacer(modifier = Modifier.height(12.dp))

        val builder = item.locationBuilder
        // With no builder the name text is empty; the trailing lambda supplies the marker badge,
        // which draws nothing when there is no builder.
        LabeledText(label = stringResource(R.string.string_import_file_content), text = builder?.name ?: "") {
            drawBuilderIcon(builder = builder)
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = spacing), thickness = 0.5.dp)

        // Only the three known type constants map to labels; a null builder or any other type
        // falls back to String.empty().
        val type = when {
            builder?.type == FP_BaseLocation.typeLocation -> stringResource(R.string.string_type_location)
            builder?.type == FP_BaseLocation.typeTrolling -> stringResource(R.string.string_type_trolling)
            builder?.type == FP_BaseLocation.typeTrotline -> stringResource(R.string.string_type_trotline)
            else -> String.empty()
        }
        LabeledText(
            label = stringResource(R.string.string_import_caption_location_type),
            text = type
        )

        HorizontalDivider(modifier = Modifier.padding(vertical = spacing), thickness = 0.5.dp)

        // A null builder or a null createdDate leaves formattedDate null, and the row then shows
        // the no-date text in placeholder style.
        val formattedDate = builder?.createdDate?.let { relativeDateFormatter.formatDateTime(it.toLong(), true) }
        LabeledText(
            label = stringResource(R.string.string_date),
            text = formattedDate ?: stringResource(R.string.string_no_date),
            isPlaceholder = formattedDate.isNullOrEmpty()
        )

        HorizontalDivider(modifier = Modifier.padding(vertical = spacing), thickness = 0.5.dp)

        // Empty notes are treated the same as missing ones: both show the no-data text, and
        // isPlaceholder tests the raw notes with the same rule.
        val notes =
            builder?.notes?.takeIf { it.isNotEmpty() } ?: stringResource(R.string.string_import_no_data)
        LabeledText(
            label = stringResource(R.string.string_catch_notes),
            text = notes,
            isPlaceholder = builder?.notes.isNullOrEmpty(),
            isMultiline = true
        )
    }
}

/**
 * fillMaxWidth is chained onto the caller's modifier, so the card spans the available width
 * whatever the caller passes.
 */
@Composable
fun drawSingleLocationItem(
    modifier: Modifier,
    fileName: String,
    item: ImportItem.SingleLocation,
    relativeDateFormatter: RelativeDateFormatter,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        buildContent(fileName, item, relativeDateFormatter)
    }
}

@Composable
private fun drawBuilderIcon(builder: FP_NewBaseLocationBuilder?) {
    // Returns early and draws nothing when there is no builder or getIconName yields null; the
    // early return also skips the trailing spacer.
    val wm = builder?.getIconName(LocalContext.current) ?: return
    // Falls back to a default background when the icon has no color of its own.
    val background = wm.backgroundColor?.let { Color(it.toInt()) } ?: Color.Gray
    Surface(
        modifier = Modifier.size(18.dp),
        shape = RoundedCornerShape(4.dp),
        color = background
    ) {
        drawIconImage(wm)
    }
    // The 8 dp gap after the badge is emitted only when the badge itself is drawn.
    Spacer(modifier = Modifier.size(8.dp))
}

@Composable
private fun drawIconImage(wm: WaterMarker) {
    Icon(
        painter = painterResource(wm.iconRes),
        contentDescription = wm.contentDescription,
        modifier = Modifier.padding(2.dp),
        tint = Color(wm.tint)
    )
}
