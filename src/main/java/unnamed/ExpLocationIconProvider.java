/*
 * Remote experiment keyed "exp_for_loc_icon" that chooses the map marker drawable.
 */
package unnamed;

import android.content.Context;

import com.melvenix.fishingpoints.R;

public final class ExpLocationIconProvider extends RemoteExperiment {
    public static final int $stable = RemoteExperiment.$stable;

    public ExpLocationIconProvider(Context context) {
        super(context, "exp_for_loc_icon");
    }

    public final int getMarkerIcon() {
        // The radius marker is returned only when the experiment is neither enabled nor active;
        // either flag selects the magnify icon.
        return !isEnabled() && !isActive() ? R.drawable.ic_map_marker_radius_white : R.drawable.ic_magnify_white_24dp;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }
}
