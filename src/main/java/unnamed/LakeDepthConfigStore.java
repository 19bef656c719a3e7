/*
 * ConfigStore bound to the name exp_nc_lake_depth. It republishes the base class version and keeps
 * the base availability check unchanged.
 */
package unnamed;

import android.content.Context;

public final class LakeDepthConfigStore extends ConfigStore {
    public static final int version = ConfigStore.VERSION;

    public LakeDepthConfigStore(Context context) {
        super(context, "exp_nc_lake_depth");
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }
}
