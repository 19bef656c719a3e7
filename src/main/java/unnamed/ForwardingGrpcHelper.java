/*
 * Passes each overridden call (b, c, d, e) of the io.grpc.n base to the instance returned by the
 * abstract delegate(), so subclasses override only what they change; toString names that delegate.
 */
package unnamed;

import io.grpc.n;

public abstract class ForwardingGrpcHelper
        extends n {
    @Override
    public boolean b() {
        return this.delegate().b();
    }

    @Override
    public void c(io.grpc.y status) {
        this.delegate().c(status);
    }

    protected abstract n delegate();

    @Override
    public void d(n.h args) {
        this.delegate().d(args);
    }

    @Override
    public void e() {
        this.delegate().e();
    }

    @Override
    public String toString() {
        return ToStringHelper.of(this).add("delegate", this.delegate()).toString();
    }
}
