/*
 * Include and exclude filtering helpers in which a null set means no rule. Both FilterPredicate
 * and matchesFilter let include membership override exclusion.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class SetFilters {
    /**
     * Returns null, meaning no filter, when there is no exclude set and the include set is null or
     * empty.
     */
    public static FilterPredicate createFilter(Set set, Set set2) {
        if (set2 == null && (set == null || set.isEmpty())) {
            return null;
        }
        return FilterPredicate.of(set, set2);
    }

    /**
     * A null side imposes no limit, so the other set is returned itself rather than a copy.
     * Otherwise a new HashSet keeps the elements of set2 that set contains, and a non-String
     * element in set2 fails the String cast.
     */
    public static Set intersect(Set set, Set set2) {
        if (set == null) {
            return set2;
        }
        if (set2 == null) {
            return set;
        }
        Set hashSet = new HashSet<>();
        for (String str : (Set<String>) set2) {
            if (set.contains(str)) {
                hashSet.add(str);
            }
        }
        return hashSet;
    }

    /**
     * With only include, obj must be in it; with only exclude, obj must be absent. With both, obj
     * passes unless it is excluded and not included: with include {a} and exclude {a, b}, a
     * passes, b fails and c passes.
     */
    public static boolean matchesFilter(Object obj, Collection collection, Collection collection2) {
        if (collection == null && collection2 == null) {
            return false;
        }
        if (collection2 == null) {
            return collection.contains(obj);
        }
        if (collection == null) {
            return !collection2.contains(obj);
        }
        if (!collection2.contains(obj) || collection.contains(obj)) {
            return true;
        }
        return false;
    }

    public static final class FilterPredicate implements Serializable {
        private final Set excludeSet;
        private final Set includeSet;

        private FilterPredicate(Set set, Set set2) {
            this.includeSet = set == null ? Collections.EMPTY_SET : set;
            this.excludeSet = set2;
        }

        public static FilterPredicate of(Set set, Set set2) {
            return new FilterPredicate(set, set2);
        }

        /**
         * An excluded object, or any object when there is no exclude set, passes only if the
         * include set holds it. A null include set counts as empty.
         */
        public boolean accepts(Object obj) {
            Set set = this.excludeSet;
            if (set == null || set.contains(obj)) {
                if (!this.includeSet.contains(obj)) {
                    return false;
                }
            }
            return true;
        }
    }
}
