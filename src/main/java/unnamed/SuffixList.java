/*
 * Declares a random-access List whose suffixFrom method takes an int and returns another
 * SuffixList.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface SuffixList extends List, RandomAccess {
    SuffixList suffixFrom(int i);
}
