/*
 * Draws the results header for a fish identification screen: a title and, when there are two or
 * more predictions, a scrollable row of selectable cards with a divider below. The public
 * composable picks the selected index, works out whether the first card gets a label, and sizes
 * the cards from the available width. Each card is drawn by the private card composable, which
 * loads its image through the thumbnail wrapper. The only state is the selected index, which is
 * saved across recreation and reset when a new predictions list arrives.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.fishid.dto.FishIdSpeciesResultDTO

/**
 * Header of the Fish ID results: a title and, when there is more than one
 * prediction, a horizontally scrollable row of prediction cards followed by
 * a thin divider.
 *
 * The first card carries a "Most Likely" label only when the first
 * prediction's confidence is at least 0.6 and every other prediction's
 * confidence is at most 0.45 (a missing confidence counts as 0).
 *
 * The initially selected card is the one whose sid equals
 * [selectedSpeciesId], or the first card. Tapping a different card selects
 * it and calls [onSelect].
 */
@Composable
fun FishIdResultsHeaderNoConfidence(
    predictions: List<FishIdSpeciesResultDTO>,
    modifier: Modifier = Modifier,
    selectedSpeciesId: String? = null,
    onSelect: (FishIdSpeciesResultDTO) -> Unit = {},
) {
    // With no predictions nothing is drawn, not even the title, so the first() call further down
    // never runs on an empty list.
    if (predictions.isEmpty()) return
    val isSingle = predictions.size == 1
    // indexOfFirst gives -1 when no sid matches, and takeIf turns that into the fallback 0. A null
    // selectedSpeciesId matches the first prediction whose sid is also null.
    val initialIndex = predictions.indexOfFirst { it.sid == selectedSpeciesId }.takeIf { it >= 0 } ?: 0
    // The remember key is the predictions list, so a new list resets the selection to
    // initialIndex. A change to selectedSpeciesId alone keeps the current selection.
    var selectedIndex by rememberSaveable(predictions) { mutableIntStateOf(initialIndex) }
    // Example: confidences 0.7, 0.4 and 0.2 show the label. Confidences 0.7 and 0.5 do not,
    // because 0.5 is above 0.45. A single prediction never shows it.
    val showMostLikely = !isSingle &&
        (predictions.first().confidence ?: 0.0) >= 0.6 &&
        predictions.drop(1).all { (it.confidence ?: 0.0) <= 0.45 }

    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.string_fish_id_details_label_results),
            color = titleColor,
            fontSize = 23.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = edgePadding, top = 4.dp, end = edgePadding),
        )
        // A single prediction shows only the title, with no cards and no divider.
        if (!isSingle) {
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
            ) {
                // Example: with 360dp available, the scroll area is 312dp. Two cards get (312 - 8)
                // / 2 = 152dp each. Three or more get (312 - 10) / 2.25 ≈ 134dp.
                val scrollAreaWidth = this.maxWidth - edgePadding * 2
                // Two cards fill the row; with more, a part of the third card peeks in.
                val cardWidth: Dp = if (predictions.size == 2) {
                    (scrollAreaWidth - cardGap) / 2
                } else {
                    (scrollAreaWidth - cardGap * 1.25f) / 2.25f
                }
                // On wide screens the computed width is capped. For example, 400dp available gives
                // 172dp for two cards, which is cut to 154dp.
                val cardWidthCapped = cardWidth.coerceAtMost(maxCardWidth)
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = edgePadding),
                    horizontalArrangement = Arrangement.spacedBy(cardGap),
                ) {
                    // Each item key is its sid, or its hashCode when sid is null, so lazy items
                    // keep their identity across updates. The keys have to be distinct within one
                    // list.
                    itemsIndexed(
                        items = predictions,
                        key = { _, it -> it.sid ?: it.hashCode() },
                    ) { index, prediction ->
                        FishIdPredictionCard(
                            prediction = prediction,
                            cardWidth = cardWidthCapped,
                            selected = index == selectedIndex,
                            showMostLikely = showMostLikely && index == 0,
                            reserveMostLikelySpace = showMostLikely,
                            onClick = {
                                if (index != selectedIndex) {
                                    // The local index is updated before onSelect runs. Tapping the
                                    // card that is already selected changes nothing and does not
                                    // call onSelect.
                                    selectedIndex = index
                                    onSelect(prediction)
                                }
                            },
                        )
                    }
                }
            }
            // This 0.5dp line is the divider. Its 16dp side inset is narrower than the 24dp edge
            // padding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .height(0.5.dp)
                    .background(dividerColor),
            )
        }
    }
}

