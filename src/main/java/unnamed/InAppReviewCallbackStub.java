/*
 * Binder stub for the in-app review service callback interface. It registers itself under that
 * fixed descriptor, verifies the descriptor on ordinary call codes and passes transactions on to a
 * subclass's handleTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InAppReviewCallbackStub extends Binder implements IInterface {
    /**
     * The str argument is ignored.
     */
    protected InAppReviewCallbackStub(String str) {
        attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Codes up to 16777215 (0xFFFFFF) must carry the interface token. Larger codes go to
        // Binder first and reach handleTransaction, unchecked, only when Binder does not handle
        // them.
        if (i <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(i, parcel, parcel2, i2)) {
            return true;
        }
        return handleTransaction(i, parcel, parcel2, i2);
    }

    protected abstract boolean handleTransaction(int i, Parcel parcel, Parcel parcel2, int i2);
}
