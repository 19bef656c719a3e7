/*
 * Draws two equal-width buttons on a rounded card no wider than 400 dp. Each button shows an icon
 * above a label, both from the same string resource, and calls its own callback on tap. Nothing
 * here closes the dialog, so the callbacks passed in decide what follows a tap.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

/**
 * The catch photo dialog's content: "Take a photo" and "Gallery" side by side on a rounded card.
 * (Kotlin form of the decompiled CatchPhotoDialogViewKt.java, which Kotlin callers can't call.)
 */
@Composable
fun drawCatchPhotoDialog(onTakePhoto: () -> Unit, onPickFromGallery: () -> Unit) {
	// The clip comes before the background, so the colour fills only the rounded shape. widthIn
	// sets only a maximum, so on a narrow screen the card shrinks instead of forcing 400 dp.
	Box(
		Modifier.clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.background).widthIn(max = 400.dp),
		contentAlignment = Alignment.TopStart,
	) {
		// Both buttons take weight 1, so they share the row's width equally after the 4 dp spacer.
		// For example, a 400 dp card leaves (400 - 4) / 2 = 198 dp for each.
		Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
			CatchPhotoDialogButton(R.drawable.ic_camera_plus_blue_big, R.string.string_catch_photo_take, onTakePhoto)
			Spacer(Modifier.width(4.dp))
			CatchPhotoDialogButton(R.drawable.ic_gallery_white_big, R.string.string_catch_photo_gallery, onPickFromGallery)
		}
	}
}

/**
 * RowScope is the receiver so that Modifier.weight is available, which means this can only be
 * called inside a Row.
 */
@Composable
private fun RowScope.CatchPhotoDialogButton(@DrawableRes iconRes: Int, @StringRes textRes: Int, onClick: () -> Unit) {
	// A transparent container, a zero-width transparent border and square corners make the button
	// look flat on the card, so the card's rounded background shows through.
	Button(
		onClick = onClick,
		modifier = Modifier.weight(1f).padding(vertical = 8.dp),
		shape = RoundedCornerShape(0.dp),
		colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
		border = BorderStroke(0.dp, Color.Transparent),
		contentPadding = PaddingValues(top = 6.dp, bottom = 8.dp),
	) {
		Column(horizontalAlignment = Alignment.CenterHorizontally) {
			// The label string also serves as the content description, so the icon and the text
			// announce the same thing. The tint replaces the drawable's own colours with the
			// theme's primary colour, whatever the resource file holds.
			Icon(painterResource(iconRes), stringResource(textRes), Modifier.size(28.dp), tint = MaterialTheme.colorScheme.primary)
			Spacer(Modifier.height(6.dp))
			// The line height equals the font size, so a label that wraps stays compact, and
			// centring keeps a wrapped label under its icon.
			Text(
				stringResource(textRes),
				color = MaterialTheme.colorScheme.onSurface,
				fontSize = 15.sp,
				lineHeight = 15.sp,
				textAlign = TextAlign.Center,
			)
		}
	}
}
