/*
 * Stands in for androidx.camera:camera-compose's CameraXViewfinder (Maven Central serves camera-compose
 * only for CameraX 1.6, and the app builds on CameraX 1.5.3): the camera preview drawn into a
 * TextureView, whose surface is handed to CameraX's surface request. Only the members the app calls.
 */
package androidx.camera.compose

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import androidx.camera.core.SurfaceRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat

@Composable
fun CameraXViewfinder(surfaceRequest: SurfaceRequest, modifier: Modifier = Modifier) = key(surfaceRequest) {
    AndroidView(
        factory = { context ->
            TextureView(context).apply {
                surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                        val resolution = surfaceRequest.resolution
                        texture.setDefaultBufferSize(resolution.width, resolution.height)
                        val surface = Surface(texture)
                        surfaceRequest.provideSurface(surface, ContextCompat.getMainExecutor(context)) { surface.release() }
                    }

                    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) = Unit

                    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true

                    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit
                }
            }
        },
        modifier = modifier,
    )
    // A request that never got its surface (the view never showed) is told so when it leaves.
    DisposableEffect(surfaceRequest) { onDispose { surfaceRequest.willNotProvideSurface() } }
}
