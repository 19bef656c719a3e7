/*
 * Shared single reference-kind object whose getKeyClass returns null, so it carries no key class.
 */
package unnamed;

class SingletonHolder extends AbstractReference implements ReferenceKind, NamedReference, ClassBoundReference {
    static final SingletonHolder INSTANCE = new SingletonHolder();

    protected SingletonHolder() {
        super();
    }

    @Override
    public Class getKeyClass() {
        return null;
    }
}
