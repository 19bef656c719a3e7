/*
 * A Material 3 button that fills with the app's primary colour, rises 4 dp, and shows either its
 * string resource or a 20 dp spinner while loading.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * The main action of a screen: a raised button in the app's colour. While [isLoading] it shows a
 * spinner instead of its text.
 */
@Composable
fun PrimaryButton(
    @StringRes textRes: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // onClick stays wired while loading, so a tap during loading still fires unless the caller
    // also passes enabled = false.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.primaryColor)),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 4.dp),
    ) {
        if (isLoading) {
            // A fixed 20 dp spinner with a 2 dp stroke keeps roughly the height of a line of text,
            // so the button barely changes size when loading starts.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(stringResource(textRes))
        }
    }
}
