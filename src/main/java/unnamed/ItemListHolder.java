/*
 * Holds a list reference that is set once in the constructor and returned as is by getItems.
 */
package unnamed;

import java.util.List;

public final class ItemListHolder {
   private final List items;

   public ItemListHolder(List items) {
      this.items = items;
   }

   public final List getItems() {
      return this.items;
   }
}
