/*
 * Casts an object to ViewTranslationCallback; null passes through and other types throw
 * ClassCastException.
 */
package unnamed;

import android.view.translation.ViewTranslationCallback;

public abstract class ViewTranslationCompat {
    public static ViewTranslationCallback asViewTranslationCallback(Object viewTranslationCallback) {
        return (ViewTranslationCallback) viewTranslationCallback;
    }
}
