/*
 * Holds a process-wide adapter provider that must be assigned before createAdapter runs.
 * createAdapter gets an adapter for the camera's id and passes it the settings' viewport, effects,
 * frame rate range and session type. It then returns the result of handing the adapter the use
 * cases, the adapter options and the video flag.
 */
package unnamed

import androidx.camera.core.internal.CameraUseCaseAdapter

object CameraUseCaseHolder {
    @JvmStatic
    lateinit var cameraUseCaseAdapterProvider: CameraUseCaseAdapterProvider

    @JvmStatic
    @Throws(CameraUseCaseAdapter.CameraException::class)
    fun createAdapter(
        camera: CameraDescriptor, settings: CameraSettings, hasVideoCapture: Boolean, builder: AdapterOptions?
    ): androidx.camera.core.internal.a? {
        // If the provider was never assigned, Checks.fail receives a message and the method
        // returns null.
        if (this::cameraUseCaseAdapterProvider.isInitialized) {
            val adapter: CameraUseCaseAdapter = this.cameraUseCaseAdapterProvider.provide(
                camera.cameraId
            )
            adapter.k0(settings.viewPort)
            adapter.g0(settings.effects)
            adapter.j0(settings.frameRateRange)
            adapter.i0(settings.sessionType)
            return adapter.m0(
                settings.useCases,
                if (builder != null) builder else with(AdapterOptions) {
                    settings.toAdapterOptions(camera)
                },
                hasVideoCapture
            )
        } else {
            Checks.fail("mCameraUseCaseAdapterProvider must be initialized first!")
            return null
        }
    }
}
