/*
 * Wraps a Coil image request for an ImageView. The request is built with the view as target and a
 * listener that forwards Coil's start, success, error and cancel callbacks to the four runnables,
 * then it is queued on the app's shared image loader. The load runs asynchronously: load returns
 * before any callback runs. clear drops whatever Coil has attached to the view.
 */
package unnamed;

import android.widget.ImageView;

import coil.Coil;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.util.CoilUtils;

/**
 * Loads a chart's preview image into a view with Coil, reporting each stage to the caller.
 */
public final class PreviewImageLoader {

    private PreviewImageLoader() {
    }

    /**
     * All four runnables are run without a null check, so every one must be given. Coil calls them
     * on the main thread.
     */
    public static void load(ImageView view, String url, Runnable onStart, Runnable onSuccess, Runnable onError, Runnable onCancel) {
        ImageRequest request = new ImageRequest.Builder(view.getContext())
                .data(url)
                .target(view)
                .listener(new ImageRequest.Listener() {
                    @Override
                    public void onStart(ImageRequest request) {
                        onStart.run();
                    }

                    @Override
                    public void onSuccess(ImageRequest request, SuccessResult result) {
                        onSuccess.run();
                    }

                    @Override
                    public void onError(ImageRequest request, ErrorResult result) {
                        onError.run();
                    }

                    @Override
                    public void onCancel(ImageRequest request) {
                        onCancel.run();
                    }
                })
                .build();
        // The shared loader is used, so its memory and disk caches serve repeated urls.
        Coil.imageLoader(view.getContext()).enqueue(request);
    }

    /** Cancels a load still running for the view. */
    public static void clear(ImageView view) {
        CoilUtils.dispose(view);
    }
}
