/*
 * Immutable map key that pairs a qualifier class with a type class. Unqualified keys use a private
 * marker annotation as their qualifier.
 */
package unnamed;

public final class TypeKey {

    private final Class qualifier;
    private final Class type;

    public TypeKey(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static TypeKey of(Class qualifier, Class type) {
        return new TypeKey(qualifier, type);
    }

    public static TypeKey ofUnqualified(Class type) {
        return new TypeKey(Unqualified.class, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TypeKey other = (TypeKey) obj;
        if (!type.equals(other.type)) {
            return false;
        }

        return qualifier.equals(other.qualifier);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares both fields. A null type or qualifier throws in
        // equals and hashCode.
        return type.hashCode() * 31 + qualifier.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the type name when the key is unqualified, and otherwise "@" plus the
        // qualifier name, a space and the type name.
        return qualifier == Unqualified.class
                ? type.getName()
                : "@" + qualifier.getName() + " " + type.getName();
    }

    private @interface Unqualified {
    }
}
