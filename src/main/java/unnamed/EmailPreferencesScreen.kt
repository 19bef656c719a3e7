/*
 * Renders an email preferences screen driven entirely by a LocationSettingsState: the account
 * address, a newsletter switch bound to its locationEnabled flag, and an error dialog chosen by
 * changeReason. The screen holds no preference state of its own. Switch flips and back presses go
 * straight out through callbacks, so the caller must feed back an updated state before the switch
 * or dialog changes. The top bar is emitted after the content, which starts with a spacer that
 * leaves room beneath it.
 */
package unnamed

import android.content.ClipData
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmailPreferencesScreen(
    easyEasyState: LocationSettingsState,
    onNewsletterChanged: (Boolean) -> Unit = {},
    onBackClick: () -> Unit = {},
    onErrorDismiss: () -> Unit = {},
    onErrorConfirm: () -> Unit = {},
) {
    // The same color fills the page and the top bar container, so the bar blends into the page.
    val backgroundColor = colorResource(R.color.account_background)
    val clipboard = LocalClipboard.current
    // setClipEntry is a suspend function, so copying needs a scope tied to this composition rather
    // than running directly in the click handler.
    val scope = rememberCoroutineScope()
    // background comes before padding in the chain, so the color covers the full area, including
    // under the system bars, while the content is inset.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(horizontal = 16.dp)
            .systemBarsPadding()
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Leaves room for the top bar that is drawn over this content
            Spacer(modifier = Modifier.height(AppTheme.dimensions.topBarHeight + 8.dp))
            // The whole row is clickable even when the email is null or empty; the copy still
            // launches and only the icon is absent.
            Row(
                modifier = Modifier.clickable {
                    // Copies the email address to the clipboard
                    scope.launch {
                        clipboard.setClipEntry(ClipEntry(ClipData.newPlainText("email", easyEasyState.email)))
                    }
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null email shows as an empty string rather than the text null.
                Text(
                    text = easyEasyState.email ?: "",
                    color = Color.Gray,
                    style = AppTheme.typography.body,
                )
                Spacer(modifier = Modifier.width(4.dp))
                val displayText = easyEasyState.email
                // isNullOrEmpty hides the copy icon for both a null and an "" address, so the icon
                // appears only when there is text to copy.
                if (!displayText.isNullOrEmpty()) {
                    Icon(
                        imageVector = Icons.Default.ContentCopy,
                        contentDescription = "Copy email",
                        modifier = Modifier.size(14.dp),
                        tint = Color.Gray,
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The switch shows locationEnabled as given; tapping it only reports the new value, so
            // it stays put until the caller updates the state.
            NewsletterToggle(checked = easyEasyState.locationEnabled, onToggleChanged = onNewsletterChanged)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
    // Placed after the Box at the same level, so in a stacking parent the bar draws on top of the
    // content.
    AppTopBar(
        title = stringResource(R.string.string_account_label_email_preferences),
        modifier = Modifier.statusBarsPadding(),
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor),
    )
    // Only the turned-back toggle (no connection) opens a dialog; any other reason shows nothing here.
    if (easyEasyState.changeReason != null) {
        when (easyEasyState.changeReason) {
            // The dialog shows for as long as changeReason stays LOCATION_TOGGLE, so
            // onErrorDismiss must clear it or the dialog keeps reappearing on recomposition.
            LocationSettingsState.ChangeReason.LOCATION_TOGGLE -> MessageDialog(
                title = stringResource(R.string.string_common_error),
                message = stringResource(R.string.string_network_no_internet_error),
                primaryText = stringResource(R.string.string_common_dismiss),
                onPrimary = onErrorDismiss,
                onDismissRequest = onErrorDismiss,
            )
        }
    }
}

/**
 * Stateless labeled switch: the label defaults to fixed text, the footer always comes from a
 * string resource, and the checked state is whatever the caller passes.
 */
@Composable
fun NewsletterToggle(label: String = "Newsletters, offers", checked: Boolean = true, onToggleChanged: (Boolean) -> Unit = {}) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the switch does not need, so long labels
        // wrap instead of pushing the switch off, with 24dp kept before it.
        Column(modifier = Modifier.weight(1f).padding(end = 24.dp)) {
            Text(text = label, color = Color.Black, fontSize = 14.sp)
            Text(
                text = stringResource(R.string.string_account_email_prefs_toggle_footer),
                modifier = Modifier,
                color = AppTheme.extendedColors.secondaryText,
                style = AppTheme.typography.body,
            )
        }
        // The thumb stays white in both states and the unchecked border is transparent, so the
        // track color and the check icon tell the states apart.
        val switchColors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = AppTheme.colors.accent,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = Color.LightGray,
            uncheckedBorderColor = Color.Transparent,
        )
        Switch(
            checked = checked,
            onCheckedChange = onToggleChanged,
            thumbContent = {
                if (checked) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(SwitchDefaults.IconSize),
                        tint = AppTheme.colors.accent,
                    )
                }
            },
            colors = switchColors,
        )
    }
}
