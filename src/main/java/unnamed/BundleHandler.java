/*
 * Adds to BundleSource one call that handles a Bundle, given a context and hash code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public interface BundleHandler extends BundleSource {
    boolean handleBundle(Context context, Bundle bundle, int hashCode);
}
