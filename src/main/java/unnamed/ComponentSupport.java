package unnamed;

/** Written from its only user, BaseComponent. */
public abstract class ComponentSupport {
    protected final Object owner;

    protected ComponentSupport(Object owner) {
        this.owner = owner;
    }
}
