/*
 * Shows at most one alert dialog for the current scan event and nothing when the event is null.
 * Each event picks its own title, message and button labels. Every dialog wires its main button to
 * onConfirm and dismissal to onDismiss, so the caller decides what confirming means for each
 * event.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melvenix.fishingpoints.R

/**
 * To hide the dialog, the caller sets the event back to null after either callback.
 */
@Composable
fun FishIdDialogs(
    event: ScanEvent?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    when (event) {
        is ScanEvent.Error -> {
            // NETWORK and GENERIC share the common error title, so the message is the only text
            // that tells them apart.
            val title = when (event.type) {
                ScanEvent.ErrorType.NO_FISH_FOUND -> stringResource(R.string.string_fish_id_alert_no_result_title)
                ScanEvent.ErrorType.NETWORK -> stringResource(R.string.string_common_error)
                ScanEvent.ErrorType.GENERIC -> stringResource(R.string.string_common_error)
            }

            // This branch has no else, so a new ErrorType fails to compile until both this branch
            // and the title branch handle it.
            val message = when (event.type) {
                ScanEvent.ErrorType.NO_FISH_FOUND -> stringResource(R.string.string_fish_id_alert_no_result_message)
                ScanEvent.ErrorType.NETWORK -> stringResource(R.string.string_network_no_internet_error)
                ScanEvent.ErrorType.GENERIC -> stringResource(R.string.string_common_something_went_wrong)
            }

            AlertDialog(
                title = title,
                message = message,
                buttonText = stringResource(R.string.string_welcome_close),
                onButtonClick = onConfirm,
                onDismiss = onDismiss
            )
        }

        is ScanEvent.CancelProcessing -> {
            // Adds a cancel-labelled second button, unlike the single-button error dialog.
            AlertDialog(
                title = stringResource(R.string.string_fish_id_alert_cancel_processing_title),
                message = stringResource(R.string.string_fish_id_alert_cancel_processing_message),
                buttonText = stringResource(R.string.string_fish_id_alert_cancel_processing_button_confirm),
                onButtonClick = onConfirm,
                negativeButtonText = stringResource(R.string.string_dialog_cancel),
                onDismiss = onDismiss
            )
        }

        // Uses the same title and message as an Error of type NO_FISH_FOUND, so users see no
        // difference between the two events.
        ScanEvent.NoResult -> {
            AlertDialog(
                title = stringResource(R.string.string_fish_id_alert_no_result_title),
                message = stringResource(R.string.string_fish_id_alert_no_result_message),
                buttonText = stringResource(R.string.string_welcome_close),
                onButtonClick = onConfirm,
                onDismiss = onDismiss
            )
        }

        // Asks the user to confirm discarding the identification, with a cancel-labelled second
        // button.
        ScanEvent.DiscardFishId -> {
            AlertDialog(
                title = stringResource(R.string.string_fish_id_alert_dismiss_title),
                message = stringResource(R.string.string_fish_id_alert_dismiss_message),
                buttonText = stringResource(R.string.string_fish_id_alert_dismiss_button_confirm),
                onButtonClick = onConfirm,
                negativeButtonText = stringResource(R.string.string_dialog_cancel),
                onDismiss = onDismiss
            )
        }

        // No title is passed here, so the dialog shows only a message and two buttons.
        ScanEvent.CameraPermission -> {
            AlertDialog(
                message = stringResource(R.string.string_fish_id_alert_camera_permission_message),
                buttonText = stringResource(R.string.permission_dialog_show),
                onButtonClick = onConfirm,
                negativeButtonText = stringResource(R.string.string_dialog_cancel),
                onDismiss = onDismiss,
            )
        }

        // A null event renders nothing.
        null -> Unit
    }
}
