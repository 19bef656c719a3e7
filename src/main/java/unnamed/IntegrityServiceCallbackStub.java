/*
 * Binder stub registered under the IIntegrityServiceCallback descriptor; it turns incoming
 * transactions into onResult calls.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IntegrityServiceCallbackStub extends BinderStubBase implements IIntegrityServiceCallback {

    public IntegrityServiceCallbackStub() {
        super("com.google.android.play.core.integrity.protocol.IIntegrityServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Only code 2 is handled: a typed Bundle is read, any remaining data is rejected, and then
        // onResult runs. Any other code returns false.
        if (code == 2) {
            Bundle bundle =
                    (Bundle) ParcelHelpers.readTypedObject(data, Bundle.CREATOR);
            ParcelHelpers.enforceNoDataAvail(data);
            onResult(bundle);
            return true;
        } else {
            return false;
        }
    }
}
