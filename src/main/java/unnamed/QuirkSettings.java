package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Decides whether a quirk applies. Force-enabled wins first, then force-disabled, then the device
 * result gated by enabledWhenDeviceHasQuirk.
 */
public class QuirkSettings {

    /**
     * These are settings that are enabled. All these quirks are allowed even if the device
     * doesn't have the quirk.
     */
    private final Set forceEnabledQuirks;

    /**
     * These are settings that are disabled. All these quirks are disable even if the device
     * doesn't have the quirk.
     */
    private final Set forceDisabledQuirks;

    /**
     * If true, the quirk is on/enabled by default. If false, it is off/disabled by default.
     */
    private final boolean enabledWhenDeviceHasQuirk;

    private QuirkSettings(boolean enabledWhenDeviceHasQuirk,
            Set forceEnabledQuirks,
            Set forceDisabledQuirks) {
        this.enabledWhenDeviceHasQuirk = enabledWhenDeviceHasQuirk;
        // The sets are copied, so later edits to the caller's sets have no effect. A null set
        // becomes the empty set.
        this.forceEnabledQuirks =
                forceEnabledQuirks == null ? Collections.EMPTY_SET
                        : new HashSet<>(forceEnabledQuirks);
        this.forceDisabledQuirks =
                forceDisabledQuirks == null ? Collections.EMPTY_SET
                        : new HashSet<>(forceDisabledQuirks);
    }

    /**
     * Creates default quirk settings
     */
    public static QuirkSettings createDefault() {
        return new QuirkSettingsBuilder().setEnabledWhenDeviceHasQuirk(true).build();
    }

    /**
     * Whether quirk is enabled
     *
     * @param quirk     quirk to check
     * @param quirkInfo information on whether the device has the quirk
     * @return whether the quirk is enabled
     */
    public boolean isQuirkEnabled(Class quirk, boolean quirkInfo) {
        // A quirk listed in both sets counts as enabled, because this check runs first.
        if (forceEnabledQuirks.contains(quirk)) {
            return true;
        }

        if (forceDisabledQuirks.contains(quirk)) {
            return false;
        }

        // With enabledWhenDeviceHasQuirk false, only force-enabled quirks are on. With it true, a
        // quirk in neither set follows quirkInfo.
        return enabledWhenDeviceHasQuirk && quirkInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Null and foreign types return false. The sets compare by content, so distinct copies
        // with the same elements are equal.
        if (!(o instanceof QuirkSettings)) {
            return false;
        }

        if (this == o) {
            return true;
        }

        QuirkSettings quirkSettings = (QuirkSettings) o;
        return enabledWhenDeviceHasQuirk == quirkSettings.enabledWhenDeviceHasQuirk && Objects.equals(
                forceEnabledQuirks, quirkSettings.forceEnabledQuirks) && Objects.equals(
                forceDisabledQuirks, quirkSettings.forceDisabledQuirks);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabledWhenDeviceHasQuirk, forceEnabledQuirks, forceDisabledQuirks);
    }

    @Override
    public String toString() {
        return "QuirkSettings{"
                + "enabledWhenDeviceHasQuirk=" + enabledWhenDeviceHasQuirk
                + ", forceEnabledQuirks=" + forceEnabledQuirks
                + ", forceDisabledQuirks=" + forceDisabledQuirks
                + '}';
    }

    /** Builder for {@link QuirkSettings} */
    public static class QuirkSettingsBuilder {
        private Set forceEnabledQuirks;
        private Set forceDisabledQuirks;
        /**
         * Defaults to true; unset quirk sets stay null until build, and the constructor turns them
         * into empty sets.
         */
        private boolean enabledWhenDeviceHasQuirk = true;

        /** Builds the {@link QuirkSettings} */
        public QuirkSettings build() {
            return new QuirkSettings(enabledWhenDeviceHasQuirk, forceEnabledQuirks,
                    forceDisabledQuirks);
        }

        /**
         * Sets which quirks are disabled. All these quirks are disabled even if the device
         * doesn't have the quirk.
         */
        public QuirkSettingsBuilder setForceDisabledQuirks(Set quirks) {
            // Copies the given set. A null argument throws NullPointerException from the HashSet
            // constructor, unlike leaving the setter uncalled.
            this.forceDisabledQuirks = new HashSet<>(quirks);
            return this;
        }

        /**
         * Sets which quirks are enabled. All these quirks are allowed even if the device
         * doesn't have the quirk.
         */
        public QuirkSettingsBuilder setForceEnabledQuirks(Set quirks) {
            this.forceEnabledQuirks = new HashSet<>(quirks);
            return this;
        }

        /**
         * Sets whether quirks should be on/enabled by default or off/disabled by default.
         *
         * @param enabledWhenDeviceHasQuirk If true, enabled the quirk by default.
         *                                  If false, disables it by default.
         */
        public QuirkSettingsBuilder setEnabledWhenDeviceHasQuirk(
                boolean enabledWhenDeviceHasQuirk) {
            this.enabledWhenDeviceHasQuirk = enabledWhenDeviceHasQuirk;

            return this;
        }
    }
}
