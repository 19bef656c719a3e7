package events;

/** The basic plan was chosen on the purchase screen. */
public class BasicPurchaseClickedEvent {
}
