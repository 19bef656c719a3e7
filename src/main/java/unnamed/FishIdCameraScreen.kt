/*
 * Shows the fish-ID camera: while retry is true only a spinner with a processing label is drawn,
 * otherwise a CameraX preview with guide text, close, flash and capture controls, and the captured
 * photo on top. The flashMode parameter picks the lens, so a new value rebinds the camera, while
 * retryCount picks the flash mode, which is applied to the existing ImageCapture. The bound
 * provider, the latest SurfaceRequest and the ImageCapture are held in remembered state and shared
 * by the effects and the UI below. Capture controls report back through callbacks that set
 * isCapturing and the captured bitmap, and a non-null bitmap hides the viewfinder.
 */
package unnamed

import android.graphics.Bitmap
import androidx.activity.compose.LocalActivity
import androidx.camera.compose.CameraXViewfinder
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import com.melvenix.fishingpoints.R

/**
 * Stateless towards its caller: lens and flash choices come in as flashMode and retryCount, and
 * changes go out through getCaptureMode (next flash index) and captureMode (other lens).
 */
@Composable
fun fishIdCameraScreen(
  hasCameraPermission: Boolean,
  retry: Boolean,
  retryCount: Int,
  flashMode: Int,
  getCaptureMode: (Int) -> Unit,
  captureMode: (Int) -> Unit,
  setFlashMode: (Any?, Any?, Any?, Any?, Any?) -> Unit,
  retryClick: () -> Unit
) {
  // No camera is set up in this branch, so switching retry to true leaves composition for the else
  // branch and runs its dispose step.
  if (retry) {
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(Color.Black),
      contentAlignment = Alignment.Center
    ) {
      Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
      )
      {
        CircularProgressIndicator(
          modifier = Modifier.size(28.dp),
          color = Color.White,
          strokeWidth = 2.5.dp,
          strokeCap = StrokeCap.Round
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
          text = stringResource(R.string.string_fish_id_label_processing),
          color = Color.White,
          fontSize = 16.sp
        )
      }
    }
  } else {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val rotation = rememberDeviceRotation()
    // Starts at 1 so the focus hint is fully visible, since its value is used as alpha further
    // down.
    val scaleAnimatable = remember { Animatable(1f) }
    if (hasCameraPermission) {
      // Keyed on Unit, so the fade runs once each time permission is present on entering
      // composition, not on every recomposition.
      LaunchedEffect(Unit) {
        delay(3000)
        // Fade the focus hint out over 500ms
        scaleAnimatable.animateTo(
          targetValue = 0f, animationSpec = tween(500)
        )
      }
    }
    val flashAvailable = remember { mutableStateOf(false) }
    val isCapturing = remember { mutableStateOf(false) }
    val bitmapQr = remember { mutableStateOf<Bitmap?>(null) }
    val activity = LocalActivity.current
    val flashOn = remember { mutableStateOf(false) }
    // Rebuilt only when the activity changes; null when there is no activity or window, which
    // turns off screen flash and front-camera flash support.
    val windowHolder = remember(activity) {
      if (activity != null && activity.window != null) {
        WindowFlagController(
          activity.window, flashOn
        )
      } else {
        null
      }
    }
    // CameraSelector uses 0 for the front lens, so this holds when flashMode selects the front
    // camera.
    val isFrontCamera = flashMode == 0

    // Latest surface request of the camera preview
    val flows = remember {
      MutableStateFlow<SurfaceRequest?>(null)
    }
    val bindings = flows.collectAsState()

    // Null until binding finishes, so the capture controls get null while a lens switch is in
    // progress.
    val imageCapture = remember {
      mutableStateOf<ImageCapture?>(null)
    }
    // Kept so the dispose step can unbind the provider obtained inside the coroutine.
    val boundProvider = remember { mutableStateOf<ProcessCameraProvider?>(null) }
    if (hasCameraPermission) {
      LaunchedEffect(flashMode) {
        // Cleared first so no control keeps using the capture bound to the previous lens during
        // the await.
        imageCapture.value = null
        val cameraProvider = ProcessCameraProvider.awaitInstance(context)
        boundProvider.value = cameraProvider
        val preview = Preview.Builder().build()
        val capture = ImageCapture.Builder().build()
        val cameraSelector = CameraSelector.Builder().requireLensFacing(flashMode).build()
        // Removes the previous lens's use cases before binding the new pair, so one preview and
        // one capture stay bound.
        cameraProvider.unbindAll()
        val camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, capture)
        // Each request is published to the flow, and collectAsState recomposes the viewfinder with
        // it.
        preview.setSurfaceProvider { request -> flows.value = request }
        capture.setScreenFlash(windowHolder)
        capture.setFlashMode(resolveFlashMode(retryCount, flashMode, windowHolder != null))
        imageCapture.value = capture
        flashAvailable.value = camera.cameraInfo.hasFlashUnit()
      }

      // Changes the flash mode without rebinding; on first run imageCapture may still be null and
      // the call is skipped.
      LaunchedEffect(retryCount) {
        imageCapture.value?.setFlashMode(resolveFlashMode(retryCount, flashMode, windowHolder != null))
      }

      // Drops the last surface request and unbinds the camera when leaving composition, so a stale
      // request is never handed to the viewfinder.
      DisposableEffect(lifecycleOwner) {
        // Runs when the effect leaves composition, for example when permission is lost or retry
        // becomes true.
        onDispose {
          boundProvider.value?.unbindAll()
          flows.value = null
        }
      }
    }
    BoxWithConstraints(
      modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
    )
    {
      // Dp divided by Dp gives a plain Float, e.g. 400dp by 800dp gives 0.5.
      val ratio = this.maxWidth / this.maxHeight
      // The live preview is removed once a photo is captured, so only the still image is visible.
      if (hasCameraPermission && bitmapQr.value == null) {
        bindings.value?.let {
          CameraXViewfinder(
            surfaceRequest = it,
            modifier = Modifier.fillMaxSize()
          )
        }
      }
      // Both hints share rotation, so they turn with the device; only the focus hint fades.
      val indicator: @Composable () -> Unit = if (!hasCameraPermission) {
        {
          Text(
            text = stringResource(R.string.string_fish_id_alert_camera_permission_message),
            modifier = Modifier
              .fillMaxWidth()
              .padding(horizontal = 32.dp)
              .graphicsLayer { rotationZ = rotation },
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
          )
        }
      } else {
        {
          Text(
            text = stringResource(R.string.string_fish_id_label_focus),
            modifier = Modifier
              .fillMaxWidth()
              .padding(horizontal = 32.dp)
              .graphicsLayer {
                alpha = scaleAnimatable.value // fade out
                rotationZ = rotation
              },
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
          )
        }
      }
      CameraGuideOverlay(indicator = indicator)
      // close button at the top
      CameraCloseButton(retryClick, Modifier.align(Alignment.TopStart))
      // flash mode button at the top end, cycles 0 -> 1 -> 2 -> 0
      val flashSupported = flashAvailable.value || isFrontCamera && windowHolder != null
      FlashModeButton(
        retryCount,
        flashSupported,
        {
          getCaptureMode(
            when (retryCount) {
              0 -> 1
              1 -> 2
              else -> 0
            }
          )
        },
        !isCapturing.value,
        rotation,
        Modifier.align(Alignment.TopEnd)
      )
      // capture controls at the bottom
      FlashComposable(
        Modifier.align(Alignment.BottomCenter),
        imageCapture.value,
        hasCameraPermission,
        ratio,
        flashMode,
        isCapturing.value,
        { isCapturing.value = it },
        setFlashMode,
        { bitmapQr.value = it },
        { captureMode(if (flashMode == 1) 0 else 1) },
        rotation
      )
      // captured photo, consumes touches meant for the camera beneath
      val captured = bitmapQr.value
      // Set by FlashComposable's bitmap callback; it is never cleared in this code.
      if (captured != null) {
        // The empty clickable with no indication absorbs taps so they do not reach the controls
        // drawn beneath.
        Image(
          bitmap = captured.asImageBitmap(),
          contentDescription = null,
          modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable(
              interactionSource = remember { MutableInteractionSource() },
              indication = null
            ) { },
          contentScale = ContentScale.Crop
        )
      }
      // Drawn last so it sits above all other content; flashOn is the same state given to
      // WindowFlagController.
      QrScreenFlash(shouldFlash = flashOn.value) // Flash overlay
    }
  }
}
