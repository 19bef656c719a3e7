/*
 * Resolver bound to one Class scope that cannot generate values. withScope returns itself when
 * given the identical Class and otherwise builds a new resolver; forContext ignores its argument;
 * keyFor returns null for a null value.
 */
package unnamed;

public class ClassTypeResolver extends TypeResolverBase {

    public ClassTypeResolver(Class type){
        super(type);
    }

    @Override
    public TypeResolver withScope(Class type) {
        if(type == this.scope)
            return this;
        return new ClassTypeResolver (type);
    }

    @Override
    public Object generate( Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TypeResolver.Key keyFor(Object value) {
        return value == null ? null : new TypeResolver.Key(this.getClass(), this.scope, value);
    }

    @Override
    public TypeResolver forContext(Object context) {
        return this;
    }
}
