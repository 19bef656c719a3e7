package events;

/** The advanced plan was chosen on the purchase screen. */
public class AdvancedPurchaseClickedEvent {
}
