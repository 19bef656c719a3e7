/*
 * Forwards each of the four overridden yx9.b callbacks, unchanged, to whatever getDelegate returns
 * at the time of that call.
 */
package unnamed;

abstract class DelegatingCallback implements yx9.b {
    protected abstract yx9.b getDelegate();

    @Override
    public void a(a0f.a event) {
        getDelegate().a(event);
    }

    @Override
    public void c(int code) {
        getDelegate().c(code);
    }

    @Override
    public void d(Throwable cause) {
        getDelegate().d(cause);
    }

    @Override
    public void e(boolean value) {
        getDelegate().e(value);
    }
}
