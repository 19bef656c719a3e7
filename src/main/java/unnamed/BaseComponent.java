/*
 * Abstract base component that passes null to its superclass constructor.
 */
package unnamed;

public abstract class BaseComponent extends ComponentSupport implements ComponentContract {
   public static final int DEFAULT_FLAGS;

   static {
      DEFAULT_FLAGS = 0;
   }

   protected BaseComponent() {
      super(null);
   }
}
