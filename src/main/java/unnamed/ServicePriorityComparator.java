/*
 * Orders ServiceProvider items by priority, highest first, since the arguments are passed to
 * compareValues swapped.
 */
package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ServicePriorityComparator implements Comparator {
  @Override
  public final int compare(Object t1, Object t2) {
    return ComparisonsKt.compareValues(((ServiceProvider) t2).priority(), ((ServiceProvider) t1).priority());
  }
}
