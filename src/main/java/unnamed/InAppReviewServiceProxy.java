/*
 * Client-side Binder proxy for the in-app review service, which writes each call into a Parcel and
 * sends it under a fixed transaction code.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class InAppReviewServiceProxy extends BinderProxyBase implements InAppReviewService {
    InAppReviewServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }

    @Override
    public final void launchReviewFlow(String str, Bundle bundle, ReviewServiceCallback callback) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        parcelObtainParcel.writeString(str);
        int i = ParcelableHelper.FLAGS_NONE;
        // The 1 marks that a non-null Parcelable follows; the write order must be the order in
        // which the service reads.
        parcelObtainParcel.writeInt(1);
        bundle.writeToParcel(parcelObtainParcel, 0);
        parcelObtainParcel.writeStrongBinder((IBinder) callback);
        transact(2, parcelObtainParcel);
    }
}
