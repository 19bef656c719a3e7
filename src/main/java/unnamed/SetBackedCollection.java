package unnamed;

import java.util.Collection;
import java.util.Set;

/**
 * A collection that also offers a {@link Set} view.
 */
public interface SetBackedCollection<E, S> extends Collection<E> {

    /**
     * Get the set view of this collection.
     *
     * @return A {@link Set} view of this collection.
     */
    Set<S> toSet();
}
