/*
 * Shows a full-screen result view for a fish identification photo. The photo fills the screen,
 * cropped, with either a processing overlay or tappable detection overlays drawn over it. While
 * detection or analysis is running, the bottom area shows a spinner, a status label and a text
 * button that calls the retry callback. Otherwise it shows a retake or replace button and a
 * continue button. A back button sits at the top start, and a host-supplied action button is added
 * at the top end when one is provided; every user action leaves through the callback parameters.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

@Composable
fun FishIdResultScreen(
    state: ResultsUiState,
    onRetakeClick: () -> Unit,
    onBackClick: () -> Unit,
    onContinueClick: () -> Unit,
    onRetryClick: () -> Unit,
    onDetectionSelected: (Int) -> Unit,
    onOverlayClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
    ) {
        // The inner Box stacks the overlay on the photo. The bottom controls, back button and
        // action button come later in the outer Box, so they draw above both.
        Box {
            Image(
                bitmap = state.photo.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )

            // Processing takes priority over detections. Detection overlays are drawn only when at
            // least one detection has a polygon; with none, the photo is left bare.
            when {
                state.isProcessing -> ProcessingOverlay()
                state.detectionOverlays.any { it.polygon != null } -> DetectionOverlays(
                    state = state,
                    onDetectionSelected = onDetectionSelected,
                    onOverlayClick = onOverlayClick,
                )
            }
        }

        // The action row appears only when both flags are false; if either is true, the progress
        // column replaces it.
        if (!state.isProcessing && !state.isAnalysing) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .systemBarsPadding()
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 8.dp, vertical = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(
                    onClick = onRetakeClick,
                    modifier = Modifier.weight(1f).height(52.dp),
                    shape = RoundedCornerShape(32.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = Color.Black,
                    ),
                ) {
                    // The label steps down from 15sp toward 11sp to fit on one line, and is cut
                    // with an ellipsis only if 11sp still overflows.
                    Text(
                        text = retakeButton(state),
                        autoSize = TextAutoSize.StepBased(minFontSize = 11.sp, maxFontSize = 15.sp),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // Continue is enabled when the state holds at least one detection overlay, even
                // one without a polygon, or when the result type is PREDICTION with zero overlays.
                // When disabled, it uses the dark grey container and translucent black text.
                Button(
                    onClick = onContinueClick,
                    modifier = Modifier.weight(1f).height(52.dp),
                    enabled = state.detectionOverlays.isNotEmpty() ||
                        state.resultType == FishIdResultType.PREDICTION,
                    shape = RoundedCornerShape(32.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.primaryColor),
                        disabledContainerColor = colorResource(R.color.accent_darkergrey),
                        disabledContentColor = Color.Black.copy(alpha = 0.4f),
                    ),
                ) {
                    Text(text = stringResource(R.string.fish_id_button_start_analysis))
                }
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .systemBarsPadding()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    color = Color.White,
                    strokeWidth = 2.5.dp,
                    strokeCap = StrokeCap.Round,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The analysing label wins when both flags are true; only isProcessing alone shows
                // the detecting-fish label.
                Text(
                    text = if (state.isAnalysing) {
                        stringResource(R.string.string_fish_id_label_processing)
                    } else {
                        stringResource(R.string.string_fish_id_label_detecting_fish)
                    },
                    color = Color.White,
                    fontSize = 16.sp,
                )
                Spacer(modifier = Modifier.height(20.dp))
                // This button is reachable only in the progress state. It calls onRetryClick,
                // though its label is taken from the continue string resource.
                TextButton(onClick = onRetryClick) {
                    Text(text = stringResource(R.string.fish_id_results_button_continue))
                }
            }
        }

        // Placed after the content, so it is drawn on top of the photo and overlays.
        BackButton(
            onClick = onBackClick,
            modifier = Modifier.align(Alignment.TopStart),
        )

        // Optional action button supplied by the host through a composition local
        val actionButton = LocalScreenActionButton.current
        // With no provider, the local yields null and nothing is drawn at the top end. The
        // arguments are passed positionally: the placement modifier, a flag, the FISH_ID source, a
        // label string and a translucent white colour.
        if (actionButton != null) {
            actionButton.Content(
                Modifier
                    .align(Alignment.TopEnd)
                    .systemBarsPadding()
                    .padding(top = ScreenActionButtonDefaults.topPadding, end = 8.dp)
                    .size(ScreenActionButtonDefaults.size),
                true,
                ScreenAction.Source.FISH_ID,
                "fish id",
                Color.White.copy(alpha = 0.28f),
            )
        }
    }
}

/**
 * Only an exact match on "camera" gives the retake label; any other source, including null or a
 * different casing, gives the replace-image label.
 */
@Composable
private fun retakeButton(state: ResultsUiState): String =
    if (state.photoSource == "camera") {
        stringResource(R.string.string_fish_id_button_retake)
    } else {
        stringResource(R.string.string_fish_id_button_replace_image)
    }
