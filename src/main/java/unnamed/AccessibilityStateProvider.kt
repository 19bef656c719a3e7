/*
 * Looks up the platform AccessibilityManager through the given context's system services once, at
 * construction, and holds it for the instance's lifetime.
 */
package unnamed

import android.content.Context
import android.view.accessibility.AccessibilityManager

class AccessibilityStateProvider(context: Context) : AccessibilityStateSource {
    private val accessibilityManager: AccessibilityManager

    init {
        accessibilityManager = context.getSystemService("accessibility") as AccessibilityManager
    }

    private companion object
}
