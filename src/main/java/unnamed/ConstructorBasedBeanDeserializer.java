/*
 * Deserializes a property value by building it through a stored reflective Constructor that takes
 * the owning bean as its argument, then stores it on the bean through the inherited setter. Copies
 * made by withDeserializer share that Constructor. Java serialization goes through writeReplace
 * and readResolve, which carry the Constructor inside a ConstructorInfo because the field holding
 * it is transient.
 */
package unnamed;

import java.lang.reflect.Constructor;

public final class ConstructorBasedBeanDeserializer extends PropertySetter.DelegatingSetter {
   /**
    * Transient, so after Java deserialization it is recovered from instantiator by the protected
    * constructor.
    */
   protected final transient Constructor creator;
   protected ConstructorInfo instantiator;

   protected ConstructorBasedBeanDeserializer(PropertySetter delegate, ConstructorInfo instantiator) {
      super(delegate);
      this.instantiator = instantiator;
      Constructor constructor;
      if (instantiator == null) {
         constructor = null;
      } else {
         constructor = instantiator.getConstructor();
      }

      this.creator = constructor;
      if (constructor == null) {
         ErrorHelper.raise("Missing constructor (broken JDK (de)serialization?)");
         throw null;
      }
   }

   public ConstructorBasedBeanDeserializer(PropertySetter delegate, Constructor creator) {
      super(delegate);
      this.creator = creator;
   }

   @Override
   protected PropertySetter withDeserializer(PropertySetter newDelegate) {
      ConstructorBasedBeanDeserializer result;
      // Returns this when the delegate is unchanged, which avoids a needless copy; a new copy
      // keeps only creator and leaves instantiator null.
      if (newDelegate == this.delegate) {
         result = this;
      } else {
         result = new ConstructorBasedBeanDeserializer(newDelegate, this.creator);
      }

      return result;
   }

   @Override
   public void deserializeInto(JsonTypes parser, ReadContext context, Object bean) {
      try {
         Object value;
         // A JSON null yields the value deserializer's null value and skips the constructor.
         if (parser.currentToken() == TokenType.VALUE_NULL) {
            value = this.valueDeserializer.getNullValue(context);
         } else {
            TypeResolver typeResolver = super.valueTypeResolver;
            if (typeResolver != null) {
               // Polymorphic values with a type resolver are deserialized as they are, without
               // calling creator.
               value = this.valueDeserializer.deserializeWithType(parser, context, typeResolver);
            } else {
               value = null;

               Object instance;
               try {
                  // The bean is the only constructor argument; deserialize then fills the new
                  // instance in place.
                  instance = this.creator.newInstance(bean);
               } catch (Exception e) {
                  ExceptionUtils.rethrowAsIllegalArgument(e, String.format("Failed to instantiate class %s, problem: %s", this.creator.getDeclaringClass().getName(), e.getMessage()));
                  instance = value;
               }

               value = instance;
               this.valueDeserializer.deserialize(parser, context, instance);
            }
         }

         this.set(bean, value);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public Object deserializeAndReturn(JsonTypes parser, ReadContext context, Object bean) {
      return this.setAndReturn(bean, this.readValue(parser, context));
   }

   Object readResolve() {
      return new ConstructorBasedBeanDeserializer(this, this.instantiator);
   }

   Object writeReplace() {
      Object replacement;
      // Only a copy built from a bare Constructor needs wrapping, so that readResolve has an
      // instantiator to rebuild creator from.
      if (this.instantiator == null) {
         replacement = new ConstructorBasedBeanDeserializer(this, new ConstructorInfo(null, this.creator, null, null));
      } else {
         replacement = this;
      }

      return replacement;
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
