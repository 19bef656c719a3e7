/*
 * Abstract name-plus-items pair whose factory returns a SimpleNamedList holding the given name and
 * raw list.
 */
package unnamed;

import java.util.List;

public abstract class NamedList {
    public static NamedList create(String name, List items) {
        return new SimpleNamedList(name, items);
    }

    public abstract String getName();

    public abstract List getItems();
}
