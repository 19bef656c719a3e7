package unnamed;

import java.util.Map;

/**
 * Iterates over the entries of an array holding keys and values side by side.
 */
public final class EntryIterator2 extends unnamed.Cursor2 {

	@Override
    public Map.Entry next() {
		Checks.checkElement(hasMore());
		// Moves two slots per entry: key at the earlier index, value right after it.
		setIndex(getIndex() + 2);
		return new KeyValue(getArray()[getIndex() - 2], getArray()[getIndex() - 1]);
	}
}
