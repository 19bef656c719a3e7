/*
 * Release step for a ServiceHelper's bound service, run under the owner's lock. It counts down
 * pending calls and unbinds only when none remain, clearing the bound flag, connection and service
 * before calling finishRelease.
 */
package unnamed;

final class ServiceConnectionReleaser extends ServiceCallbackBase {
    final ServiceHelper owner;

    ServiceConnectionReleaser(ServiceHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        synchronized (ServiceHelper.getLock(this.owner)) {
            // Only a positive counter is decremented. A count of 2 becomes 1 and the connection
            // stays open; 1 becomes 0 and the unbind path runs; 0 stays 0 and also unbinds.
            if (ServiceHelper.getPendingCalls(this.owner).get() <= 0 || ServiceHelper.getPendingCalls(this.owner).decrementAndGet() <= 0) {
                ServiceHelper serviceHelper = this.owner;
                if (ServiceHelper.getService(serviceHelper) != null) {
                    ServiceHelper.getLogger(this.owner).d("Unbind from service.");
                    ServiceHelper.getContext(this.owner).unbindService(ServiceHelper.getServiceConnection(this.owner));
                    ServiceHelper.setBound(this.owner, false);
                    ServiceHelper.setConnection(this.owner, null);
                    ServiceHelper.setService(this.owner, null);
                }
                // Runs even when no service was set.
                ServiceHelper.finishRelease(this.owner);
            } else {
                ServiceHelper.getLogger(this.owner).d("Leaving the connection open for other ongoing calls.");
            }
        }
    }
}
