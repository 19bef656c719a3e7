/*
 * Base class that forwards every overridden n.i method to the instance returned by delegate(), so
 * a subclass overrides only the calls it wants to change.
 */
package unnamed;

import io.grpc.n;

import java.util.List;

public abstract class ForwardingSubchannel extends n.i {

    /**
     * Each forwarded call and toString call this again, so it has to return a non-null instance
     * every time.
     */
    protected abstract n.i delegate();

    @Override
    public List b() {
        return delegate().b();
    }

    @Override
    public io.grpc.a c() {
        return delegate().c();
    }

    @Override
    public SubchannelLogger d() {
        return delegate().d();
    }

    @Override
    public Object e() {
        return delegate().e();
    }

    @Override
    public void f() {
        delegate().f();
    }

    @Override
    public void g() {
        delegate().g();
    }

    @Override
    public void h(n.k listener) {
        delegate().h(listener);
    }

    @Override
    public void i(List addrs) {
        delegate().i(addrs);
    }

    @Override
    public String toString() {
        // The string names this object and includes the delegate's own string form under the label
        // delegate.
        return ToStringHelper.of(this).add("delegate", delegate()).toString();
    }
}
