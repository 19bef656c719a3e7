/*
 * Immutable value object pairing an integer event type with a long timestamp; equality, hashing
 * and the text form all use both fields.
 */
package unnamed;

final class EventRecord extends EventRecordBase {
    private final int eventType;
    private final long eventTimestamp;

    EventRecord(int eventType, long eventTimestamp) {
        this.eventType = eventType;
        this.eventTimestamp = eventTimestamp;
    }

    @Override
    public final int getEventType() {
        return this.eventType;
    }

    @Override
    public final long getEventTimestamp() {
        return this.eventTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality accepts any EventRecordBase, not just this class, and compares through its
        // getters.
        if (obj instanceof EventRecordBase) {
            EventRecordBase other = (EventRecordBase) obj;
            return this.eventType == other.getEventType()
                 && this.eventTimestamp == other.getEventTimestamp();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The timestamp is folded by xoring its high and low 32 bits; for example 0x1_00000001
        // gives 0x1_00000000, whose int cast is 0, so the hash is then just the type part.
        long timestamp = this.eventTimestamp;
        return ((1000003 * (this.eventType ^ 1000003))
                ^ (int) (timestamp ^ (timestamp >>> 32)));
    }

    @Override
    public final String toString() {
        int eventType = this.eventType;
        return new StringBuilder(90)
                .append("EventRecord{eventType=")
                .append(eventType)
                .append(", eventTimestamp=")
                .append(this.eventTimestamp)
                .append("}")
                .toString();
    }
}
