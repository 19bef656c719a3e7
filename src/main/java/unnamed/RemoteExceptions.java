/*
 * Rethrows a RemoteException wrapped in the Maps RuntimeRemoteException, so callers need not
 * declare the checked exception.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class RemoteExceptions {
  public static void throwAsRuntime(RemoteException thrown) {
    throw new RuntimeRemoteException(thrown);
  }
}
