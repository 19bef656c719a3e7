/*
 * A Compose avatar for a profile. It stacks a circular image area, an optional edit badge and a
 * photo source dialog. The open state of the dialog and the camera's target uri are saved across
 * recreation. The camera and the gallery are started through activity-result launchers created in
 * this composable, and a successful pick closes the menu and passes the uri up. launchCamera makes
 * the target uri before the camera starts, so the result callback can read it back. Whenever there
 * is no photo, or the photo fails to load, FallbackAvatar draws the initials or an icon.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest
import java.util.Locale

/**
 * The profile picture: the photo at [userPhotoUri] (while it loads, [userFallbackUri] or a spinner;
 * if it fails, the initials), else the initials of the names or a person icon. An editable avatar
 * opens the photo source menu (camera or gallery) on a tap and on its edit badge; the picked or
 * taken photo goes to [onPhotoSelected]. [onCameraRequest] decides when the camera starts (e.g.
 * after a permission). Kotlin form of the decompiled ProfileAvatarKt.java, which Kotlin can't call.
 */
@Composable
fun ProfileAvatar(
    modifier: Modifier = Modifier,
    userPhotoUri: Uri?,
    userFallbackUri: Uri? = null,
    userFirstName: String?,
    userLastName: String?,
    size: Int = 120,
    canEdit: Boolean = false,
    onPhotoSelected: (Uri) -> Unit = {},
    onCameraRequest: (() -> Unit) -> Unit = { it() },
) {
    val context = LocalContext.current
    // Saveable: the camera may run while this screen is torn down, and its result needs the target.
    val cameraUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    // Saveable so the photo source dialog stays open across a configuration change.
    val menuVisible = rememberSaveable { mutableStateOf(false) }
    // Keyed on userPhotoUri, so a new uri from the caller resets this state.
    val photoUri = remember(userPhotoUri) { mutableStateOf(userPhotoUri) }
    // TakePicture reports only success; the photo itself is the file at cameraUri, which is read
    // when the result arrives. A failed or cancelled capture changes nothing.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        val uri = cameraUri.value
        if (success && uri != null) {
            menuVisible.value = false
            onPhotoSelected(uri)
        }
    }
    // The first document is taken; an empty list, such as after a cancelled picker, leaves the
    // menu state as it was.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        uris.firstOrNull()?.let {
            menuVisible.value = false
            onPhotoSelected(it)
        }
    }
    // The same click modifier goes on both the photo and the fallback, so either one opens the
    // menu only when canEdit is true.
    val openMenu = if (canEdit) Modifier.clickable { menuVisible.value = true } else Modifier
    Box(contentAlignment = Alignment.BottomEnd) {
        // size is in dp: the default 120 gives a 120 dp light grey circle. Its children are inset
        // by 6 dp, which leaves a ring.
        Box(modifier.size(size.dp).clip(CircleShape).background(Color(0xFFDDDDDD)), contentAlignment = Alignment.Center) {
            if (photoUri.value != null) {
                SubcomposeAsyncImage(
                    model = ImageRequest.Builder(context).data(userPhotoUri).build(),
                    contentDescription = "Profile photo",
                    modifier = Modifier.fillMaxSize().padding(6.dp).clip(CircleShape).then(openMenu),
                    contentScale = ContentScale.Crop,
                ) {
                    // Empty and Loading show the fallback photo when there is one, otherwise a
                    // spinner at 0.6 × size (72 dp for 120). An error shows the initials, and any
                    // other state, such as success, draws the loaded image.
                    when (painter.state) {
                        is AsyncImagePainter.State.Empty, is AsyncImagePainter.State.Loading -> Box(contentAlignment = Alignment.Center) {
                            if (userFallbackUri != null) {
                                AsyncImage(userFallbackUri, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            } else {
                                CircularProgressIndicator(Modifier.size((0.6f * size).dp), MaterialTheme.colorScheme.primary, 2.dp)
                            }
                        }
                        is AsyncImagePainter.State.Error -> FallbackAvatar(openMenu, userFirstName, userLastName, size)
                        else -> SubcomposeAsyncImageContent()
                    }
                }
            } else {
                FallbackAvatar(openMenu, userFirstName, userLastName, size)
            }
        }
        // This is the later child of the outer Box aligned bottom-end, so the badge overlaps the
        // circle's lower right.
        if (canEdit) {
            Box(
                Modifier.size(36.dp).border(1.dp, Color.LightGray, CircleShape).clip(CircleShape).background(Color.White)
                    .clickable { menuVisible.value = true },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.Edit, "Edit photo", Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
            }
        }
    }
    if (menuVisible.value) {
        Dialog(onDismissRequest = { menuVisible.value = false }) {
            // Taking a photo closes the menu before the camera request. onCameraRequest receives
            // the start block, and the default runs it at once. Picking from the gallery launches
            // the picker first, filtered to image MIME types, then closes the menu.
            drawCatchPhotoDialog(
                onTakePhoto = {
                    menuVisible.value = false
                    onCameraRequest { launchCamera(context, cameraLauncher, cameraUri) }
                },
                onPickFromGallery = {
                    galleryLauncher.launch(arrayOf("image/*"))
                    menuVisible.value = false
                },
            )
        }
    }
}

/** Keeps the camera's target uri (or null when none could be made), so the result reads the right one. */
private fun launchCamera(context: Context, launcher: ActivityResultLauncher<Uri>, cameraUri: MutableState<Uri?>) {
    // This can give null; then no camera starts, and a null target makes any later result be
    // ignored.
    val uri = PhotoStorage.createPhotoUri(context)
    if (uri != null) launcher.launch(uri)
    cameraUri.value = uri
}

/** Initials ("anna", "lee" give "AL") when there is a first name, else a person icon. */
@Composable
private fun FallbackAvatar(modifier: Modifier, firstName: String?, lastName: String?, size: Int) {
    // The caller's modifier goes last, so its click area covers the whole inset circle.
    Box(Modifier.fillMaxSize().padding(6.dp).clip(CircleShape).background(Color(0xFFD4D4D4)).then(modifier), contentAlignment = Alignment.Center) {
        if (!firstName.isNullOrEmpty()) {
            // Takes the first letter of each name and uppercases it in the root locale: "anna" and
            // "lee" give "AL", and "anna" with no last name gives "A". With size 120 the text is
            // 36 sp.
            val initials = (firstName.take(1) + (lastName?.take(1) ?: "")).uppercase(Locale.ROOT)
            Text(initials, color = MaterialTheme.colorScheme.primary, fontSize = (size * 0.3).sp, fontWeight = FontWeight.Bold)
        } else {
            // With size 120 the icon is 66 dp.
            Icon(Icons.Default.Person, "No profile photo", Modifier.size((size * 0.55f).dp), tint = MaterialTheme.colorScheme.primary)
        }
    }
}
