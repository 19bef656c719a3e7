/*
 * Supplies two single-argument function callbacks, a primary one and a secondary one.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface PagedCallbacks {
    Function1 getPrimaryCallback();

    Function1 getSecondaryCallback();
}
