package unnamed;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * put and remove return a PersistentSortedMap rather than void, so callers should keep the
 * returned map.
 */
public abstract class PersistentSortedMap implements Iterable {
  /**
   * Factory for sorted maps: array-backed for small inputs, tree-backed otherwise.
   */
  public abstract static class SortedMapFactory {
    public interface KeyFunction {
      /**
       * Returns the key for a value
       */
      Object keyOf(Object value);
    }
    /**
     * One stateless instance is shared by every caller of identityKeyFunction.
     */
    private static final KeyFunction IDENTITY =
        new KeyFunction() {
          @Override
          public Object keyOf(Object value) {
            return value;
          }
        };

    /**
     * Given a list, a map and a function to compute a key, create a sorted map.
     */
    public static PersistentSortedMap create(
        List list, Map map, KeyFunction keyFunction, Comparator comparator) {
      // lists shorter than 25 use the array-backed map
      if (list.size() < 25) {
        // Example: a list of 24 elements is array-backed and a list of 25 is tree-backed.
        return SortedArrayMap.of(list, map, keyFunction, comparator);
      } else {
        return TreeSortedMap.of(list, map, keyFunction, comparator);
      }
    }

    /**
     * Returns a sorted map created with the specified comparator
     */
    public static PersistentSortedMap withComparator(Comparator comparator) {
      // Always array-backed, whatever size it later grows to.
      return new SortedArrayMap(comparator);
    }

    /**
     * Returns a function that returns the value unchanged
     */
    public static KeyFunction identityKeyFunction() {
      return IDENTITY;
    }
  }

  public abstract PersistentSortedMap put(Object key, Object value);

  public abstract PersistentSortedMap remove(Object key);

  public abstract Object get(Object key);

  public abstract boolean containsKey(Object key);

  public abstract int size();

  public abstract boolean isEmpty();

  public abstract Object firstKey();

  public abstract Iterator iteratorFrom(Object start);

  @Override
  public abstract Iterator iterator();

  public abstract Comparator comparator();

  /** Two sorted maps are equal if they have equal comparators, sizes and entries */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof PersistentSortedMap)) {
      return false;
    } else {
      PersistentSortedMap that = (PersistentSortedMap) obj;
      Comparator comparator = this.comparator();
      // Comparators are compared with equals, so two distinct comparator instances without their
      // own equals make the maps unequal.
      if (!comparator.equals(that.comparator())) {
        return false;
      }
      int size = this.size();
      if (size != that.size()) {
        return false;
      }
      // Entries are compared pairwise in iteration order. Because both maps are sorted by equal
      // comparators and have equal sizes, thatIterator never runs out first.
      Iterator thisIterator = this.iterator();
      Iterator thatIterator = that.iterator();
      while (thisIterator.hasNext()) {
        Map.Entry thisEntry = (Map.Entry) thisIterator.next();
        if (!thisEntry.equals(thatIterator.next())) {
          return false;
        }
      }
      return true;
    }
  }

  /** The hashCode combines the comparator's hash with the hashes of the entries */
  @Override
  public int hashCode() {
    // The hash depends on order, which is consistent with equals because equal maps iterate in the
    // same order.
    int hashCode = comparator().hashCode();
    Iterator it = iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      hashCode = 31 * hashCode + entry.hashCode();
    }
    return hashCode;
  }

  @Override
  public String toString() {
    // Example output: "SortedArrayMap{(a=>1), (b=>2)};". It is named after the runtime class and
    // always ends with ";".
    StringBuilder builder = new StringBuilder(getClass().getSimpleName());
    builder.append("{");
    Iterator iterator = iterator();
    boolean isFirst = true;
    while (iterator.hasNext()) {
      if (isFirst) {
        isFirst = false;
      } else {
        builder.append(", ");
      }
      Map.Entry entry = (Map.Entry) iterator.next();
      builder.append("(");
      builder.append(entry.getKey());
      builder.append("=>");
      builder.append(entry.getValue());
      builder.append(")");
    }
    builder.append("};");
    return builder.toString();
  }
}
