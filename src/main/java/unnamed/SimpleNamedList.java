/*
 * Keeps a name and a raw List from the constructor and hands back those same references from the
 * NamedList getters.
 */
package unnamed;

import java.util.List;

/** Written from its only user, NamedList. */
final class SimpleNamedList extends NamedList {
    private final String name;
    private final List items;

    SimpleNamedList(String name, List items) {
        this.name = name;
        this.items = items;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List getItems() {
        return items;
    }
}
