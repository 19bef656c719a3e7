/*
 * Sanitizes a raw event name with an InputSanitizer and turns the result into an EventRecord2 with
 * an EventNameValidator. It writes the record's issues through the injected writer, notifies
 * listeners under the fixed name "EventNameValidation", and returns the cleaned name together with
 * the record.
 */
package unnamed;

import java.io.IOException;

public final class AnalyticsEventLogger implements LogDispatcher {
    private final InputSanitizer nameValidator;
    private final EventNameValidator eventBuilder;
    private final EpgBufferPool writer;
    private final Session session;

    public AnalyticsEventLogger(EpgBufferPool writer, Session session) {
        this.writer = writer;
        this.session = session;
        this.nameValidator = new InputSanitizer();
        this.eventBuilder = new EventNameValidator();
    }

    public EventResult logEvent(String rawName, ProfileFieldConfig fieldConfig) throws IOException {
        EventName eventName = nameValidator.sanitize(rawName, fieldConfig);
        EventRecord2 eventRecord = eventBuilder.validate(eventName, fieldConfig);

        // Writing comes before notification, so an IOException from the writer skips both the
        // listeners and the return.
        writer.write(eventRecord.getIssues());
        this.notifyListeners(session, "EventNameValidation", eventRecord);

        return new EventResult(eventName.getValue(), eventRecord);
    }

    public void notifyListeners(Session session, String name, EventRecord2 eventRecord) {
        LogDispatcher.DefaultImpls.notifyListeners(this, session, name, eventRecord);
    }
}
