/*
 * Builds a Material 3 Button whose container and content colours come from two plain Color
 * parameters. Its elevation comes from one Dp, applied through ButtonDefaults.buttonElevation
 * unless a full ButtonElevation is passed. The button's content is a centred Box that stacks the
 * loading indicator over the label row. The defaults read the app's primary colour resource and
 * white, so most callers pass only a label resource and a click handler.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

/**
 * The app's raised button: its label (and optional leading icon) centred; while [isLoading] a
 * progress indicator takes their place, keeping the button's size, and taps are ignored.
 */
@Composable
fun FpElevatedButton(
    @StringRes labelRes: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit,
    leadingIcon: Painter? = null,
    elevation: Dp = 8.dp,
    containerColor: Color = colorResource(R.color.primaryColor),
    contentColor: Color = Color.White,
    buttonElevation: ButtonElevation = ButtonDefaults.buttonElevation(elevation),
) {
    // The loading guard sits inside the lambda rather than in enabled. A loading button therefore
    // keeps its enabled colours while a tap on it does nothing. Passing enabled = false still
    // disables the button in the usual way.
    Button(
        onClick = { if (!isLoading) onClick() },
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
        elevation = buttonElevation,
    ) {
        // Putting both children in one centred Box lets the indicator draw on top of the label's
        // area instead of beside it.
        Box(contentAlignment = Alignment.Center) {
            if (isLoading) CircularProgressIndicator(Modifier.size(24.dp), color = contentColor)
            // While loading, the row is made fully transparent instead of being removed, so it is
            // still measured. The button keeps the size of its label: a long label keeps the
            // button wide, with the 24dp indicator centred in it.
            Row(Modifier.alpha(if (isLoading) 0f else 1f), verticalAlignment = Alignment.CenterVertically) {
                // With no icon, the text is the row's only child and gets no extra start spacing.
                if (leadingIcon != null) Icon(leadingIcon, null, Modifier.padding(end = 4.dp), tint = contentColor)
                Text(
                    stringResource(labelRes),
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = contentColor,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge.copy(fontSize = 15.sp),
                )
            }
        }
    }
}
