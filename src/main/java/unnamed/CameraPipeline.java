/*
 * Builds still-capture requests for a camera: for each picture request it produces a pair holding
 * camera capture configurations and a matching image processing request that share one request id.
 * The constructor reads formats and an executor from the configuration, creates the output
 * configuration and chains it through the processor into the processing stage. Capture configs and
 * preview builders both attach the output surfaces, adding the secondary surface only when there
 * is more than one output format and the postview surface when one exists. Most non-private
 * methods check that they run on the main thread, and results and errors are handed to consumers
 * held by the output configuration.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.n;
import androidx.camera.core.impl.o;
import androidx.camera.core.impl.v;
import androidx.camera.core.internal.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class CameraPipeline {
    /**
     * Static, so ids are shared by every pipeline; createRequest hands out 0, 1, 2 and so on, and
     * the counter wraps to negative after Integer.MAX_VALUE.
     */
    private static int nextRequestId;
    static final CaptureOptionCheck captureOptions = new CaptureOptionCheck();
    private final n imageConfig;
    private final androidx.camera.core.impl.i sessionBuilder;
    private final CaptureProcessor processor;
    private final ProcessingStage captureNode;
    private final CaptureProcessor.Config outputNode;

    /**
     * An explicit value under n.S wins; otherwise the value under o.m is returned if it is 4101 or
     * 32, and any other value or none yields 256. For example, no n.S and o.m equal to 32 returns
     * 32.
     */
    private int getCaptureFormat() {
        Integer num = (Integer) this.imageConfig.g(n.S, null);
        if (num != null) {
            return num;
        }
        Integer num2 = (Integer) this.imageConfig.g(o.m, null);
        if (num2 == null || num2 != 4101) {
            return (num2 == null || num2 != 32) ? 256 : 32;
        }
        return 4101;
    }

    private ImageProcessingRequest createStage(int requestId, CaptureBundle bundle, PictureRequest request, PictureCallback callback, CaptureFuture captureFuture) {
        return new ImageProcessingRequest(bundle, request, callback, captureFuture, requestId);
    }

    private CaptureBundle fetchCameraSettings() {
        // Falls back to CaptureBundles.singleDefaultBundle() when the config has none; a null
        // result still fails at requireNonNull with a NullPointerException.
        CaptureBundle bundle = (CaptureBundle) this.imageConfig.e0(CaptureBundles.singleDefaultBundle());
        Objects.requireNonNull(bundle);
        return bundle;
    }

    private CameraCaptureRequest createCaptureConfigs(int requestId, CaptureBundle bundle, PictureRequest request, PictureCallback callback) {
        boolean hasPostview;
        ArrayList configs = new ArrayList();
        // Every config of one request carries the bundle's hash code string as its tag key, so a
        // bundle with three stages yields three configs that share this key and the request id but
        // hold their own stage ids.
        String tagKey = String.valueOf(bundle.hashCode());
        List stages = bundle.getCaptureStages();
        Objects.requireNonNull(stages);
        for (androidx.camera.core.impl.j stage : (List<androidx.camera.core.impl.j>) stages) {
            androidx.camera.core.impl.i.a builder = new androidx.camera.core.impl.i.a();
            builder.t(this.sessionBuilder.k());
            builder.e(this.sessionBuilder.g());
            builder.a(request.getCaptureCallbacks());
            builder.f(this.outputNode.getSurface());
            // The secondary surface is added only when the output uses more than one format, which
            // the constructor arranges by listing two formats when config.V() is nonzero.
            if (this.outputNode.getOutputFormats().size() > 1 && this.outputNode.getSecondarySurface() != null) {
                builder.f(this.outputNode.getSecondarySurface());
            }
            // hasPostview records whether a postview surface was attached, and builder.r receives
            // that flag.
            if (hasSurfaceOutput()) {
                DeferrableSurface surface = this.outputNode.getPostviewSurface();
                Objects.requireNonNull(surface);
                builder.f(surface);
                hasPostview = true;
            } else {
                hasPostview = false;
            }
            builder.r(hasPostview);
            // For input formats accepted by ImageUtil.i or ImageUtil.j, the rotation option is
            // added only when captureOptions is enabled, while the applyTransform value is always
            // added.
            if (ImageUtil.i(this.outputNode.getInputFormat()) || ImageUtil.j(this.outputNode.getInputFormat())) {
                if (captureOptions.isEnabled()) {
                    builder.d(androidx.camera.core.impl.i.i_2, request.getRotationDegrees());
                }
                builder.d(androidx.camera.core.impl.i.j, Integer.valueOf(applyTransform(request)));
            }
            // Stage-specific settings are applied after the shared settings copied from the
            // session builder.
            builder.e(stage.a().g());
            builder.g(tagKey, stage.getId());
            builder.p(requestId);
            builder.c(this.outputNode.getCaptureCallback());
            if (this.outputNode.getOutputFormats().size() > 1 && this.outputNode.getSecondaryCaptureCallback() != null) {
                builder.c(this.outputNode.getSecondaryCaptureCallback());
            }
            configs.add(builder.h());
        }
        return new CameraCaptureRequest(configs, callback);
    }

    /**
     * Passes the crop rect and output format to OutputChecks.checkOutput and returns the request's
     * JPEG quality, which createCaptureConfigs stores as an option value.
     */
    int applyTransform(PictureRequest request) {
        request.getCaptureMode();
        OutputChecks.checkOutput(request.getCropRect(), this.outputNode.getOutputFormat());
        return request.getJpegQuality();
    }

    void acceptResult(CaptureError.Detail detail) {
        // Errors and processing requests both reach consumers owned by the output configuration,
        // and only after the main-thread check passes.
        CameraThreads.checkMainThread();
        this.outputNode.getErrorConsumer().accept(detail);
    }

    void acceptOutput(ImageProcessingRequest processingRequest) {
        CameraThreads.checkMainThread();
        this.outputNode.getRequestConsumer().accept(processingRequest);
    }

    private boolean hasSurfaceOutput() {
        return this.outputNode.getPostviewSurface() != null;
    }

    public void setListener(androidx.camera.core.e.a listener) {
        CameraThreads.checkMainThread();
        this.processor.setListener(listener);
    }

    public int getPendingCount() {
        CameraThreads.checkMainThread();
        return this.processor.getCapacity();
    }

    public void release() {
        CameraThreads.checkMainThread();
        this.processor.release();
        this.captureNode.release();
    }

    public CameraPipeline(n config, Size size, CameraCharacteristics cameraCharacteristics, CameraDetails cameraDetails, boolean postviewEnabled, PostviewConfig postviewConfig) {
        CameraThreads.checkMainThread();
        this.imageConfig = config;
        this.sessionBuilder = androidx.camera.core.impl.i.a.i(config).h();
        this.processor = new CaptureProcessor();
        // The executor comes from the config, defaulting to CameraExecutors.ioExecutor(); a null
        // result throws a NullPointerException.
        Executor executor = (Executor) config.j0(CameraExecutors.ioExecutor());
        Objects.requireNonNull(executor);
        this.captureNode = new ProcessingStage(executor, cameraCharacteristics, null);
        ArrayList formats = new ArrayList();
        // A nonzero config.V() lists both 32 and 256, giving two output formats; otherwise only
        // the single format from getCaptureFormat is listed.
        if (config.V() != 0) {
            formats.add(32);
            formats.add(256);
        } else {
            formats.add(Integer.valueOf(getCaptureFormat()));
        }
        int outputFormat = config.o();
        config.i0();
        this.outputNode = ((CaptureProcessor.Config) null).create(size, outputFormat, formats, postviewEnabled, null, postviewConfig);
        // The processor transforms the output configuration first, and the processing stage then
        // receives the processor's result.
        this.captureNode.transform(this.processor.transform(this.outputNode));
    }

    RequestPair createRequest(PictureRequest request, PictureCallback callback, CaptureFuture captureFuture) {
        CameraThreads.checkMainThread();
        CaptureBundle bundle = fetchCameraSettings();
        // Reading and then incrementing the static counter is ordered only by the main-thread
        // check above; both halves of the returned pair get the same id.
        int requestId = nextRequestId;
        nextRequestId++;
        return new RequestPair(createCaptureConfigs(requestId, bundle, request, callback), createStage(requestId, bundle, request, callback, captureFuture));
    }

    /**
     * Attaches the same surfaces as createCaptureConfigs, with the postview surface passed through
     * builder.w while the others go through builder.h; unlike createRequest, it does not check the
     * thread.
     */
    public v.b createPreviewBuilder(Size size) {
        v.b builder = v.b.q(this.imageConfig, size);
        builder.h(this.outputNode.getSurface());
        if (this.outputNode.getOutputFormats().size() > 1 && this.outputNode.getSecondarySurface() != null) {
            builder.h(this.outputNode.getSecondarySurface());
        }
        if (this.outputNode.getPostviewSurface() != null) {
            builder.w(this.outputNode.getPostviewSurface());
        }
        return builder;
    }
}
