package events;

import java.util.List;

import com.melvenix.fishingpoints.database.models.FP_Catch;

/** Catches were added; a single one added by the user is announced. */
public class CatchAddedEvent {
    private final List<FP_Catch> catches;

    public CatchAddedEvent(List<FP_Catch> catches) {
        this.catches = catches;
    }

    public List<FP_Catch> getCatches() {
        return catches;
    }
}
