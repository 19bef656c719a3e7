package events;

/** A feature that needs premium was asked for. */
public class PremiumRequiredEvent {
}
