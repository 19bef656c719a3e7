package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * The password reset screen: the address the reset link goes to, and the button that sends it.
 * The address is the one typed on the e-mail screen.
 */
@Composable
fun EmailSignInContent(
    emailValue: String,
    progress: Boolean,
    onButtonClicked: () -> Unit,
    onEmailSubmitted: (String) -> Unit,
) {
    BackHandler { onButtonClicked() }
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        IconButton(onClick = onButtonClicked) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        Text(
            text = stringResource(R.string.string_auth_password_reset_title),
            style = MaterialTheme.typography.headlineSmall
        )
        OutlinedTextField(
            value = emailValue,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = !progress,
            readOnly = true,
            singleLine = true,
            label = { Text(stringResource(R.string.string_auth_email_check_input_label)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        Button(
            onClick = { onEmailSubmitted(emailValue) },
            enabled = emailValue.isNotBlank() && !progress,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (progress) CircularProgressIndicator(strokeWidth = 2.dp)
            else Text(stringResource(R.string.string_auth_password_reset_button))
        }
    }
}
