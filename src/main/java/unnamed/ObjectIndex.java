/*
 * Looks up an item by its integer position, and a position by its item.
 */
package unnamed;

public interface ObjectIndex {

   int indexOf(Object document);

   Object getItem(int index);
}
