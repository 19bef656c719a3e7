/*
 * Immutable record pairing a numeric id with a transport context and an event, all three of which
 * take part in equality and hashing. Construction refuses a null context or a null event.
 */
package unnamed;

final class PersistedEvent extends StoredEvent {
    private final EventRecord event;
    private final long id;
    private final Serializer transportContext;

    /**
     * The context is checked before the event, so when both are null only "Null transportContext"
     * is logged.
     */
    PersistedEvent(long id, Serializer transportContext, EventRecord event) {
        this.id = id;
        if (transportContext != null) {
            this.transportContext = transportContext;
            if (event != null) {
                this.event = event;
            } else {
                ErrorLogger.log("Null event");
                // throw null raises a NullPointerException after the message has been logged.
                throw null;
            }
        } else {
            ErrorLogger.log("Null transportContext");
            throw null;
        }
    }

    public EventRecord getEvent() {
        return this.event;
    }

    public long getId() {
        return this.id;
    }

    public Serializer getTransportContext() {
        return this.transportContext;
    }

    /**
     * Matches any StoredEvent, comparing id, context and event through its getters.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof StoredEvent)) {
            return false;
        } else {
            StoredEvent persistedEvent = (StoredEvent) o;
            return this.id == persistedEvent.getId() && this.transportContext.equals(persistedEvent.getTransportContext()) && this.event.equals(persistedEvent.getEvent());
        }
    }

    public int hashCode() {
        long j = this.id;
        // The long id is folded to an int by XORing its two halves, so id 1 folds to 1, and each
        // field is then mixed in with the multiplier 1000003, covering the same fields that equals
        // compares.
        return this.event.hashCode() ^ ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003);
    }

    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
