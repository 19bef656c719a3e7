/*
 * Shows the password step of an email signup: the entered email is bolded inside the subtitle, and
 * the typed password is checked live against three rules (at least 6 characters, an uppercase
 * letter, a digit). The password lives in one TextFieldState; a derived state turns its text into
 * a PasswordRequirements value that drives the checklist, the Next button's enabled flag and the
 * keyboard-action guard. The scrolling content, the bottom-pinned button and the top bar are
 * stacked in one Box, with the bar drawn last so it sits on top and casts a shadow that follows
 * the scroll position. The screen leaves only through onBackClick or onSubmit with the raw
 * password string.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * Password entry screen for email/password signup flow.
 */
@Composable
fun CreatePasswordScreen(
    email: String,
    isLoading: Boolean = false,
    onBackClick: () -> Unit,
    onSubmit: (String) -> Unit,
) {
    // System back is routed to the same callback as the top bar arrow, so both exits behave the
    // same.
    BackHandler { onBackClick() }
    val scrollElevation = rememberScrollElevationState()
    val passwordState = rememberTextFieldState()
    val focusRequester = remember { FocusRequester() }
    // The effect runs once after the first composition, when the focusRequester modifier on the
    // password field is already attached, so focus is requested a single time and not on each
    // recomposition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // derivedStateOf reads passwordState.text, so the requirements are recomputed only when the
    // text changes, and remember keeps that one derived state across recompositions.
    val requirements by remember { derivedStateOf { passwordRequirements(passwordState) } }
    val isFormEnabled = !isLoading

    // Children are layered in order: the scrolling column, the button aligned to the bottom, then
    // the top bar surface, which is painted over the content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
                .verticalScroll(scrollElevation.scrollState),
            horizontalAlignment = Alignment.Start,
        ) {
            // Keeps the content below the overlaid top bar
            Spacer(modifier = Modifier.height(AppTheme.dimens.topBarHeight))
            // The top bar adds status bar padding to itself, so the content needs this extra inset
            // on top of the bar height to start below it.
            Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))

            Image(
                painter = painterResource(R.drawable.icon_big),
                contentDescription = null,
                modifier = Modifier
                    .size(56.dp)
                    .align(Alignment.CenterHorizontally),
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.string_auth_signup_password_title),
                fontWeight = FontWeight.Black,
                style = AppTheme.typography.headlineLarge,
            )

            Spacer(modifier = Modifier.height(24.dp))

            val subtitle = stringResource(R.string.string_auth_signup_password_subtitle, email)
            val emailStart = subtitle.indexOf(email)
            Text(
                text = buildAnnotatedString {
                    if (emailStart >= 0) {
                        append(subtitle.substring(0, emailStart))

                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(email)
                        }

                        append(subtitle.substring(emailStart + email.length))
                    } else {
                        // If the email is not found, the subtitle is shown unstyled rather than
                        // bolding the wrong span.
                        append(subtitle)
                    }
                },
                style = MaterialTheme.typography.bodyLarge,
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.string_auth_signup_password_input_label),
                color = AppTheme.colors.textSecondary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge,
            )

            PasswordTextField(
                state = passwordState,
                modifier = Modifier.focusRequester(focusRequester),
                enabled = isFormEnabled,
                onImeAction = {
                    submitIfValid(isLoading, onSubmit, passwordState, requirements)
                },
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.string_auth_signup_password_pw_req_label),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall,
            )

            Spacer(modifier = Modifier.height(8.dp))

            RequirementItem(
                text = stringResource(R.string.string_password_requirement_length),
                isMet = requirements.hasMinimumLength,
            )

            RequirementItem(
                text = stringResource(R.string.string_password_requirement_uppercase),
                isMet = requirements.hasUppercaseLetter,
            )

            RequirementItem(
                text = stringResource(R.string.string_password_requirement_digit),
                isMet = requirements.hasDigit,
            )

            // The extra space lets the last checklist item scroll clear of the button that
            // overlays the bottom of the column.
            Spacer(modifier = Modifier.height(80.dp))
        }

        // The button is enabled only when all three rules pass and no request is in flight, which
        // is why its click handler does no checks of its own.
        val canSubmit = requirements.isValid && !isLoading
        PrimaryButton(
            textRes = R.string.string_common_next,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(top = 8.dp, bottom = 16.dp)
                .fillMaxWidth(0.65f),
            enabled = canSubmit,
            isLoading = isLoading,
            onClick = {
                submitPassword(onSubmit, passwordState)
            },
        )

        Surface(
            color = Color.White,
            shadowElevation = scrollElevation.elevation,
        ) {
            // The bar has an empty title and only shows the back arrow.
            AppTopBar(
                title = String.empty(),
                modifier = Modifier.statusBarsPadding(),
                navigationIcon = {
                    backButtonContent(onBackClick = onBackClick)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White,
                ),
            )
        }
    }
}

/**
 * length counts UTF-16 chars, and isUpperCase and isDigit are Unicode-aware, so non-Latin capitals
 * and digits also count. Example: "Abc12" passes uppercase and digit but fails length, so isValid
 * is false; "abc123" fails only uppercase.
 */
private fun passwordRequirements(state: TextFieldState): PasswordRequirements {
    val password = state.text.toString()
    val hasMinimumLength = password.length >= 6
    val hasUppercaseLetter = password.any { it.isUpperCase() }
    val hasDigit = password.any { it.isDigit() }
    return PasswordRequirements(
        hasMinimumLength = hasMinimumLength,
        hasUppercaseLetter = hasUppercaseLetter,
        hasDigit = hasDigit,
        isValid = hasMinimumLength && hasUppercaseLetter && hasDigit,
    )
}

/**
 * Used by the keyboard action; it submits only when every rule passes and isLoading is false, and
 * otherwise does nothing.
 */
private fun submitIfValid(
    isLoading: Boolean,
    onSubmit: (String) -> Unit,
    state: TextFieldState,
    requirements: PasswordRequirements,
) {
    if (requirements.isValid && !isLoading) {
        onSubmit(state.text.toString())
    }
}

/**
 * Submits without checks; it relies on the button's canSubmit gating to be called only with a
 * valid password.
 */
private fun submitPassword(onSubmit: (String) -> Unit, state: TextFieldState) {
    onSubmit(state.text.toString())
}

@Composable
private fun backButtonContent(onBackClick: () -> Unit) {
    // The icon has no content description.
    IconButton(onClick = onBackClick) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
    }
}

@Composable
private fun RequirementItem(
    text: String,
    isMet: Boolean,
) {
    Row(
        modifier = Modifier
            .padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = "• ", style = MaterialTheme.typography.bodySmall)
        // A met rule turns gray and is struck through; an unmet one uses Color.Unspecified, so it
        // keeps the color it would get from its style and surroundings.
        Text(
            text = text,
            color = if (isMet) Color.Gray else Color.Unspecified,
            style = MaterialTheme.typography.bodySmall.copy(
                textDecoration = if (isMet) TextDecoration.LineThrough else TextDecoration.None,
            ),
        )
    }
}
