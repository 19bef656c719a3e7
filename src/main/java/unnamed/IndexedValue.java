/*
 * Pairs a value with a mutable index and the owner it came from. isValid asks that owner whether
 * it owns the current value, so setValue changes the answer; the parent is fixed once constructed.
 */
package unnamed;

final class IndexedValue {
   private final ValueOwner parent;
   private int index;
   private Object value;

   public IndexedValue(ValueOwner parent, int index, Object value) {
      this.parent = parent;
      this.index = index;
      this.value = value;
   }

   public final Object getValue() {
      return this.value;
   }

   public final int getIndex() {
      return this.index;
   }

   public final ValueOwner getParent() {
      return this.parent;
   }

   public final boolean isValid() {
      return this.parent.owns(this.value);
   }

   public final void setValue(Object value) {
      this.value = value;
   }

   public final void setIndex(int index) {
      this.index = index;
   }
}
