/*
 * An immutable context-menu entry pairing a key value, held by ValueHolder, with a label, an int
 * leading icon and a Function1 action.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class TextContextMenuItem extends ValueHolder {

   private final String label;
   private final int leadingIcon;
   private final Function1 action;

   public TextContextMenuItem(Object value, String label, int leadingIcon, Function1 action) {
      super(value);

      this.label = label;
      this.leadingIcon = leadingIcon;
      this.action = action;
   }

   public final String getLabel() {
      return label;
   }

   public final int getLeadingIcon() {
      return leadingIcon;
   }

   public final Function1 getAction() {
      return action;
   }

   @Override
   public String toString() {
      // Prints the held value as the key and omits the action; for example, value copy, label Copy
      // and icon 0 give TextContextMenuItem(key=copy, label="Copy", leadingIcon=0).
      return "TextContextMenuItem(key=" + this.getValue() + ", label=\"" + this.label + "\", leadingIcon=" + this.leadingIcon + ')';
   }
}
