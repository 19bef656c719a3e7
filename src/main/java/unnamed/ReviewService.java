/*
 * Binder interface for the review service, where each call takes a callback object that receives
 * the result. Every method can throw RemoteException when the remote call fails.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ReviewService extends IInterface {
  void fetchDetails(String callerPackage, List urgency, FetchCallback callback)
      throws RemoteException;

  void sendCallback(String id, String packageName, String tag, Bundle data, ReviewCallback callback)
      throws RemoteException;

  void sendBundle(Bundle params, ReviewCallback callback) throws RemoteException;
}
