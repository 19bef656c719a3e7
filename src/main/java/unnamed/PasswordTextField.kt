package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedSecureTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.input.TextObfuscationMode

/**
 * A password field: hidden text with an eye button that shows it; the keyboard's Done key calls
 * [onImeAction]. (PasswordTextField.java holds the decompiled form of the same field.)
 */
@Composable
fun PasswordTextField(
    state: TextFieldState,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onImeAction: () -> Unit = {},
) {
    // rememberSaveable keeps the choice across configuration changes and process recreation; the
    // field starts hidden.
    var visible by rememberSaveable { mutableStateOf(false) }
    // While hidden, RevealLastTyped shows each newly typed character briefly before masking it;
    // the text itself lives in state, which the caller owns and reads.
    OutlinedSecureTextField(
        state = state,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        textObfuscationMode = if (visible) TextObfuscationMode.Visible else TextObfuscationMode.RevealLastTyped,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        onKeyboardAction = { onImeAction() },
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon shows the current state, and no content description is set, so screen
                // readers get no label for the button.
                Icon(if (visible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff, contentDescription = null)
            }
        },
    )
}
