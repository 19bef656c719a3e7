/*
 * Single-method callback passed the entries Set on each change.
 */
package unnamed;

import java.util.Set;

public interface SetListener
{
    void onChanged(Set listEntries);
}
