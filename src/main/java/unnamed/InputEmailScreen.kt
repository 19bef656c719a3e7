/*
 * Renders an email entry step. A Box stacks three layers: a scrolling column holding an icon, a
 * title, a label and a single-line email field; a next button anchored to the bottom; and a white
 * top bar. The field's text lives in a local TextFieldState that is seeded once from email. Every
 * edit is pushed up through onEmailChanged. A derived validity flag gates both the keyboard Done
 * action and the button, and both hand the current text to onEmailSubmitted. System back and the
 * toolbar arrow both go to onBackClicked.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R
import kotlin.text.Regex

/**
 * email is read only as the starting text. isLoading disables the field and the button and is also
 * passed to the button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InputEmailScreen(
    email: String,
    isLoading: Boolean = false,
    onEmailChanged: (String) -> Unit,
    onBackClicked: () -> Unit,
    onEmailSubmitted: (String) -> Unit,
) {
    // Routes the system back gesture to the same callback as the toolbar arrow, so both exits
    // behave alike.
    BackHandler { onBackClicked() }

    // Seeded from email on first composition only. Later changes to the email argument do not
    // overwrite what the user typed.
    val editableEmailState = rememberTextFieldState(email)

    // Shared by the column's verticalScroll and the top bar Surface, which takes its shadow
    // elevation from it.
    val scrollElevation = rememberScrollElevationState()

    val focusRequester = remember { FocusRequester() }

    // derivedStateOf re-runs the regex only when the text changes. Readers recompose only when the
    // true/false result flips.
    val isEmailValid = remember {
        derivedStateOf { isValidEmail(editableEmailState) }
    }

    // Keyed on the text, so it restarts on each edit. It also fires once with the seeded value on
    // first composition.
    LaunchedEffect(editableEmailState.text) {
        onEmailChanged(editableEmailState.text.toString())
    }

    // Runs once on entering composition, after the focusRequester modifier below is attached, so
    // the field takes focus right away.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    Box(
        modifier = Modifier.fillMaxSize().imePadding().navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .imePadding()
                .verticalScroll(scrollElevation.scrollState),
            horizontalAlignment = Alignment.Start,
        ) {
            // These two spacers push the content below the overlaid top bar: its fixed height plus
            // the status bar inset that its statusBarsPadding adds.
            Spacer(Modifier.height(AppTheme.dimens.topBarHeight))
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Image(
                painter = painterResource(R.drawable.icon_big),
                contentDescription = null,
                modifier = Modifier.size(56.dp).align(Alignment.CenterHorizontally),
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.string_auth_email_check_title),
                fontWeight = FontWeight.Black,
                style = AppTheme.typography.headline
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = stringResource(id = R.string.string_auth_email_check_input_label),
                color = AppTheme.colors.textSecondary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            // Done on the keyboard submits only under the same conditions that enable the button,
            // so an invalid address is ignored.
            OutlinedTextField(
                state = editableEmailState,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 50.dp)
                    .padding(top = 4.dp)
                    .focusRequester(focusRequester),
                enabled = !isLoading,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
                onKeyboardAction = {
                    if (isEmailValid.value && !isLoading) onEmailSubmitted(editableEmailState.text.toString())
                },
                lineLimits = TextFieldLineLimits.SingleLine,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
            )
            // Bottom slack so the last content can scroll clear of the button that overlays the
            // column's lower edge.
            Spacer(Modifier.height(80.dp))
        }
        // Drawn after the column in the same Box, so it sits on top of it, pinned to the bottom
        // and lifted above the keyboard by imePadding.
        PrimaryButton(
            enabled = isEmailValid.value && !isLoading,
            isLoading = isLoading,
            textRes = R.string.string_common_next,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .imePadding()
                .padding(top = 8.dp, bottom = 16.dp)
                .fillMaxWidth(fraction = 0.65f),
            onClick = {
                onEmailSubmitted(editableEmailState.text.toString())
            }
        )
        // Top bar drawn over the scrolling content; its shadow follows the scroll position
        Surface(
            color = Color.White,
            shadowElevation = scrollElevation.elevation
        ) {
            AppTopBar(
                String.empty(),
                Modifier.statusBarsPadding(),
                navigationIcon = {
                    IconButton(onClick = onBackClicked) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "BackIcon")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        }
    }
}

private fun isValidEmail(emailState: TextFieldState): Boolean {
    // Built anew on each call. derivedStateOf limits the calls to text changes.
    val emailRegex = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[a-zA-Z]{2,}\$")
    return emailRegex.matches(emailState.text)
}
