/*
 * Draws a centered profile header in Compose: a circular avatar, a bold name line, and an e-mail
 * row that copies the address to the clipboard. Taps on the avatar and the name are only reported
 * through onAvatarClick and onNameClick. The photo URIs, names, edit flag and onPhotoSelected go
 * straight to ProfileAvatar. Clipboard writes run in a coroutine scope tied to this composition.
 */
package unnamed

import android.content.ClipData
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.launch

@Composable
fun ProfileView(
    photoUri: Uri?,
    fallbackPhotoUri: Uri? = null,
    firstName: String?,
    lastName: String?,
    email: String?,
    canEdit: Boolean = false,
    isMyAccount: Boolean = false,
    onPhotoSelected: (Uri) -> Unit = { _ -> },
    onAvatarClick: () -> Unit = {},
    onNameClick: () -> Unit = {}
) {
    val clipboard = LocalClipboard.current
    // setClipEntry suspends, so it needs a scope. This one is cancelled when ProfileView leaves
    // the composition.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clipping comes before clickable, so the click indication is drawn inside the circle.
        ProfileAvatar(
            modifier = Modifier
                .clip(CircleShape)
                .clickable { onAvatarClick() },
            userPhotoUri = photoUri,
            userFallbackUri = fallbackPhotoUri,
            userFirstName = firstName,
            userLastName = lastName,
            canEdit = canEdit,
            onPhotoSelected = onPhotoSelected
        )

        Spacer(modifier = Modifier.height(16.dp))

        // On the user's own account a fixed resource string replaces the names. Otherwise each
        // null becomes empty before the join, so firstName "Ann" with a null lastName gives "Ann
        // ", and two nulls give " ".
        val name = if (isMyAccount) stringResource(R.string.string_user_header_my_account) else listOf(firstName ?: "", lastName ?: "").joinToString(" ")

        Text(
            modifier = Modifier
                .clickable {
                    onNameClick()
                },
            text = name,
            color = Color.Black,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // Tapping the e-mail row copies the address to the clipboard
        Row(
            modifier = Modifier.clickable(enabled = !email.isNullOrEmpty()) {
                coroutineScope.launch {
                    // email is not null or empty here, because the clickable is disabled in that
                    // case and this lambda is never invoked.
                    clipboard.setClipEntry(ClipEntry(ClipData.newPlainText("email", email)))
                }
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = email ?: "",
                color = Color.Unspecified,
                fontSize = 12.sp
            )
            // The 4 dp gap stays even when there is no address and no icon follows.
            Spacer(modifier = Modifier.width(4.dp))
            if (!email.isNullOrEmpty()) {
                // The copy label is used as the icon's content description for accessibility.
                val s = stringResource(R.string.string_map_quick_menu_copy)
                Icon(
                    imageVector = Icons.Default.ContentCopy,
                    contentDescription = s,
                    modifier = Modifier.size(14.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