/**
 * Draws one fixed-size card. It has a top band, a thumbnail, a common name and a Latin name. A
 * border and white fill mark the selected card.
 */
@Composable
private fun FishIdPredictionCard(
    prediction: FishIdSpeciesResultDTO,
    cardWidth: Dp,
    selected: Boolean,
    showMostLikely: Boolean,
    reserveMostLikelySpace: Boolean,
    onClick: () -> Unit,
) {
    // The same shape is used to clip the card and to draw its border, so the border follows the
    // rounded corners.
    val shape = RoundedCornerShape(cardCornerRadius)
    Column(
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(shape)
            .background(if (selected) Color.White else cardBackgroundColor)
            .then(
                if (selected) Modifier.border(
                    BorderStroke(2.5.dp, MaterialTheme.colorScheme.primary),
                    shape,
                ) else Modifier
            )
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top area comes in three forms: the labelled band on the first card, an empty band of
        // the same height on the other cards when a label is shown, or a 14dp gap when no card has
        // a label.
        if (showMostLikely) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(mostLikelyLabelHeight)
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                // The label text shrinks step by step from 13sp down to 9sp to fit narrow cards,
                // and is cut with an ellipsis below that.
                Text(
                    text = stringResource(R.string.string_fish_id_label_most_likely),
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = Color.White,
                    autoSize = TextAutoSize.StepBased(minFontSize = 9.sp, maxFontSize = 13.sp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        } else if (reserveMostLikelySpace) {
            // Keeps the other cards aligned with the labelled first card.
            Spacer(Modifier.height(mostLikelyLabelHeight))
        } else {
            Spacer(Modifier.height(14.dp))
        }
        // The thumbnail is 58dp tall inside the fixed 134dp card, so long names are bounded by the
        // two-line and one-line limits below.
        SpeciesThumbnail(
            url = prediction.thumbnailUrl,
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp)
                .padding(horizontal = 12.dp),
        )
        // A missing common name is shown as "/".
        Text(
            text = prediction.speciesCommonName ?: "/",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 6.dp, top = 4.dp, end = 6.dp),
            color = commonNameColor,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
        )
        // A missing Latin name is also shown as "/".
        Text(
            text = prediction.speciesLatinName ?: "/",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 6.dp),
            color = latinNameColor,
            fontStyle = FontStyle.Italic,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp),
        )
    }
}

@Composable
private fun SpeciesThumbnail(url: String?, modifier: Modifier = Modifier) {
    // The image is decorative, so it has no content description. Crop fills the given bounds and
    // may cut off the edges of the image.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}

/**
 * Colour values are in ARGB hex.
 */
private val titleColor = Color(0xFF1C2D50)
private val commonNameColor = Color.Black
private val latinNameColor = Color(0xFF8A8A8E)
private val cardBackgroundColor = Color(0xFFF2F2F7)
/**
 * The divider colour is black with a low alpha.
 */
private val dividerColor = Color(0x1F000000)
private val cardHeight = 134.dp
private val cardCornerRadius = 12.dp
private val maxCardWidth = 154.dp
private val cardGap = 8.dp
/**
 * Used as the title's side padding and the row's content padding, and subtracted twice in the card
 * width calculation. Changing it shifts all three together.
 */
private val edgePadding = 24.dp
/**
 * The label band and the spacer on unlabelled cards share this height, so all cards keep their
 * thumbnails on the same line.
 */
private val mostLikelyLabelHeight = 22.dp
