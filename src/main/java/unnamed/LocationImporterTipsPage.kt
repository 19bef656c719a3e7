/*
 * Builds a tips page for one location import method: an image, a title and a list of instruction
 * lines, laid out for either portrait or landscape. LocationImporterTipsPage asks getPageDataFor
 * for the image, title and lines that match the filter, then passes them unchanged to one of two
 * layout composables. Both layouts reuse PageImageSection and PageTitle and hand the lines to
 * InstructionLines. getPageDataFor reads the app label from the current context and, for two of
 * the filters, colours that label inside a shared "open with" sentence. A private map ties the key
 * "shareImageId" to a yellow warning icon that can be placed inline in text.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

/**
 * Loads the label through the package manager and turns it into a plain String, so it can be used
 * as a format argument and searched for with indexOf.
 */
fun getAppLabel(context: android.content.Context): String {
    val appInfo: ApplicationInfo = context.applicationInfo
    return appInfo.loadLabel(context.packageManager).toString()
}

@Composable
fun LocationImporterTipsPage(
    isPortrait: Boolean,
    filter: ImportFilter
) {
    // Destructures the triple into image, title and lines; both layout branches receive the same
    // three values and differ only in arrangement.
    val (imagePainter: Painter, title: String, lines: List<CharSequence>) = getPageDataFor(filter)
    return if (isPortrait) {
        WhatsNewPageContentPortrait(imagePainter, title, lines);
    } else {
        WhatsNewPageContentLandscape(imagePainter, title, lines);
    }
}

/**
 * Both children fill the box given by the caller's modifier and are kept square, so the picture
 * sits centred on a round backdrop whose size depends only on that modifier.
 */
@Composable
private fun PageImageSection(imagePainter: (Painter), modifier: Modifier = Modifier) {
    return Box(
        modifier = modifier
    ) {
        // Background behind the image
        Box(
            modifier = Modifier
                .matchParentSize()
                .aspectRatio(1f)
                .align(Alignment.Center)
                .background(Color(0xFFF1F1F1), CircleShape)
        )

        // FillHeight scales the picture to the box height while keeping its proportions.
        Image(
            painter = imagePainter,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .aspectRatio(1f)
                .matchParentSize(),
            contentScale = ContentScale.FillHeight
        )
    }
}

/**
 * isLarge picks 26sp centred text, as the portrait layout uses, or 22sp start-aligned text, as the
 * landscape layout uses, on top of headlineSmall in the primary colour.
 */
@Composable
private fun PageTitle(title: String, isLarge: Boolean) {
    return Text(
        text = title,
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.headlineSmall.copy(
            color = MaterialTheme.colorScheme.primary,
            fontSize = if (isLarge) 26.sp else 22.sp,
            fontWeight = FontWeight.Bold
        ),
        textAlign = if (isLarge) TextAlign.Center else TextAlign.Start
    )
}

@Composable
fun WhatsNewPageContentLandscape(
    imagePainter: Painter,
    title: String,
    lines: List<CharSequence>
) {
    return Row(
        modifier = Modifier
            .fillMaxHeight()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With fill set to false, the image may take up to 0.4 of the width left after the 32dp
        // spacer but can be narrower, while the text column below always fills its 0.6 share.
        PageImageSection(imagePainter, modifier = Modifier
            .weight(0.4f, false)
            .padding(horizontal = 64.dp)
            .padding(top = 16.dp))

        Spacer(modifier = Modifier.width(32.dp))

        // Vertical scrolling keeps long instructions reachable on short landscape screens, where
        // the row has only the screen height to work with.
        Column(
            modifier = Modifier
                .weight(0.6f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center
        ) {
            PageTitle(title, false);
            Spacer(modifier = Modifier.height(12.dp))
            InstructionLines(Modifier, lines)
        }
    }
}

@Composable
fun WhatsNewPageContentPortrait(
    imagePainter: Painter,
    title: String,
    lines: List<CharSequence>
) {
    return Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The unweighted text column is measured first, and the image's weight(1f, false) then
        // gives it at most the height that remains. On a short screen the image shrinks, not the
        // text, and its width never exceeds 320dp.
        PageImageSection(imagePainter, modifier = Modifier
            .weight(1f, false)
            .sizeIn(maxWidth = 320.dp)
            .wrapContentSize()
            .padding(horizontal = 64.dp)
            .padding(top = 24.dp));

        Spacer(modifier = Modifier.height(24.dp))

        // This column does not scroll, so in portrait the text relies on the image giving up
        // space.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
        ) {

            PageTitle(title, true);

            Spacer(modifier = Modifier.height(20.dp))

            InstructionLines(Modifier, lines)
        }
    }
}

