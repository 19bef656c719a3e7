/*
 * Draws a translucent bottom bar with gallery, shutter and flip-camera buttons, and sends both
 * camera captures and gallery picks to the same onCapture callback. A shutter tap calls
 * takePicture with an ImageCaptureCallback, whose image is rotated and cropped by the helpers at
 * the end of this file. A gallery pick goes through GalleryImageLoader, and when media location
 * access is not yet available it also goes through a permission request whose answer comes back in
 * handleCapture. onImagePicked(true) is reported when work starts, and onImagePicked(false) is
 * reported on the failure paths.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import utils.DeviceUtils

/**
 * While isFlipped is true, the gallery button, the flip button and the shutter are disabled, and
 * the shutter shows a spinner; the shutter also needs enabled to be true. iconOffset turns both
 * icons at draw time, so 90f turns them a quarter turn clockwise.
 */
@Composable
fun CameraBottomBar(
    modifier: Modifier = Modifier,
    cameraSettings: ImageCapture?,
    enabled: Boolean,
    rotation: Float,
    rotationDegrees: Int,
    isFlipped: Boolean,
    onImagePicked: (Boolean) -> Unit,
    onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
    onGalleryPhoto: (Bitmap) -> Unit,
    onFlip: () -> Unit,
    iconOffset: Float = 0f
) {
    val context = LocalContext.current
    // Holds the flip icon's extra rotation in degrees, starting at 0; it is remembered so the
    // value left by each flip carries over to the next one.
    val rotationAnimator: Animatable<Float, AnimationVector1D> =
        remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    // These hold the Bitmap and Uri of a gallery pick that is waiting for the permission answer.
    // Only the Uri uses rememberSaveable, so after recreation the Bitmap state is null and
    // PickedImageLoader decodes the image again from the Uri.
    val galleryImageUri = remember { mutableStateOf<Bitmap?>(null) }
    val galleryImageUri2 = rememberSaveable { mutableStateOf<Uri?>(null) }

    // Asked for after a gallery pick when the photo location cannot be read yet
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        handleCapture(galleryImageUri, galleryImageUri2, onImagePicked, scope, context, onCapture, granted)
    }

    // The picker returns a list of document Uris; handleGalleryPick uses only the first one and
    // does nothing for an empty list, such as after a cancel.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) {
        handleGalleryPick(onImagePicked, context, scope, onCapture, onGalleryPhoto, galleryImageUri, galleryImageUri2, permissionLauncher, it)
    }

    // A pill-shaped bar placed above the navigation bar, with a half-transparent white fill; its
    // height and vertical padding come from CameraBarDimens.
    Box(
        modifier = modifier
            .navigationBarsPadding()
            .padding(horizontal = 20.dp, vertical = CameraBarDimens.verticalPadding)
            .fillMaxWidth()
            .height(CameraBarDimens.height)
            .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(50.dp)),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            GalleryButton(iconOffset, !isFlipped, { launchImagePicker(launcher) })

            // Shutter button, shows a progress indicator while busy
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .background(Color(0xFF1C77FF), CircleShape)
                    .border(2.5.dp, Color.White, CircleShape)
                    .clip(CircleShape)
                    .clickable(enabled = enabled && !isFlipped) {
                        // Reports busy before the capture starts; the result then arrives in
                        // ImageCaptureCallback on the main executor.
                        onCaptureClick(onImagePicked, cameraSettings, context, scope, rotation, rotationDegrees, onCapture)
                    },
                contentAlignment = Alignment.Center
            ) {
                if (isFlipped) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                }
            }

            FlipCameraButton(rotationAnimator, iconOffset, !isFlipped, { animateFlip(scope, onFlip, rotationAnimator) })
        }
    }
}

/**
 * The permission result arrives here as isFlipped. Both stored values are read and then cleared
 * first, so a later result cannot pick up the same image again; with no stored Uri this only
 * reports not busy. Otherwise PickedImageLoader runs on Dispatchers.Default, and it reads the
 * photo location only when isFlipped is true.
 */
private fun handleCapture(
    galleryImageUri: MutableState<Bitmap?>,
    galleryImageUri2: MutableState<Uri?>,
    onImagePicked: (Boolean) -> Unit,
    scope: CoroutineScope,
    context: Context,
    onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
    isFlipped: Boolean
) {
    val bitmap: Bitmap? = galleryImageUri.value
    val imageUri: Uri? = galleryImageUri2.value
    galleryImageUri.value = null
    galleryImageUri2.value = null
    if (imageUri == null) {
        onImagePicked(false)
        return
    }
    scope.launch(Dispatchers.Default) {
        PickedImageLoader.run(bitmap, context, imageUri, isFlipped, onImagePicked, onCapture)
    }
}

private fun handleGalleryPick(
    onImagePicked: (Boolean) -> Unit,
    context: Context,
    scope: CoroutineScope,
    onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
    onGalleryPhoto: (Bitmap) -> Unit,
    galleryImageUri: MutableState<Bitmap?>,
    galleryImageUri2: MutableState<Uri?>,
    launcher: ActivityResultLauncher<String>,
    uri: List<Uri>
) {
    uri.firstOrNull()?.let { uri ->
        onImagePicked(true)
        // This is true when either check passes. It decides whether GalleryImageLoader reads the
        // location right away or first asks for ACCESS_MEDIA_LOCATION.
        val hasAccess: Boolean =
            PermissionUtils.hasMediaLocationPermission(context) ||
                    DeviceUtils.isAndroidQOrLater()
        scope.launch(Dispatchers.Default) {
            GalleryImageLoader.run(context, uri, hasAccess, onImagePicked, onCapture, onGalleryPhoto, galleryImageUri, galleryImageUri2, launcher)
        }
    }
}

