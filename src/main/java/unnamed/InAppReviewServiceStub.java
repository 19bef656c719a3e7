package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class InAppReviewServiceStub extends InAppReviewCallbackStub implements InAppReviewService {
    protected InAppReviewServiceStub() {
        super(null);
    }

    /**
     * Returns null for a null binder. A same-process implementation is returned directly;
     * otherwise calls go through a proxy over the binder.
     */
    public static InAppReviewService asInterface(IBinder binder) {
        if (binder == null) return null;

        IInterface iface = binder.queryLocalInterface(
                "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        if (iface instanceof InAppReviewService) return (InAppReviewService) iface;

        return new InAppReviewServiceProxy(binder);
    }
}