/**
 * A Text shows the icon only when its annotated string marks inline content with this same id and
 * receives this map; the placeholder reserves a 20sp square centred on the text line.
 */
private val inlineContentMap: Map<String, InlineTextContent> = mapOf(
    "shareImageId" to InlineTextContent(
        placeholder = Placeholder(
            width = 20.sp,
            height = 20.sp,
            placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
        ),
        children = {
            Icon(
                painter = painterResource(R.drawable.alert_triangle),
                contentDescription = null,
                tint = Color.Yellow
            )
        }
    )
)

/**
 * Returns the same private map instance, for passing as inline content to Text elsewhere.
 */
fun getInlineContentMap(): Map<String, InlineTextContent> {
    return inlineContentMap
}

@Composable
private fun getPageDataFor(filter: ImportFilter): Triple<Painter, String, List<CharSequence>> {
    // The label is both substituted into the resource and searched for in the formatted result, so
    // the highlight range points at where it actually landed. For example, label "Pts" found at
    // index 9 gives the range 9 to 12. If it is not found, start is -1, end is the label length
    // minus one, and hasHighlightSpan stays false, so that range is never used.
    val appLabel = getAppLabel(LocalContext.current);
    val specialText = stringResource(R.string.string_import_instructions_common_open_with_app, appLabel)
    // Range of the app name inside the text, highlighted when found
    val appNameStart = specialText.indexOf(appLabel)
    val appNameEnd = appNameStart + appLabel.length
    val hasHighlightSpan = appNameStart >= 0;
    // Each of the mail and share-with-app branches builds its own copy of the highlighted sentence
    // and uses it as its second line, after a first line specific to that filter.
    if(filter == ImportFilter.ImportByMail) {
        return Triple(
            painterResource(R.drawable.import_mail),
            stringResource(R.string.string_import_instructions_second_title),
            listOf(
                stringResource(R.string.string_import_instructions_second_line_one),
                buildAnnotatedString {
                    append(specialText)
                    // The style is added only when the label was found, since a start of -1 would
                    // make an invalid span range.
                    if(hasHighlightSpan) {
                        addStyle(
                            SpanStyle(color = MaterialTheme.colorScheme.primary),
                            start = appNameStart,
                            end = appNameEnd
                        )
                    }
                }
            )
        );
    }
    if(filter == ImportFilter.ImportByShareFileWithHereApp) {
        return Triple(
            painterResource(R.drawable.import_apps_light),
            stringResource(R.string.string_import_instructions_fourth_title),
            listOf(
                stringResource(R.string.string_import_instructions_fourth_line_one),
                buildAnnotatedString {
                    append(specialText)
                    if(hasHighlightSpan) {
                        addStyle(
                            SpanStyle(color = MaterialTheme.colorScheme.primary),
                            start = appNameStart,
                            end = appNameEnd
                        )
                    }
                }
            )
        );
    }
    // The KMZ/GPX and Google Maps fetch branches return only plain resource strings, with no
    // highlighted text.
    if(filter == ImportFilter.ImportByKmzGpxFile) {
        return Triple(
            painterResource(R.drawable.import_kmz_gpx),
            stringResource(R.string.string_import_instructions_third_title_android),
            listOf(
                stringResource(R.string.string_import_instructions_third_line_one),
                stringResource(R.string.string_import_instructions_third_line_two_android)
            )
        );
    }
    if(filter == ImportFilter.ImportByFetchGoogleMaps) {
        return Triple(
            painterResource(R.drawable.import_files),
            stringResource(R.string.string_import_instructions_first_title),
            listOf(
                stringResource(R.string.string_import_instructions_first_line_one),
                stringResource(R.string.string_import_instructions_first_line_two),
                stringResource(R.string.string_import_instructions_first_line_three)
            )
        );
    }
    // An if-chain is not checked for exhaustiveness, so any filter value that matches none of the
    // four comparisons ends here and throws instead of returning page data.
    throw NoWhenBranchMatchedException()
}
