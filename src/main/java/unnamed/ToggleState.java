/*
 * Mutable holder of two independent flags, enabled and visible. Both start false, and neither is
 * synchronized or volatile.
 */
package unnamed;

public final class ToggleState {

    private boolean enabled;
    private boolean visible;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
