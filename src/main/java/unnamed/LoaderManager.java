/*
 * Abstract loader manager whose factory builds a LoaderManagerImpl from a lifecycle owner and its
 * view model store; LoaderCallbacks create loaders and receive finished data and resets.
 */
package unnamed;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {

    public static LoaderManager create(LifecycleOwner owner) {
        // The owner must also implement ViewModelStoreOwner, otherwise this cast throws
        // ClassCastException.
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }

    public abstract void destroyAllLoaders();

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract LoaderInstance initLoader(int id, Bundle args, LoaderCallbacks callback);

    public interface LoaderCallbacks {
        LoaderInstance onCreateLoader(int id, Bundle args);

        void onLoadFinished(LoaderInstance loader, Object data);

        void onLoaderReset(LoaderInstance loader);
    }
}
