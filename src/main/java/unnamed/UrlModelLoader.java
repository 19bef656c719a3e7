/*
 * Adapts URL models to a loader for GlideUrl models: each URL is wrapped, and load requests go to
 * the delegate with size and options unchanged.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;

public class UrlModelLoader
implements ModelLoader {
    private final ModelLoader delegate;

    public UrlModelLoader(ModelLoader modelLoader) {
        this.delegate = modelLoader;
    }

    @Override
    public LoadData buildLoadData(Object object, int n, int n2, Options options) {
        // A non-URL object fails here with ClassCastException.
        return this.buildLoadData((URL)object, n, n2, options);
    }

    @Override
    public boolean handles(Object object) {
        return this.handles((URL)object);
    }

    public LoadData buildLoadData(URL url, int n, int n2, Options options) {
        return this.delegate.buildLoadData(new GlideUrl(url), n, n2, options);
    }

    public boolean handles(URL url) {
        return true;
    }

    public static class Factory
    implements ModelLoaderFactory {
        @Override
        public ModelLoader build(ModelLoaderRegistry modelLoaderRegistry) {
            // The delegate comes from the registry for GlideUrl to InputStream loading.
            return new UrlModelLoader(modelLoaderRegistry.build(GlideUrl.class, InputStream.class));
        }
    }
}
