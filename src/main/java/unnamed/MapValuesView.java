/*
 * Live values view of an EntryMap: size, membership and iteration each read the backing map on
 * every call, so later changes to the map show through.
 */
package unnamed;

import java.util.Iterator;

import kotlin.collections.AbstractCollection;

public final class MapValuesView extends AbstractCollection implements CollectionMarker {

    private final EntryMap backingMap;

    public MapValuesView(EntryMap entryMap) {
        this.backingMap = entryMap;
    }

    @Override
    public int getSize() {
        return this.backingMap.size();
    }

    @Override
    public boolean contains(Object obj) {
        return this.backingMap.containsValue(obj);
    }

    @Override
    public Iterator<Object> iterator() {
        // Values are produced by wrapping the map's entry iterator in a ValuesIterator.
        return new ValuesIterator(this.backingMap.entryIterator());
    }

}
