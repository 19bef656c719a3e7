package unnamed;

import java.util.List;

/**
 * Callback that takes a raw List of results, plus a reset hook.
 */
public interface ResultListener2 {
    void onResults(List results);

    void reset();

}
