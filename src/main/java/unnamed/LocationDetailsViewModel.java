package unnamed;

import androidx.lifecycle.ViewModel;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

/**
 * Keeps the place shown in the details panel across configuration changes.
 */
public class LocationDetailsViewModel extends ViewModel {

    private FP_BaseLocation location;

    public FP_BaseLocation getLocation() {
        return location;
    }

    public void setLocation(FP_BaseLocation location) {
        this.location = location;
    }

    /** True while a place is held. */
    public boolean isLoaded() {
        return location != null;
    }

    public void clear() {
        location = null;
    }
}
