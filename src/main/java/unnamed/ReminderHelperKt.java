/*
 * When the target's settings enable reminders, finds a node with NodeTraversalUtils.find and calls
 * show on it.
 */
package unnamed;

public abstract class ReminderHelperKt {
    public static final void scheduleReminderIfEnabled(ReminderTarget reminderTarget) {
        if (reminderTarget.getSettings().isReminderEnabled()) {
            NodeTraversalUtils.find(reminderTarget, Identity2.identity(1)).show();
        }
    }
}
