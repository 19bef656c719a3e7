/*
 * Runtime annotation that carries an injection ID string and an input mode, plus a serializable
 * value class that normalises them. InjectValue.from() reads an annotation. of() turns an empty ID
 * string into null and collapses the all-null case into the shared EMPTY instance. withId()
 * returns this when nothing changes, so unchanged values are not reallocated.
 */
package unnamed;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectAnnotation {

    public InjectionMode useInput() default InjectionMode.DEFAULT;
    public String value() default "";

    public static class InjectValue
            implements Serializable {
        protected final Object id;
        protected final Boolean useInput;

        protected InjectValue(Object id, Boolean useInput) {
            this.id = id;
            this.useInput = useInput;
        }

        private static boolean isEmptyValue(Object id, Boolean useInput) {
            return id == null && useInput == null;
        }

        public static InjectValue of(Object id, Boolean useInput) {
            // Example: of("", null) nulls the ID, so isEmptyValue holds and EMPTY is returned
            // rather than a new object.
            if (id instanceof String && (((String) id).isEmpty())) {
                id = null;
            }
            if (isEmptyValue(id, useInput)) {
                return EMPTY;
            }

            return new InjectValue(id, useInput);
        }

        public static InjectValue forId(Object id) {
            return of(id, null);
        }

        public static InjectValue from(InjectAnnotation ann) {
            if (ann == null) {
                return EMPTY;
            }

            // An annotation left at its defaults has value "", which of() turns into a null ID.
            return of(ann.value(), ann.useInput().toBoolean());
        }

        public Object getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (o == null) return false;
            // Comparing exact classes means a subclass instance never equals a base instance, even
            // with the same fields.
            if (o.getClass() == getClass()) {
                InjectValue other = (InjectValue) o;
                return InjectionMode.areEqual(useInput, other.useInput)
                        && ((id == null) ? other.id == null : id.equals(other.id));
            }
            return false;
        }

        public boolean hasId() {
            return id != null;
        }

        /**
         * A null useInput means unspecified, so the caller's default wins; for example,
         * EMPTY.getUseInput(true) returns true.
         */
        public boolean getUseInput(boolean defaultValue) {
            return (useInput == null) ? defaultValue : useInput;
        }

        public InjectValue withId(Object newId) {
            if (newId == null) {
                // Clearing an ID that is already absent returns this; otherwise the copy keeps
                // useInput.
                return (id == null) ? this : new InjectValue(null, useInput);
            }
            if (newId.equals(id)) {
                return this;
            }
            return new InjectValue(newId, useInput);
        }

        @Override
        public int hashCode() {
            // Example: id "a" with a null useInput hashes to 1 + 97 = 98.
            int h = 1;
            if (id != null) {
                h += id.hashCode();
            }
            if (useInput != null) {
                h += useInput.hashCode();
            }
            return h;
        }

        @Override
        public String toString() {
            return String.format("JacksonInject.Value(id=%s,useInput=%s)", id, useInput);
        }

        protected static final InjectValue EMPTY = new InjectValue(null, null);
    }
}
