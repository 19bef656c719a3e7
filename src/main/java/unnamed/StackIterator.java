package unnamed;

/**
 * Iterator that advances two slots per step and returns the first slot of each pair.
 */
public final class StackIterator extends Cursor2 {

    @Override
    public Object next() {
        IteratorChecks.require(canAdvance());
        // Returns the slot at the old index; the slot after it is skipped.
        setIndex(getIndex() + 2);
        return getBuffer()[getIndex() - 2];
    }
}
