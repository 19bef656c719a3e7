/*
 * Base Glide module that reports itself enabled and by default leaves the builder unchanged.
 */
package unnamed;

import android.content.Context;

public abstract class GlideConfigModule extends BaseGlideModule {
    public boolean isEnabled() {
        return true;
    }

    public void configure(Context context, com.bumptech.glide.b builder) {
    }
}
