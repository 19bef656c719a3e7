/*
 * When executed, turns the bound binder into the service interface and stores it on the owner's
 * helper, then signals the connection and clears the binding flag. The queued tasks run after that
 * in iteration order, so each one sees the stored service. The queue is emptied at the end.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import java.util.Iterator;

final class ServiceConnectedTask extends ServiceCallbackBase {
    final IBinder binder;
    final ServiceOwner owner;

    ServiceConnectedTask(ServiceOwner serviceOwner, IBinder iBinder) {
        super();
        this.owner = serviceOwner;
        this.binder = iBinder;
    }

    @Override
    public final void execute() {
        ServiceHelper.setService(this.owner.helper, (IInterface) ServiceHelper.getInterfaceFactory(this.owner.helper).asInterface(this.binder));
        ServiceHelper.onServiceConnected(this.owner.helper);
        ServiceHelper.setBinding(this.owner.helper, false);
        Iterator it = ServiceHelper.getPendingTasks(this.owner.helper).iterator();
        while (it.hasNext()) {
            ((Runnable) it.next()).run();
        }
        ServiceHelper.getPendingTasks(this.owner.helper).clear();
    }
}