private fun launchImagePicker(launcher: ActivityResultLauncher<Array<String>>) {
    // Limits the picker to image MIME types; several files may be chosen, but only the first is
    // used.
    launcher.launch(arrayOf("image/*"))
}

@Composable
private fun GalleryButton(
    iconOffset: Float,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val color = Color(0xFFFFFFFF)
    IconButton(
        onClick = onClick,
        enabled = enabled
    ) {
        Icon(
            imageVector = Icons.Default.PhotoLibrary,
            contentDescription = "Gallery",
            modifier = Modifier
                .size(28.dp)
                .applyIconOffset(iconOffset),
            tint = color
        )
    }
}

/**
 * Turns the icon by iconOffset degrees in its graphics layer, which changes neither its size nor
 * its layout.
 */
private fun Modifier.applyIconOffset(iconOffset: Float) = this.graphicsLayer { rotationZ = iconOffset }

/**
 * Busy is reported first; takePicture is called only when cameraSettings is non-null.
 */
private fun onCaptureClick(
    onImagePicked: (Boolean) -> Unit,
    cameraSettings: ImageCapture?,
    context: Context,
    scope: CoroutineScope,
    rotation: Float,
    rotationDegrees: Int,
    onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit
) {
    onImagePicked(true)
    cameraSettings?.takePicture(
        ContextCompat.getMainExecutor(context),
        ImageCaptureCallback(scope, rotation, rotationDegrees, onCapture, onImagePicked)
    )
}

private fun animateFlip(
    scope: CoroutineScope,
    onFlip: () -> Unit,
    rotationAnimator: Animatable<Float, AnimationVector1D>
) {
    // The half turn runs in the composable's scope, while onFlip is called at once without waiting
    // for the 300 ms animation.
    scope.launch {
        RotationAnimator.run(rotationAnimator)
    }
    onFlip()
}
@Composable
private fun FlipCameraButton(
    rotationAnimator: Animatable<Float, AnimationVector1D>,
    iconOffset: Float,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val color = Color(0xFFFFFFFF)
    IconButton(
        onClick = onClick,
        enabled = enabled
    ) {
        Icon(
            imageVector = Icons.Default.Cameraswitch,
            contentDescription = "Flip camera",
            modifier = Modifier
                .size(28.dp)
                .applyRotationOffset(rotationAnimator, iconOffset),
            tint = color
        )
    }
}

/**
 * Adds the flip animation to iconOffset. Reading rotationAnimator.value inside the graphicsLayer
 * block lets each frame redraw the layer without recomposition. For example, after one flip from 0
 * with an iconOffset of 0, the icon rests at -180 degrees.
 */
private fun Modifier.applyRotationOffset(rotationAnimator: Animatable<Float, AnimationVector1D>, iconOffset: Float): Modifier = this.graphicsLayer {
    rotationZ = iconOffset + rotationAnimator.value
}

/**
 * Center-crops the bitmap to aspectRatio, given as width divided by height.
 */
fun cropToAspect(bitmap: Bitmap, aspectRatio: Float): Bitmap =
    cropCenter(bitmap, aspectRatio)

/**
 * Rotates the bitmap clockwise by degrees; a value of 0 returns the same instance.
 */
fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap =
    applyRotation(bitmap, degrees)
/**
 * Keeps the largest centered region with the wanted ratio. For example, 4000x3000 at 0.75 has a
 * ratio of 1.333, which is wider than wanted, so the height stays 3000, the width becomes 2250 and
 * xOffset is 875. By contrast, 3000x4000 at 1.0 keeps a width of 3000, cuts the height to 3000 and
 * uses a yOffset of 500.
 */
private fun cropCenter(bitmap: Bitmap, aspectRatio: Float): Bitmap {
    val width = bitmap.width
    val height = bitmap.height
    val currentRatio = width.toFloat() / height

    if (currentRatio == aspectRatio) return bitmap

    val newWidth: Int
    val newHeight: Int

    if (currentRatio > aspectRatio) {
        newHeight = height
        newWidth = (height * aspectRatio).toInt()
    } else {
        newWidth = width
        newHeight = (width / aspectRatio).toInt()
    }

    val xOffset = (width - newWidth) / 2
    val yOffset = (height - newHeight) / 2

    return Bitmap.createBitmap(bitmap, xOffset, yOffset, newWidth, newHeight)
}
private fun applyRotation(bitmap: Bitmap, degrees: Int): Bitmap {
    if (degrees == 0) return bitmap
    // Android's createBitmap shifts the rotated pixels back into positive coordinates, so a
    // 90-degree turn of 4000x3000 gives 3000x4000; passing true enables filtering.
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    return Bitmap.createBitmap(
        bitmap,
        0,
        0,
        bitmap.width,
        bitmap.height,
        matrix,
        true
    )
}
