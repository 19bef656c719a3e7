/*
 * Base for an item whose id, label and description are fixed at construction. Subclasses supply
 * lifecycle-style callbacks that each receive a DatabaseHandle, plus checkState, which returns a
 * CheckResult pairing an enabled flag with a message.
 */
package unnamed;

public abstract class MenuItemBase implements SchemaCallback {
    private final int id;
    private final String label;
    private final String description;

    public abstract void onStart(DatabaseHandle db);

    public abstract void onStop(DatabaseHandle db);

    public abstract void onResume(DatabaseHandle db);

    public abstract void onPause(DatabaseHandle db);

    public abstract void onDestroy(DatabaseHandle db);

    public abstract void onSave(DatabaseHandle db);

    public abstract CheckResult checkState(DatabaseHandle db);

    public final String getLabel() {
        return this.label;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public MenuItemBase(int id, String label, String description) {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    /**
     * Immutable pair of public final fields; the constructor stores the message exactly as given,
     * including null.
     */
    public static final class CheckResult {
        public final boolean enabled;
        public final String message;

        public CheckResult(boolean enabled, String message) {
            this.enabled = enabled;
            this.message = message;
        }
    }
}
