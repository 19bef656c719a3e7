package unnamed;

/**
 * Base class holding the {@link ItemListener} that subclasses delegate to.
 */
abstract class AbstractDelegate extends AbstractTask {
    /**
     * Fixed at construction; the listener is stored as given, with no null check.
     */
    protected final ItemListener delegate;

    AbstractDelegate(ItemListener listener) {
        super();
        this.delegate = listener;
    }
}
