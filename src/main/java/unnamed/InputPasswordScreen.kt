/*
 * Renders the password step of an email sign-in: an icon, a title, a subtitle with the given email
 * in semibold, a password field that takes focus on first composition, a help link and a bottom
 * Next button, all under a white top bar with a back button. The typed password lives only in
 * local text state. It is handed to onPasswordChanged when Next is tapped, or when the keyboard
 * action fires while not loading. A scroll-elevation state ties the column's scroll position to
 * the top bar's shadow, and isLoading locks both the field and the button.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * While isLoading is true the field, the button and keyboard submission are all disabled, so the
 * caller must set it back to false after a failed attempt to let the user retry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InputPasswordScreen(
    email: String,
    isLoading: Boolean = false,
    onBackClick: () -> Unit,
    onPasswordChanged: (String) -> Unit,
    onImeAction: () -> Unit
) {
    // Ensure system back behaves the same as the explicit back navigation
    BackHandler { onBackClick() }

    // Kept inside this composable and not hoisted, so the parent sees the password only when it is
    // submitted.
    val password = rememberTextFieldState()

    // Its scrollState drives the column's vertical scroll and its elevation becomes the top bar's
    // shadow, so the bar only casts a shadow according to how far the content is scrolled.
    val scrollElevation = rememberScrollElevationState()

    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, this runs once when the screen enters composition, not on recomposition; it
    // runs after the focusRequester modifier is attached to the field below.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Children stack in order: the scrolling column, then the button pinned to the bottom, then
    // the top bar drawn last so it sits over scrolled content; imePadding keeps the button above
    // the keyboard.
    Box(
        modifier = Modifier.fillMaxSize().navigationBarsPadding().imePadding()
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
                .verticalScroll(scrollElevation.scrollState)
        ) {
            // leave room for the top bar drawn above the content
            Spacer(Modifier.height(AppTheme.dimens.topBarHeight))
            // Adds the status bar height because the top bar applies statusBarsPadding, so it is
            // taller than topBarHeight by that inset.
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))

            Image(
                painter = painterResource(R.drawable.icon_big),
                contentDescription = null,
                modifier = Modifier.size(56.dp).align(Alignment.CenterHorizontally)
            )

            Spacer(Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.string_auth_email_login_title),
                fontWeight = FontWeight.Bold,
                style = AppTheme.typography.title
            )
            Spacer(Modifier.height(24.dp))

            // mention entered email, highlighted
            val subtitle = stringResource(R.string.string_auth_email_login_subtitle, email)
            val emailIndex = subtitle.indexOf(email)
            Text(
                text = buildAnnotatedString {
                    // If the email is not found, the whole subtitle is shown unstyled.
                    if (emailIndex >= 0) {
                        append(subtitle.take(emailIndex))
                        withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                            append(email)
                        }
                        append(subtitle.substring(emailIndex + email.length))
                    } else {
                        append(subtitle)
                    }
                },
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(24.dp))

            // Password input
            Text(
                text = stringResource(R.string.string_auth_email_login_input_label),
                color = AppTheme.colors.accent,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )

            PasswordTextField(
                state = password,
                modifier = Modifier.focusRequester(focusRequester),
                enabled = !isLoading,
                onImeAction = {
                    if (!isLoading) {
                        // Reads a String snapshot of the current text at the moment of submission.
                        onPasswordChanged(password.text.toString())
                    }
                }
            )

            Spacer(Modifier.height(24.dp))
            // Only a link whose tag equals "action" calls onImeAction; taps on any other tag are
            // ignored.
            LinkText(
                text = stringResource(R.string.string_auth_email_login_help_label),
                style = MaterialTheme.typography.bodyMedium,
                onLinkClick = { tag ->
                    if (tag == "action") {
                        onImeAction()
                    }
                },
                linkStyle = SpanStyle(color = AppTheme.colors.accent, fontWeight = FontWeight.SemiBold)
            )

            // Leaves scroll room so the last content can move clear of the overlaid Next button.
            Spacer(Modifier.height(80.dp))
        }

        // Reading password.text here makes the button recompose on each edit, enabling it once the
        // text is non-empty and nothing is loading.
        PrimaryButton(
            textRes = R.string.string_common_next,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(top = 8.dp, bottom = 16.dp)
                .fillMaxWidth(0.65f),
            enabled = password.text.isNotEmpty() && !isLoading,
            isLoading = isLoading,
            onClick = { onPasswordChanged(password.text.toString()) }
        )

        // White surface whose shadow follows the scroll elevation, separating the bar from content
        // scrolled beneath it.
        Surface(
            color = Color.White,
            shadowElevation = scrollElevation.elevation
        ) {
            // No title is shown; the bar carries only the back button.
            AppTopBar(
                title = String.empty(),
                modifier = Modifier.statusBarsPadding(),
                navigationIcon = { BackButtonContent(onBackClick) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        }
    }
}

/**
 * The back icon has no content description, so screen readers get no label for it.
 */
@Composable
private fun BackButtonContent(onBackClick: () -> Unit) {
    IconButton(
        onClick = onBackClick
    ) {
        Icon(
            Icons.Default.ArrowBack,
            contentDescription = null
        )
    }
}
