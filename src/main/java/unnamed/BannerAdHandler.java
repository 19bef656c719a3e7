/*
 * Contract for a banner ad: attach it to a container with options or an explicit size, show, hide,
 * pause and release it, query whether it is loaded or showing, and register load and close
 * callbacks.
 */
package unnamed;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public interface BannerAdHandler {
    void setOnLoaded(Function0 onLoaded);

    void attach(ViewGroup viewGroup, AdOptions options);

    boolean isShowing();

    void setOnClosed(Function0 onClosed);

    void show();

    void hide();

    void attachWithSize(ViewGroup viewGroup, AdSizeSpec sizeSpec, AdOptions options);

    boolean isLoaded();

    void pause();

    void release();

    abstract class Defaults {
        /**
         * The body is empty, so calling it leaves the handler unchanged.
         */
        public static void applyDefaults(BannerAdHandler handler) {
        }
    }
}
