/*
 * Binder stub side of the in-app review service: subclasses implement the service, and asInterface
 * turns a binder into an InAppReviewService. A same-process binder comes back as its local object,
 * and any other binder is wrapped in a forwarding proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InAppReviewServiceStub extends InAppReviewCallbackStub implements InAppReviewService {
    protected InAppReviewServiceStub() {
        super("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        // The base ignores its argument and attaches the callback descriptor; this replaces it.
        attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }

    public static InAppReviewService asInterface(IBinder binder) {
        // A null binder yields null, not a proxy.
        if (binder == null) return null;

        IInterface iface = binder.queryLocalInterface(
                "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        if (iface instanceof InAppReviewService) return (InAppReviewService) iface;

        return new InAppReviewServiceProxy(binder);
    }
}
