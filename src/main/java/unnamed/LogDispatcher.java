/*
 * Writes an EventRecord2 to a Session under a session id, one log line per entry. A Before record
 * first logs "Dropped. Reason: " with its reason, then its entries as "name: value". An After
 * record logs only its entries, a Between record logs nothing, and any other record reaches
 * Assertions.fail().
 */
package unnamed;

import java.util.Iterator;

public interface LogDispatcher {

    abstract class DefaultImpls {
        public static void logResult(LogDispatcher logDispatcher, Session session, String sessionId, EventRecord2 eventRecord) {
            if (eventRecord instanceof EventRecord2.EventRecordBefore) {
                EventRecord2.EventRecordBefore eventRecordBefore = (EventRecord2.EventRecordBefore) eventRecord;
                session.log(sessionId, "Dropped. Reason: " + eventRecordBefore.getReason());
                Iterator<EventEntry> entries = eventRecordBefore.getEntries().iterator();
                while (entries.hasNext()) {
                    EventEntry param = entries.next();
                    session.log(sessionId, param.getName() + ": " + param.getValue());
                }
                return;
            }
            if (eventRecord instanceof EventRecord2.EventRecordAfter) {
                Iterator<EventEntry> afterEntries = ((EventRecord2.EventRecordAfter) eventRecord).getEntries().iterator();
                while (afterEntries.hasNext()) {
                    EventEntry param2 = afterEntries.next();
                    session.log(sessionId, param2.getName() + ": " + param2.getValue());
                }
                return;
            }
            if (eventRecord instanceof EventRecord2.EventRecordBetween) {
                return;
            }
            // Reached only for an EventRecord2 that is none of the three subtypes checked above.
            Assertions.fail();
        }
    }
}
