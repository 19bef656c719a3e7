/*
 * Starts a TextClassificationContext.Builder for a package name and widget type; callers set any
 * extras and call build themselves.
 */
package unnamed;

import android.view.textclassifier.TextClassificationContext;

public abstract class TextClassificationContextFactory {
    public static TextClassificationContext.Builder newBuilder(String packageName, String widgetType) {
        return new TextClassificationContext.Builder(packageName, widgetType);
    }
}
