/*
 * Contract for making a cluster marker from a list, with start and stop hooks.
 */
package unnamed;

import java.util.List;

public interface ClusterRenderer {

    public ClusterMarker createMarker(List markers);

    public void onStart();

    public void onStop();
}
