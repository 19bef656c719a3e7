/*
 * Holds a per-parameter table built once from a c30 source. create resolves each parameter's
 * binding through the e30 context and pairs it with an optional k01 spec. The index-based getters
 * then read those fixed entries. Valid indexes run from 0 to size()-1 and are checked only by the
 * array access itself.
 */
package unnamed;

public final class ParameterList {
   protected final e30 context;
   protected final c30 source;
   protected final ParamEntry[] entries;
   protected final int count;

   protected ParameterList(e30 context, c30 source, ParamEntry[] entries, int count) {
      this.context = context;
      this.source = source;
      this.entries = entries;
      this.count = count;
   }

   /**
    * specs may be null; when present it is read in step with the parameters, so it needs at least
    * source.v() elements or the lookup throws ArrayIndexOutOfBoundsException.
    */
   public static ParameterList create(e30 context, c30 source, k01[] specs) {
      int paramCount = source.v();
      ParamEntry[] result = new ParamEntry[paramCount];

      for(int index = 0; index < paramCount; ++index) {
         v20 parameter = source.t(index);
         // A null binding marks the parameter as unbound, which is what findUnboundIndex counts.
         gd8.a binding = context.s(parameter);
         k01 spec;
         if (specs == null) {
            spec = null;
         } else {
            spec = specs[index];
         }

         result[index] = new ParamEntry(parameter, spec, binding);
      }

      return new ParameterList(context, source, result, paramCount);
   }

   public c30 getSource() {
      return this.source;
   }

   /**
    * Returns spec.d() only when a spec exists and its O() check passes; otherwise it returns null,
    * unlike getDescription.
    */
   public j6c getDefaultValue(int index) {
      k01 spec = this.entries[index].defaultSpec;
      if (spec == null || !spec.O()) {
         spec = null;
      }

      j6c value;
      if (spec == null) {
         value = null;
      } else {
         value = spec.d();
      }

      return value;
   }

   public j6c getName(int index) {
      v20 parameter = this.entries[index].parameter;
      // The name comes from the context for this parameter; a null or empty name yields null
      // rather than an empty j6c.
      String name = this.context.r(parameter);
      j6c result;
      if (name != null && !name.isEmpty()) {
         result = j6c.a(name);
      } else {
         result = null;
      }

      return result;
   }

   // Index of the only entry without a binding; -1 if there is none or more than one.
   public int findUnboundIndex() {
      // With bindings [b, null, b] the result is 1; with [null, b, null] it returns -1 as soon as
      // the second null is seen; with no nulls it stays -1.
      int found = -1;

      for(int index = 0; index < this.count; ++index) {
         if (this.entries[index].binding == null) {
            if (found >= 0) {
               return -1;
            }
            found = index;
         }
      }

      return found;
   }

   public gd8.a getBinding(int index) {
      return this.entries[index].binding;
   }

   public int size() {
      return this.count;
   }

   /**
    * Returns spec.d() whenever a spec exists, with no O() check.
    */
   public j6c getDescription(int index) {
      k01 spec = this.entries[index].defaultSpec;
      j6c value;
      if (spec == null) {
         value = null;
      } else {
         value = spec.d();
      }

      return value;
   }

   public v20 getParameter(int index) {
      return this.entries[index].parameter;
   }

   public k01 getDefaultSpec(int index) {
      return this.entries[index].defaultSpec;
   }

   @Override
   public String toString() {
      return this.source.toString();
   }

   /**
    * Immutable triple built by create; defaultSpec and binding may be null.
    */
   public static final class ParamEntry {
      public final v20 parameter;
      public final k01 defaultSpec;
      public final gd8.a binding;

      public ParamEntry(v20 parameter, k01 defaultSpec, gd8.a binding) {
         this.parameter = parameter;
         this.defaultSpec = defaultSpec;
         this.binding = binding;
      }
   }
}
