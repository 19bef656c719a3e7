package events;

/** A purchase finished. */
public class PurchaseEvent {
}
