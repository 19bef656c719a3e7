package events;

/** The purchases were queried again. */
public class PurchasesUpdatedEvent {
}
