package unnamed;


import androidx.lifecycle.LiveData;
import com.google.android.gms.maps.model.LatLng;
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation;

import kotlin.coroutines.Continuation;

public interface RegulationLocationController {

    RegulationStream getDelegate();

    LiveData getLifecycleOwner();

    FP_RegulationLocation getRegulationLocation();

    void refresh();

    Object resolveNearestRegulation(LatLng latLng, Continuation continuation);

    Object resolveRegulationAt(LatLng latLng, Continuation continuation);

    void setRegulationLocation(FP_RegulationLocation location, boolean z);

    /**
     * Kotlin default-argument bridge: mask bit 2 set means z was omitted, so it becomes true.
     */
    static void setRegulationLocation$default(RegulationLocationController controller, FP_RegulationLocation location, boolean z, int i, Object obj) {
        // A non-null marker means a super call with defaults, which is only reported and sets
        // nothing.
        if (obj == null) {
            if ((i & 2) != 0) {
                z = true;
            }
            controller.setRegulationLocation(location, z);
            return;
        }
        Logger2.report("Super calls with default arguments not supported in this target, function: setRegulationLocation");
    }
}
