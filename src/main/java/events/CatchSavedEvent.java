/*
 * Carries the saved catches by reference: getCatches returns the very list the sender passed.
 */
package events;

import java.util.List;

import com.melvenix.fishingpoints.database.models.FP_Catch;

/** Catches were saved. */
public class CatchSavedEvent {
    private final List<FP_Catch> catches;

    public CatchSavedEvent(List<FP_Catch> catches) {
        this.catches = catches;
    }

    public List<FP_Catch> getCatches() {
        return catches;
    }
}
