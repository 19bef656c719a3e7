/*
 * Interface for types that expose a raw Set through getItems.
 */
package unnamed;

import java.util.Set;

public interface ItemSetHolder {
    Set getItems();
}
