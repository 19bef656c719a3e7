/*
 * Interface with one method for a view being attached and one for it being detached, each
 * receiving the View.
 */
package unnamed;

import android.view.View;

public interface ViewAttachListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
