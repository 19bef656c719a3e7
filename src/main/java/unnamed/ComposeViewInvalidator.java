/*
 * Stateless singleton that reports a Compose view's invalidation to its parent, passing the view
 * as both child and target. A view with no parent is skipped.
 */
package unnamed;

import android.view.ViewParent;

public final class ComposeViewInvalidator {
    public static final ComposeViewInvalidator instance = new ComposeViewInvalidator();
    
    private ComposeViewInvalidator() {
    
    }
    
    public final void notifyDescendantInvalidated(androidx.compose.ui.platform.g view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.onDescendantInvalidated(view, view);
        }
    }
}
