/*
 * Immutable triple of name, ValueType and Object; each getter returns the like-named constructor
 * argument, held in a differently named field.
 */
package unnamed;

public final class NamedValue {
   private final String value;
   private final ValueType name;
   private final Object type;

   public NamedValue(String name, ValueType type, Object value) {
      super();
      this.value = name;
      this.name = type;
      this.type = value;
   }

   public final Object getValue() {
      return this.type;
   }

   public final String getName() {
      return this.value;
   }

   public final ValueType getType() {
      return this.name;
   }
}
