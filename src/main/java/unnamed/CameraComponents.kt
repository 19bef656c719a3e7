package unnamed

import android.graphics.Bitmap
import android.view.OrientationEventListener
import android.view.Window
import android.view.WindowManager
import androidx.camera.core.ImageCapture
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FlashAuto
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import kotlin.math.min

/** The size of the camera's bottom bar. */
object CameraBarDimens {
    val verticalPadding = 24.dp
    val height = 76.dp
}

/**
 * The flash mode the capture uses. A back camera takes the chosen mode; the front camera has no
 * flash, so unless the chosen mode is off it lights the screen (mode 3) where the screen can be lit.
 */
fun resolveFlashMode(fishIdFlashMode: Int, sharedCameraFlashMode: Int, isFishIdOnlyCapture: Boolean): Int {
    if (sharedCameraFlashMode != 0) return fishIdFlashMode
    if (isFishIdOnlyCapture && fishIdFlashMode != ImageCapture.FLASH_MODE_OFF) return ImageCapture.FLASH_MODE_SCREEN
    return ImageCapture.FLASH_MODE_OFF
}

/** The front camera's flash: the screen at full brightness under a white overlay while the photo is taken. */
class WindowFlagController(private val window: Window, private val flashOn: MutableState<Boolean>) : ImageCapture.ScreenFlash {
    private var brightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE

    override fun apply(expirationTimeMillis: Long, listener: ImageCapture.ScreenFlashListener) {
        val params = window.attributes
        brightness = params.screenBrightness
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = params
        flashOn.value = true
        listener.onCompleted()
    }

    override fun clear() {
        val params = window.attributes
        params.screenBrightness = brightness
        window.attributes = params
        flashOn.value = false
    }
}

/** The white overlay of the screen flash. */
@Composable
fun QrScreenFlash(shouldFlash: Boolean, modifier: Modifier = Modifier) {
    if (shouldFlash) Box(modifier.fillMaxSize().background(Color.White))
}

/**
 * The angle that keeps the camera's icons and hints upright while the device turns (the screen itself
 * stays in portrait): 0, 90, 180 or -90 degrees.
 */
@Composable
fun rememberDeviceRotation(): Float {
    val context = LocalContext.current
    var rotation by remember { mutableFloatStateOf(0f) }
    DisposableEffect(context) {
        val listener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                rotation = when (orientation) {
                    in 45 until 135 -> -90f
                    in 135 until 225 -> 180f
                    in 225 until 315 -> 90f
                    else -> 0f
                }
            }
        }
        if (listener.canDetectOrientation()) listener.enable()
        onDispose { listener.disable() }
    }
    return rotation
}

/** The close button at the top of the camera. */
@Composable
fun CameraCloseButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(
        onClick = onClick,
        modifier = modifier.systemBarsPadding().padding(8.dp).background(Color.Black.copy(alpha = 0.28f), CircleShape),
    ) {
        Icon(Icons.Filled.Close, contentDescription = "Close", tint = Color.White)
    }
}

/** The flash button: shows the flash mode (0 auto, 1 on, 2 off); hidden where the camera has no flash. */
@Composable
fun FlashModeButton(
    flashMode: Int,
    supported: Boolean,
    onClick: () -> Unit,
    enabled: Boolean,
    rotation: Float,
    modifier: Modifier = Modifier,
) {
    if (!supported) return
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.systemBarsPadding().padding(8.dp).background(Color.Black.copy(alpha = 0.28f), CircleShape),
    ) {
        Icon(
            when (flashMode) {
                ImageCapture.FLASH_MODE_ON -> Icons.Filled.FlashOn
                ImageCapture.FLASH_MODE_OFF -> Icons.Filled.FlashOff
                else -> Icons.Filled.FlashAuto
            },
            contentDescription = "Flash",
            modifier = Modifier.graphicsLayer { rotationZ = rotation },
            tint = Color.White,
        )
    }
}

/**
 * The camera's capture controls: gallery, shutter and camera switch. [aspectRatio] is the preview's
 * (a photo is cropped to it), [lensFacing] the camera in use; while [isCapturing] the controls wait.
 */
@Composable
fun FlashComposable(
    modifier: Modifier,
    imageCapture: ImageCapture?,
    enabled: Boolean,
    aspectRatio: Float,
    lensFacing: Int,
    isCapturing: Boolean,
    onCapturing: (Boolean) -> Unit,
    onCapture: (Bitmap, LatLng?, String, String?, String?) -> Unit,
    onGalleryPhoto: (Bitmap) -> Unit,
    onFlip: () -> Unit,
    rotation: Float,
) {
    CameraBottomBar(
        modifier = modifier,
        cameraSettings = imageCapture,
        enabled = enabled,
        rotation = aspectRatio,
        rotationDegrees = lensFacing,
        isFlipped = isCapturing,
        onImagePicked = onCapturing,
        onCapture = onCapture,
        onGalleryPhoto = onGalleryPhoto,
        onFlip = onFlip,
        iconOffset = rotation,
    )
}

/**
 * The guide of the camera: dims the preview around a frame with rounded corner brackets where the
 * fish is to be, with [indicator] (a hint) in the frame. The frame leaves room for the top buttons
 * and the bottom bar.
 */
@Composable
fun CameraGuideOverlay(
    modifier: Modifier = Modifier,
    topInset: androidx.compose.ui.unit.Dp = 72.dp,
    bottomInset: androidx.compose.ui.unit.Dp = CameraBarDimens.height + CameraBarDimens.verticalPadding * 2,
    indicator: @Composable () -> Unit = {},
) {
    BoxWithConstraints(modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            val padding = 20.dp.toPx()
            val top = topInset.toPx()
            val available = Size(size.width - padding * 2, size.height - top - bottomInset.toPx())
            val side = min(available.width, available.height)
            val frame = Rect(Offset((size.width - side) / 2f, top + (available.height - side) / 2f), Size(side, side))
            val radius = 14.dp.toPx()
            val hole = Path().apply { addRoundRect(RoundRect(frame, CornerRadius(radius))) }
            clipPath(hole, ClipOp.Difference) { drawRect(Color(0x99000000)) }
            val length = 36.dp.toPx()
            val stroke = 3.dp.toPx()
            listOf(frame.topLeft to Offset(1f, 1f), frame.topRight to Offset(-1f, 1f),
                frame.bottomLeft to Offset(1f, -1f), frame.bottomRight to Offset(-1f, -1f)).forEach { (corner, dir) ->
                drawLine(Color.White, corner, corner + Offset(dir.x * length, 0f), stroke, StrokeCap.Round)
                drawLine(Color.White, corner, corner + Offset(0f, dir.y * length), stroke, StrokeCap.Round)
            }
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { indicator() }
    }
}
