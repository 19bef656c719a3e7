package events;

/** Premium was granted by a purchase. */
public class PremiumGrantedEvent {
}
