/*
 * Provider that builds a new ProvidedObject on every get call.
 */
package unnamed;

public final class NewInstanceProvider implements ObjectProvider {
    @Override
    public final Object get() {
        return new ProvidedObject();
    }
}
