package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * The last step of an e-mail sign-up: the user's first name (needed) and last name (may stay
 * empty), then the button that creates the account.
 */
@Composable
fun InputAccountDetailsContent(
    progress: Boolean,
    onButtonClicked: () -> Unit,
    onAccountDetailsSubmitted: (String, String) -> Unit,
) {
    BackHandler { onButtonClicked() }
    var firstName by rememberSaveable { mutableStateOf("") }
    var lastName by rememberSaveable { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        IconButton(onClick = onButtonClicked) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
        Text(
            text = stringResource(R.string.string_auth_signup_details_title),
            style = MaterialTheme.typography.headlineSmall
        )
        OutlinedTextField(
            value = firstName,
            onValueChange = { firstName = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !progress,
            singleLine = true,
            label = { Text(stringResource(R.string.string_auth_signup_details_first_name_label)) },
        )
        OutlinedTextField(
            value = lastName,
            onValueChange = { lastName = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !progress,
            singleLine = true,
            label = { Text(stringResource(R.string.string_auth_signup_details_last_name_label)) },
        )
        Button(
            onClick = { onAccountDetailsSubmitted(firstName.trim(), lastName.trim()) },
            enabled = firstName.isNotBlank() && !progress,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (progress) CircularProgressIndicator(strokeWidth = 2.dp)
            else Text(stringResource(R.string.string_auth_signup_details_button))
        }
    }
}
