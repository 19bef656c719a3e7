/*
 * Pairs an InlinePlaceholder state with a three-argument content function; both are fixed at
 * construction and returned unchanged by the getters.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

public final class DialogSlot {
   private final InlinePlaceholder state;
   private final Function3 content;

   public DialogSlot(InlinePlaceholder state, Function3 content) {
      this.state = state;
      this.content = content;
   }

   public final Function3 getContent() {
      return this.content;
   }

   public final InlinePlaceholder getState() {
      return this.state;
   }
}
