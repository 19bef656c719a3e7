/*
 * Groups three abstract value types (a profile, a set of flags and a sync status) into one
 * snapshot. Each type has a static create factory that returns a concrete Impl subclass. Callers
 * build the nested parts through their own factories first, then pass them to
 * ConfigSnapshot.create. Readers see only the abstract getters.
 */
package unnamed;

public abstract class ConfigSnapshot {

    /**
     * The three parts are handed to ConfigSnapshotImpl as given, with no null check here.
     */
    public static ConfigSnapshot create(Profile profile, Flags2 flags, SyncStatus syncStatus) {
        return new ConfigSnapshotImpl(profile, flags, syncStatus);
    }

    public abstract Profile getProfile();
    public abstract SyncStatus getSyncStatus();
    public abstract Flags2 getFlags();

    public static abstract class Flags2 {
        /**
         * The code, label and active switch are passed straight to Flags2Impl in this order.
         */
        public static Flags2 create(String code, String label, boolean active) {
            return new Flags2Impl(code, label, active);
        }

        public abstract String getLabel();
        public abstract String getCode();
        public abstract boolean isActive();
    }

    public static abstract class SyncStatus {

        /**
         * The argument order differs from the getter order below: key comes second and token last.
         * The two longs (updatedAt, lastSyncTime) sit next to each other, so they must be passed
         * by position with care.
         */
        public static SyncStatus create(int state, String key, int retryCount, long updatedAt, long lastSyncTime, boolean dirty, int errorCode, String version, String token) {
            return new SyncStatusImpl(state, key, retryCount, updatedAt, lastSyncTime, dirty, errorCode, version, token);
        }

        public abstract int getRetryCount();
        public abstract int getState();
        public abstract long getUpdatedAt();
        public abstract long getLastSyncTime();
        public abstract boolean isDirty();
        public abstract int getErrorCode();
        public abstract String getVersion();
        public abstract String getToken();
        public abstract String getKey();
    }

    public static abstract class Profile {
        /**
         * The six values go unchanged to ProfileImpl in this order, and age gets no range check
         * here.
         */
        public static Profile create(String name, String phone, String email, String address, int age, ProfileCategory category) {
            return new ProfileImpl(name, phone, email, address, age, category);
        }
        public abstract String getName();
        public abstract String getPhone();
        public abstract String getEmail();
        public abstract String getAddress();
        public abstract int getAge();
        public abstract ProfileCategory getCategory();
    }
}
