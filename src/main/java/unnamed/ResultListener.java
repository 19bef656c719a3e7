/*
 * Callback taking an inflated SpeciesRegulationView or an owner with a result list; shouldHandle
 * screens lists.
 */
package unnamed;

import java.util.List;

public interface ResultListener {
    void onResult(SpeciesRegulationView inflated);

    void onResult(ResultOwner owner, List result);

    boolean shouldHandle(List inbox);
}
